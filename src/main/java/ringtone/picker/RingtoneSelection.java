/*
 * Holds a chosen ringtone URI with its display title; setUri recomputes the title through
 * RingtoneHelper, so getTitle is null until setUri runs, and setUri(null) gives the none string.
 */
package ringtone.picker;

import android.content.Context;
import android.net.Uri;

public class RingtoneSelection {

    private Uri uri = null;
    private String title;

    private RingtoneHelper helper;

    public RingtoneSelection(Context context) {
        helper = new RingtoneHelper(context);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        title = helper.getTitleOrNone(uri);
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }
}
