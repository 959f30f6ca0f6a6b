/*
 * Switch row that implements Checkable by delegating to its SwitchCompat; the row itself holds no
 * checked state. The title and optional summary come from the CustomPreference attributes, and
 * setEnabled dims the texts and disables the switch together.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivilia.solberex.R;

/**
 * Row with a title, a summary and a switch. A tap goes to the row's click listener, which is
 * handed this row; the switch itself never takes the tap, so only the listener changes the state.
 */
public class CustomSwitchPreference extends RelativeLayout implements Checkable {

    private TextView titleView;
    private TextView summaryView;
    private SwitchCompat switchView;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.preference_switch, this, true);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        switchView = findViewById(R.id.switchWidget);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
        titleView.setText(typedArray.getString(R.styleable.CustomPreference_prefTitle));
        String summary = typedArray.getString(R.styleable.CustomPreference_prefSummary);
        // The summary is made visible only when the attribute is set; otherwise its visibility
        // from the layout is kept.
        if (summary != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(VISIBLE);
        }
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        // Same 0.38 disabled alpha as the seek bar row.
        titleView.setAlpha(enabled ? 1f : 0.38f);
        summaryView.setAlpha(enabled ? 1f : 0.38f);
    }

    @Override
    public void setChecked(boolean checked) {
        // setChecked, isChecked and toggle all go through the switch, so the row and the switch
        // never disagree.
        switchView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void toggle() {
        switchView.setChecked(!switchView.isChecked());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // Returns the displayed text, so it reflects the last setTitle or the attribute.
        return titleView.getText().toString();
    }
}
