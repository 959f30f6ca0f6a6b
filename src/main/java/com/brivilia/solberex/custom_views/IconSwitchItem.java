/*
 * A row with an icon, a title and a SwitchCompat that inflates its layout into itself, lets
 * ButterKnife fill the view fields, then applies XML attributes to those views. Clicks on the row
 * come through the binding's listener to onClick. onClick either hands the click to a
 * PermissionCallback or flips the switch itself. The enabled state is shown by dimming the title
 * and the switch.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivilia.solberex.R;

import listeners.PermissionCallback;

public class IconSwitchItem extends RelativeLayout {
    RelativeLayout mIconSwitchItem;
    ImageView mIconView;
    TextView mTitle;
    SwitchCompat mSwitchCompat;

    /**
     * When set, this callback replaces the built-in toggle in onClick, so the switch flips only if
     * the callback calls setChecked.
     */
    PermissionCallback onClickListener;
    Context context;

    public IconSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.icon_switch_item, this, true);
        // Binding must come after inflation and before the attribute loop, because the loop writes
        // straight into mSwitchCompat, mIconView, mTitle and mIconSwitchItem.
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.IconSwitchItem);
        int attributeCount = typedArray.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attributeIndex = typedArray.getIndex(i);
            // Indices into the IconSwitchItem styleable array
            switch (attributeIndex) {
                case R.styleable.IconSwitchItem_switchItemChecked:
                    boolean selected = typedArray.getBoolean(attributeIndex, false);
                    mSwitchCompat.setChecked(selected);
                    break;
                case R.styleable.IconSwitchItem_switchItemIcon:
                    int resId = typedArray.getResourceId(attributeIndex, -1);
                    mIconView.setImageResource(resId);
                    break;
                case R.styleable.IconSwitchItem_switchItemTitle:
                    String title = typedArray.getString(attributeIndex);
                    setTitle(title);
                    break;
                case R.styleable.IconSwitchItem_switchItemPadding:
                    int padding = typedArray.getDimensionPixelSize(attributeIndex, 0);
                    // Only left and right padding take the attribute value; top and bottom keep
                    // what the layout already set.
                    mIconSwitchItem.setPadding(padding, mIconSwitchItem.getPaddingTop(),
                            padding, mIconSwitchItem.getPaddingBottom());

                    break;
            }
        }
        typedArray.recycle();
    }


    @OnClick
    public void onClick() {
        // A disabled row ignores clicks entirely, including the callback.
        if(!isEnabled())
            return;

        if(onClickListener != null)
            onClickListener.onClick();
        else
            mSwitchCompat.setChecked(!mSwitchCompat.isChecked());
    }

    public void setChecked(boolean checked) {
        if (checked != mSwitchCompat.isChecked())
            mSwitchCompat.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled title and switch drop to 0.38 alpha, while the icon keeps full opacity.
        mTitle.setAlpha(enabled ? 1f : 0.38f);
        mSwitchCompat.setAlpha(!enabled ? 0.38f : 1f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int id) {
        mTitle.setText(context.getString(id));
    }

    public boolean isChecked() {
        return mSwitchCompat.isChecked();
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, so the row's own listener
     * from the binding stays in place and keeps routing to onClick.
     */
    public void setOnClickListener(PermissionCallback callback) {
        onClickListener = callback;
    }
}
