/*
 * Saves the profile chosen in the spinner as "headphones_profile_id", skipping the write when the
 * stored profile already sits at the selected position.
 */
package headphones;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.brivilia.solberex.model.Profile;

/**
 * ProfileSelectedListener
 * <p>
 * 設定檔數據監聽
 * 1. 檢查數據是否重複
 * 2. 儲存數據
 */
class ProfileSelectedListener implements AdapterView.OnItemSelectedListener {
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
    ProfileSelectedListener(
            HeadphonesFragment fragment, SharedPreferences.Editor editor) {
        super();
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * 事件重載
     * <p>
     * 1. 檢查數據是否重複
     * 2. 儲存數據
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // 取得已儲存的設定檔ID
        long oldId = fragment.preferences.getLong(
                "headphones_profile_id", -1);
        // 檢查是否有重複，若有重複就返回
        if (oldId != -1) {
            // The stored id is turned back into a spinner position through fragment.profileIdMap;
            // e.g. if id 42 is at position 2 and position 2 is selected again, nothing is written.
            int oldPosition = fragment.profileIdMap.get(oldId);
            if (oldPosition == position)
                return;
        }
        // When nothing is stored yet (-1), any selection is written, so the next restoreState does
        // not hide the profile section.
        Profile p = (Profile) parent.getItemAtPosition(position);
        long profileId = p.getId();
        // 儲存數據
        editor.putLong("headphones_profile_id", profileId);
        editor.apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
