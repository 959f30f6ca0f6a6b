/*
 * A title-and-summary row that inflates preference_material into itself, binds the two text views
 * through ButterKnife and fills them from CustomPreference attributes. The enabled state is shown
 * through alpha, and setEnabled also toggles clickability. Subclasses reach the text views through
 * the protected fields.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivilia.solberex.R;

public class MaterialPreference extends RelativeLayout {

    protected TextView mTitleView;
    protected TextView mSummaryView;

    public MaterialPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }


    /**
     * Runs from the constructor, so an override in a subclass executes before that subclass's own
     * fields are assigned.
     */
    protected void applyAttributes(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.preference_material, this, true);
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomPreference);
        int attributeCount = typedArray.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attributeIndex = typedArray.getIndex(i);
            // Indices into the CustomPreference styleable array
            switch (attributeIndex) {
                case R.styleable.CustomPreference_prefTitle:
                    mTitleView.setText(typedArray.getString(attributeIndex));
                    break;
                case R.styleable.CustomPreference_prefSummary:
                    mSummaryView.setText(typedArray.getString(attributeIndex));
                    break;
                case R.styleable.CustomPreference_prefEnabled:
                    boolean enabled = typedArray.getBoolean(attributeIndex, true);
                    // The prefEnabled attribute only dims the row to 0.3 alpha; unlike setEnabled,
                    // it leaves clickability unchanged.
                    setAlpha(enabled ? 1.0f : .3f);
                    break;
            }
        }
        typedArray.recycle();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Sets alpha and clickability without calling super, so the View enabled flag read by
        // isEnabled stays as it was.
        setAlpha(enabled?1f:.3f);
        setClickable(enabled);
    }

    public void setSummary(String summary) {
        // A null summary is ignored and the previous text stays.
        if (summary != null)
            mSummaryView.setText(summary);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
