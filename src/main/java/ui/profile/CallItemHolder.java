/*
 * Holds the views of one call list row so they are looked up once, plus the CallListAdapter that
 * the row's listeners work through.
 */
package ui.profile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CallItemHolder {

    final CallListAdapter adapter;
    LinearLayout container;
    ImageView icon;
    TextView nameText;
    TextView detailText;
    TextView groupSizeText;
    TextView headerText;
    ImageButton volumeButton;
    ImageButton vibrateButton;
    ImageButton moreButton;

    CallItemHolder(CallListAdapter adapter) {
        this.adapter = adapter;
    }
}
