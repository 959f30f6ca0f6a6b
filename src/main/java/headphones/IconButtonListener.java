/*
 * Opens a dialog listing the status-bar icons in a grid when the icon row is clicked. Each item
 * click goes to IconItemListener together with the dialog, so the choice can be stored and the
 * dialog closed.
 */
package headphones;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import ui.profile.IconListAdapter;

import com.brivilia.solberex.R;

/**
 * IconButtonListener
 * <p>
 * 圖示按鈕點擊監聽器
 * <p>
 * 顯示自定義圖標列表UI面板
 */
class IconButtonListener implements View.OnClickListener {
    /** 自定義耳機模式UI面板對象 */
    final HeadphonesFragment fragment;
    /** SharePreferences數據對象 */
    final SharedPreferences.Editor editor;
    /**
     * 構造器
     *
     * @param fragment 自定義耳機模式UI面板對象
     * @param editor 數據對象
     */
    IconButtonListener(
            HeadphonesFragment fragment, SharedPreferences.Editor editor) {
        // Keeps the fragment and the shared editor; IconItemListener reaches both through this
        // object.
        super();
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * 事件重載
     *
     * @param view 被點擊的視圖
     */
    @Override
    public void onClick(View view) {
        // 構建器
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(),
                R.style.Theme_AppCompat_Dialog_Alert);
        // 使用圖標列表視圖UI面板
        View layout = fragment.getActivity().getLayoutInflater().inflate(R.layout.icons_gridview, null);
        GridView iconList = layout.findViewById(R.id.icons_grid);
        // 實現列表顯示
        iconList.setAdapter(new IconListAdapter(fragment.getActivity()));
        // 設置標題與內容視圖
        builder.setTitle(R.string.icon_title).setView(layout);
        // The dialog is built before the item listener is attached, because IconItemListener needs
        // it to cancel the dialog after a pick.
        AlertDialog dialog = builder.create();
        // 單元監聽
        iconList.setOnItemClickListener(new IconItemListener(this, dialog));
        // 顯示UI面板
        dialog.show();
    }
}
