package ui.profile;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

/**
 * Plain holder for a row's views; fields a layout doesn't contain stay null.
 */
class RowHolder2 {
    CardView cardView;
    TextView headerView;
    TextView footerView;
    TextView titleView;
    TextView summaryView;
    TextView groupSizeView;
    SwitchCompat switchView;
    ImageView photoView;
    TextView badgeView;
    TextView descriptionView;
    TextView datesView;
}
