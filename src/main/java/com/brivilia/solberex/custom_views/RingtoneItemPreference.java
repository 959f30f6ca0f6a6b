/*
 * A MaterialPreference whose summary shows a placeholder string in the primary color when given
 * null, and goes back to the secondary text color once a real summary arrives.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.brivilia.solberex.R;

public class RingtoneItemPreference extends MaterialPreference {

    private final Context context;
    /**
     * True while the summary shows the placeholder color, so setSummary resets the color only
     * after a placeholder.
     */
    private boolean isSummaryHighlighted = false;

    public RingtoneItemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context is assigned after applyAttributes has run in the super constructor, so
        // setSummary must not run before construction ends.
        this.context = context;
    }

    @Override
    public void setSummary(String summary) {
        // Null shows the placeholder here instead of keeping the old text as the base class does.
        if(summary == null) {
            mSummaryView.setText(context.getString(R.string.none));
            mSummaryView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            isSummaryHighlighted = true;
        }
        else {
            mSummaryView.setText(summary);
            if(isSummaryHighlighted) {
                mSummaryView.setTextColor(ContextCompat.getColor(context, android.R.color.secondary_text_light));
                isSummaryHighlighted = false;
            }
        }

    }



}
