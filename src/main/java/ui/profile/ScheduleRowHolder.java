/*
 * Caches the views of one schedule row so that binding needs no lookups. It has no logic, and code
 * that binds it must check which views the inflated layout actually had.
 */
package ui.profile;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

/**
 * Plain holder for a schedule row's views; fields a layout doesn't contain stay null.
 */
class ScheduleRowHolder {
    CardView cardView;
    TextView separatorView;
    TextView footerView;
    TextView titleView;
    TextView startTimeView;
    TextView endTimeView;
    SwitchCompat switchView;
    ImageView categoryIconView;
    TextView badgeView;
    TextView descriptionView;
    TextView datesView;
}
