/*
 * Compound view inflated from checkbox_item. ButterKnife fills the view fields and wires the root
 * layout's click to onClick, which either toggles the check box or hands the tap to a
 * PermissionCallback.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivilia.solberex.R;

import listeners.PermissionCallback;

/**
 * Row with a check box and a title (CustomPreference attributes prefTitle, prefChecked). A tap
 * toggles the box, unless a callback is set, which then replaces the toggle.
 */
public class CheckBoxItem extends RelativeLayout {
    /**
     * Filled by ButterKnife.bind in the constructor and set to null again if the binding is
     * unbound.
     */
    RelativeLayout mCheckBoxItem;
    CheckBox mCheckBox;
    TextView mTitle;

    PermissionCallback onClickListener;
    Context context;

    public CheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflate with attachToRoot true before bind, so the layout's views are children of this
        // item when ButterKnife looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.checkbox_item, this, true);
        ButterKnife.bind(this);

        // The typed array is recycled right after reading; the title is null when the attribute is
        // absent, and checked defaults to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
        mTitle.setText(typedArray.getString(R.styleable.CustomPreference_prefTitle));
        mCheckBox.setChecked(typedArray.getBoolean(R.styleable.CustomPreference_prefChecked, false));
        typedArray.recycle();
    }

    public void onClick() {
        if (onClickListener != null)
            onClickListener.onClick();
        else
            mCheckBox.setChecked(!mCheckBox.isChecked());
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int id) {
        // Resolved through the context kept from the constructor.
        mTitle.setText(context.getString(id));
    }

    /**
     * Takes a PermissionCallback rather than a View.OnClickListener, so this overloads
     * View.setOnClickListener instead of overriding it.
     */
    public void setOnClickListener(PermissionCallback callback) {
        onClickListener = callback;
    }
}
