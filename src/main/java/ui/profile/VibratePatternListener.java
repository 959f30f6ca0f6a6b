/*
 * Applies a vibration choice from the radio group to an App: any change marks the app as using a
 * custom vibration, the four known buttons set patterns 0 to 3, and then the list is refreshed and
 * the adapter's vibrate dialog is closed.
 */
package ui.profile;

import android.widget.RadioGroup;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;

class VibratePatternListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        app.setDefaultVibrate(false);

        switch (checkedId) {
            case R.id.one_short:
                app.setVibratePattern(0);
                break;
            case R.id.two_short:
                app.setVibratePattern(1);
                break;
            case R.id.one_long:
                app.setVibratePattern(2);
                break;
            case R.id.two_long:
                app.setVibratePattern(3);
                break;
            // An unknown id still clears the default flag but leaves the vibration pattern
            // unchanged.
            default:
        }

        adapter.notifyDataSetChanged();
        adapter.vibrateDialog.dismiss();
    }

    final PriorityAppListAdapter adapter;
    final App app;

    VibratePatternListener(final PriorityAppListAdapter adapter, final App app) {
        this.adapter = adapter;
        this.app = app;
    }
}
