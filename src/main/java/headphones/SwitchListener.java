/*
 * Flips headphone mode when the switch row is clicked. It toggles the SwitchCompat itself, updates
 * the title and center message, and writes the on/off state and icon index to preferences. It then
 * starts or stops the fragment's HeadphoneMonitor and shows a toast.
 */
package headphones;

import android.content.SharedPreferences;
import android.view.View;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;

/**
 * SwitchListener
 * <p>
 * 耳機模式開關列表點擊監聽器
 * 1. 若開啟：改變狀態、文字顯示與列表數據，開啟監聽耳機狀態廣播接收者
 * 2. 若關閉：改變狀態、文字顯示與列表數據，關閉監聽耳機狀態廣播接收者
 */
class SwitchListener implements View.OnClickListener {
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
    SwitchListener(
            HeadphonesFragment fragment, SharedPreferences.Editor editor) {
        super();
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * 事件重載
     *
     * @param view 點擊事件對象
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // 改變開關狀態
        fragment.switchWidget.setChecked(!fragment.switchWidget.isChecked());

        // 當開
        if (fragment.switchWidget.isChecked()) {
            // 改變開關文字
            fragment.switchTitle.setText(fragment.getString(R.string.on));
            // 隱藏居中面板說明
            fragment.centerMessage.setVisibility(View.GONE);
            // 開啟監聽耳機狀態廣播接收者
            editor.putBoolean("headphones_is_on", true);
            // When no icon has been picked (iconIndex -1), index 7 of the icon array is stored
            // instead; fragment.iconIndex itself stays -1.
            int icon = fragment.iconIndex != -1 ? fragment.iconIndex : 7;
            // 更新圖示(對應列表index)
            editor.putInt("headphones_icon", icon);
            // Preferences are applied before start(), so the stored state and icon are updated
            // before the monitor runs.
            editor.apply();
            fragment.headphonesController.start();
            SolbeRexApp.showToast(fragment.getActivity().getString(R.string.headphones_starting));
            // 當關
        } else {
            // 改變開關文字
            fragment.switchTitle.setText(fragment.getString(R.string.off));
            // 顯示居中面板說明
            fragment.centerMessage.setVisibility(View.VISIBLE);
            // 關閉監聽耳機狀態廣播接收者
            editor.putBoolean("headphones_is_on", false);
            // 更新圖示(對應列表index)
            editor.putInt("headphones_icon", -1);
            // Turning off stores -1 as the icon, so the next restoreState shows the default
            // headset drawable even if an icon had been picked.
            editor.apply();
            fragment.headphonesController.stop();
            SolbeRexApp.showToast(fragment.getActivity().getString(R.string.headphones_stopping));
        }
    }
}
