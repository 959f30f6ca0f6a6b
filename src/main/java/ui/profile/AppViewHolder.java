/*
 * Holds the child views of one app row so recycled rows need no view lookups.
 */
package ui.profile;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    ImageView icon = null;
    TextView title = null;
    TextView resume = null;
    ImageView deleteButton = null;
}
