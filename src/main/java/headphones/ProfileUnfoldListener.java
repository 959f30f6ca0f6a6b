/*
 * Toggles the profile section. Opening it requires at least one profile in the database and then
 * stores the spinner's current profile id. Closing it hides the section and stores -1, which
 * restoreState and ProfileSelectedListener treat as no linked profile.
 */
package headphones;

import android.content.SharedPreferences;
import android.view.View;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import dialogs.MessageDialog;

/**
 * ProfileUnfoldListener
 * <p>
 * 修改設定檔設定"設定"按鈕點擊監聽器
 * 1. 若面板隱藏：沒有設定檔時彈出訊息，否則顯示面板並儲存所選設定檔
 * 2. 若面板顯示：隱藏面板，並清除設定檔設定
 */
class ProfileUnfoldListener implements View.OnClickListener {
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
    ProfileUnfoldListener(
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
        // 當設置面板為不可見時
        if (fragment.profileLayout.getVisibility() == View.GONE) {
            // 設定檔數量為0，彈出警告訊息
            if (fragment.database.getProfileCount() == 0) {
                // With no profiles a message dialog is shown and the section stays hidden, so
                // nothing is stored.
                MessageDialog msgDialog = MessageDialog.create(-1, null,
                        fragment.getString(R.string.headphones_no_profiles),
                        fragment.getString(R.string.ok));
                msgDialog.show(fragment.getActivity().getFragmentManager(),
                        "HeadPhonesFragment");
            } else {
                fragment.profileLayout.setVisibility(View.VISIBLE);
                fragment.profileMessage.setVisibility(View.GONE);
                fragment.profileUnfoldButton.setImageDrawable(
                        fragment.getResources().getDrawable(R.drawable.ic_dismiss));
                // 儲存設定檔數據
                long profileId =
                        ((Profile) fragment.profileSpinner.getSelectedItem()).getId();
                // The id saved is the spinner's current selection, so opening the section links
                // the profile already shown, even if the user never picked one.
                editor.putLong("headphones_profile_id", profileId);
                editor.apply();
            }
            // 當設置面板為可見時
        } else {
            // Closing only clears the preference; the spinner keeps its selection for the next
            // time the section is opened.
            fragment.profileLayout.setVisibility(View.GONE);
            fragment.profileMessage.setVisibility(View.VISIBLE);
            fragment.profileUnfoldButton.setImageDrawable(
                    fragment.getResources().getDrawable(R.drawable.ic_unfold));
            // 儲存數據
            editor.putLong("headphones_profile_id", -1);
            editor.apply();
        }
    }
}
