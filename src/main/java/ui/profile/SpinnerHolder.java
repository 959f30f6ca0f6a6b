/*
 * Caches a spinner row's label and item text views in its tag.
 */
package ui.profile;

import android.widget.TextView;

class SpinnerHolder {
    TextView title;
    TextView subtitle;
}
