/*
 * Builds styled link text from two string resources and puts it in the screen's demo_text view.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.brivilia.solberex.R;

public class LinkTextHelper {

    /**
     * Bolds and underlines the first occurrence of linkTextRes within textRes and shows the result
     * in R.id.demo_text of the activity.
     */
    public static void setLinkText(Activity activity, int textRes, int linkTextRes, ClickableSpan clickableSpan)
    {
        final SpannableString ss = new SpannableString(activity.getString(textRes));
        int start = activity.getString(textRes).indexOf(activity.getString(linkTextRes));
        // The span bounds come from the first match; for example the text "Learn more here" with
        // the link "more" gives start 6 and end 10.
        int end = start + activity.getString(linkTextRes).length();

        // The click handler is optional; without it the link text is only underlined and bolded.
        if (clickableSpan != null) {
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ss.setSpan(new UnderlineSpan(),start, end, 0);

        ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

        TextView textView = activity.findViewById(R.id.demo_text);
        textView.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
