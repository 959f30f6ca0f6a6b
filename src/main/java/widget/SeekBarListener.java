/*
 * Two callbacks relayed from the preference's SeekBar. The first comes on every progress change,
 * with fromUser telling user drags apart from changes made in code. The second comes when the
 * thumb is released, where the final value can be read.
 */
package widget;

import android.widget.SeekBar;

/**
 * Told of the slider changes of a CustomSeekBarPreference.
 */
public interface SeekBarListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}
