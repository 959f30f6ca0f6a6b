/*
 * Keeps the volume indicator text current and decides when the seek bar's value is saved. Values
 * set by code are stored at once. A user drag is stored on release, unless it exceeds half the
 * maximum with the warning enabled; in that case the fragment's warning dialog decides.
 */
package headphones;

import android.content.SharedPreferences;
import android.widget.SeekBar;

/**
 * MediaVolumeListener
 * <p>
 * 音量bar隔動監聽器
 * 1. 進度改變：設置進度值，非使用者操作時儲存數據
 * 2. 停止拖曳：若開啟音量警告且超過一半音量則顯示警告，否則儲存數據
 */
class MediaVolumeListener implements SeekBar.OnSeekBarChangeListener {
    /** 自定義耳機模式UI面板對象 */
    final HeadphonesFragment fragment;
    /** SharePreferences數據對象 */
    final SharedPreferences.Editor editor;
    /**
     * 構造器
     *
     * @param fragment 自定義耳機模式UI面板對象
     * @param editor SharePreferences數據對象 */
    MediaVolumeListener(
            HeadphonesFragment fragment, SharedPreferences.Editor editor) {
        super();
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    /**
     * The warning preference defaults to true. With a maximum of 15 the threshold is 15 / 2 = 7,
     * so releasing at 8 or more opens the dialog and stores nothing here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 若開啟音量警告確認超過一半音量，不儲存數據
        if (fragment.preferences.getBoolean(
                "headphones_media_warning", true) &&
                seekBar.getProgress() > HeadphonesFragment.maxMediaVolume / 2) {
            fragment.warningDialog.show(fragment.getActivity().getFragmentManager(),
                    "HEADPHONES_MEDIA_WARNING");
            // 否則，儲存數據
        } else {
            editor.putInt("headphones_media_volume",
                    fragment.mediaBar.getProgress());
            editor.apply();
        }
    }

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // 設置進度值
        String max = String.valueOf(HeadphonesFragment.maxMediaVolume);
        String value = String.valueOf(progress);
        fragment.mediaIndicator.setText(value + "/" + max);
        // 非使用者操作時儲存數據
        if (!fromUser) {
            // Changes made by code, such as the reset in HeadphonesFragment.onDismiss, are saved
            // here; user drags wait for onStopTrackingTouch.
            editor.putInt("headphones_media_volume",
                    fragment.mediaBar.getProgress());
            editor.apply();
        }
    }
}
