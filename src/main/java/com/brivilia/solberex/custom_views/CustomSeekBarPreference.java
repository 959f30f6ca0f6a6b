/*
 * Compound slider row inflated from preference_seekbar. Its views are looked up once in the
 * constructor. Slider events go through CustomSeekBarChangeListener and icon taps through
 * CustomSeekBarClickListener, and both are given this row, whose package-private listener and view
 * fields they can reach.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilia.solberex.R;

import widget.SeekBarListener;
import widget.ToggleListener;

/**
 * Volume row: an icon, a title, a slider with a "progress/max" label and a lock image. Title and
 * icon come from the CustomPreference attributes. Tapping the icon, once a listener is set,
 * switches the slider on or off; the icon stays tappable while the row is disabled.
 */
public class CustomSeekBarPreference extends RelativeLayout {

    /**
     * Package-private so the helper listeners in this package can reach them; null until the
     * setters are called.
     */
    SeekBarListener seekBarListener;
    ToggleListener enabledListener;
    TextView valueText;
    SeekBar seekBar;
    private ImageView iconView;
    private ImageView lockView;
    private TextView titleView;

    public CustomSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.preference_seekbar, this, true);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        seekBar = findViewById(R.id.seekbar);
        valueText = findViewById(R.id.value);
        lockView = findViewById(R.id.lock);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
        titleView.setText(typedArray.getString(R.styleable.CustomPreference_prefTitle));
        // 0 means the attribute is absent, and the icon from the layout is kept.
        int icon = typedArray.getResourceId(R.styleable.CustomPreference_prefIcon, 0);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        typedArray.recycle();

        seekBar.setOnSeekBarChangeListener(new CustomSeekBarChangeListener(this));
    }

    private void updateValueText() {
        // Example: progress 7 with max 15 shows "7/15".
        valueText.setText(seekBar.getProgress() + "/" + seekBar.getMax());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        // The texts are dimmed to 0.38 alpha when disabled; the icon is not dimmed and keeps its
        // click listener.
        titleView.setAlpha(enabled ? 1f : 0.38f);
        valueText.setAlpha(enabled ? 1f : 0.38f);
    }

    public void setMax(int max) {
        // Order matters to callers: setProgress clamps to the current max, so restoring a value
        // above the old max needs setMax first.
        seekBar.setMax(max);
        updateValueText();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        updateValueText();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Each slider of a screen needs its own id, so its state is restored to the right row.
     */
    public void setSeekBarId(int id) {
        seekBar.setId(id);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLockIcon(boolean locked) {
        lockView.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    public void setCustomSeekBarListener(SeekBarListener listener) {
        seekBarListener = listener;
    }

    public void setOnIconClickListener(ToggleListener listener) {
        enabledListener = listener;
        // Each call replaces the icon's click listener with a fresh wrapper around this row.
        iconView.setOnClickListener(new CustomSeekBarClickListener(this));
    }
}
