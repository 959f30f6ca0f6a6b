/*
 * Toggles the media volume section. Opening it shows the seek bar and stores its current progress
 * as the headphone volume; closing it hides the bar and stores -1, which restoreState reads as no
 * media volume control.
 */
package headphones;

import android.content.SharedPreferences;
import android.view.View;

import com.brivilia.solberex.R;

/**
 * MediaUnfoldListener
 * <p>
 * 修改媒體設定"設定"按鈕點擊監聽器
 * 1. 若面板隱藏：顯示面板，並儲存目前音量
 * 2. 若面板顯示：隱藏面板，並清除音量設定
 */
class MediaUnfoldListener implements View.OnClickListener {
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
    MediaUnfoldListener(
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
        if (fragment.mediaLayout.getVisibility() == View.GONE) {
            // Opening saves the bar's present value straight away, so a value that is shown but
            // never dragged, such as the one-third default, still becomes the stored volume.
            fragment.mediaLayout.setVisibility(View.VISIBLE);
            fragment.mediaMessage.setVisibility(View.GONE);
            fragment.mediaUnfoldButton.setImageDrawable(
                    fragment.getResources().getDrawable(R.drawable.ic_dismiss));
            // 儲存數據
            editor.putInt(
                    "headphones_media_volume", fragment.mediaBar.getProgress());
            editor.apply();
            // 當設置面板為可見時
        } else {
            // Closing keeps the bar's progress; only the preference is cleared to -1.
            fragment.mediaLayout.setVisibility(View.GONE);
            fragment.mediaMessage.setVisibility(View.VISIBLE);
            fragment.mediaUnfoldButton.setImageDrawable(
                    fragment.getResources().getDrawable(R.drawable.ic_unfold));
            // 儲存數據
            editor.putInt("headphones_media_volume", -1);
            editor.apply();
        }
    }
}
