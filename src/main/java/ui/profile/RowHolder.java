/*
 * Plain holder for a row's id, position, title, radio button, image button and layout; no
 * behavior.
 */
package ui.profile;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class RowHolder {
    long id;
    int position;
    TextView titleText;
    RadioButton radio;
    ImageButton button;
    LinearLayout layout;
}
