/*
 * Caches one picker row's views, plus the position and profile id it last showed.
 */
package ui.profile;

import android.widget.LinearLayout;
import android.widget.RadioButton;

class DialogItemHolder {
    int position;
    RadioButton radio;
    LinearLayout container;
    long itemId;
}
