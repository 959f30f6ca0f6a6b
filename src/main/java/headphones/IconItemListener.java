/*
 * Applies an icon picked in the grid. It looks up the resource for the clicked position in the
 * icons_stat_notify array, updates the fragment's statusIcon and preview, saves the position as
 * "headphones_icon" and cancels the dialog.
 */
package headphones;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

/**
 * IconItemListener
 * <p>
 * 圖標單元點擊監聽器
 */
class IconItemListener implements AdapterView.OnItemClickListener {
    /** 圖示按鈕點擊監聽器 */
    final IconButtonListener iconPicker;
    /** 圖示選擇對話框 */
    final AlertDialog dialog;
    /**
     * 構造器
     *
     * @param iconPicker 圖示按鈕點擊監聽器
     * @param dialog 圖示選擇對話框
     */
    IconItemListener(IconButtonListener iconPicker, AlertDialog dialog) {
        super();
        this.iconPicker = iconPicker;
        this.dialog = dialog;
    }

    /**
     * 事件重載
     * <p>
     * 1. 設置狀態列圖示
     * 2. 設置UI圖示
     * 3. 儲存數據
     * 4. 關閉對話框
     *
     * @param parent   在圖示列的父視圖
     * @param view     單元視圖
     * @param position 選擇的圖示
     * @param id       單元ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypedArray arr = iconPicker.fragment
                .getResources().obtainTypedArray(R.array.icons_stat_notify);
        // A position with no resource in the array yields -1, and then the preview image is left
        // unchanged.
        int resourceId = -1;
        if (arr != null) {
            resourceId = arr.getResourceId(position, -1);
        }
        iconPicker.fragment.statusIcon = iconPicker.fragment.getResources().getDrawable(resourceId);
        if (resourceId >= 0) {
            iconPicker.fragment.iconView.setImageDrawable(iconPicker.fragment.getResources().getDrawable(resourceId));
        }
        if (arr != null) {
            arr.recycle();
        }
        // The saved value is the position, not the resource id, so restoreState can resolve it
        // against the same array; e.g. picking the third icon stores 2.
        iconPicker.fragment.iconIndex = position;
        iconPicker.editor.putInt("headphones_icon", iconPicker.fragment.iconIndex);
        iconPicker.editor.apply();
        dialog.cancel();
    }
}
