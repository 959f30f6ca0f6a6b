/*
 * A row of option buttons that keeps one selected index and shows the selected button in the
 * primary color. When the selection changes, the previously selected button goes back to the
 * secondary dark text color. The layout is inflated as a child, two of its buttons are held in
 * buttons, and each button gets a ThreeStateOptionClickListener carrying its index. That listener
 * calls setSelectedOption and then the SelectionListener. onMeasure gives each child an equal
 * share of the measured width.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivilia.solberex.R;

import widget.SelectionListener;

public class ThreeStatePreference extends LinearLayout {

    private Context context;

    /**
     * Index 0 holds button_a and index 1 holds button_c, so selectedOption and every index passed
     * to setSelectedOption must be 0 or 1.
     */
    private Button[] buttons = new Button[2];

    /**
     * Defaults to 1, which is button_c, when the selectedOption attribute is absent.
     */
    int selectedOption = 1;
    SelectionListener onStateChangeListener;
    private Button thirdButton;
    private Button firstButton;

    public ThreeStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }


    private void applyAttributes(Context context, AttributeSet attributeSet) {
        // The layout is inflated with a null parent and then added, which makes it the child that
        // onMeasure divides the width among.
        View mainView = View.inflate(context, R.layout.preference_three_states, null);
        addView(mainView);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomPreference);

        firstButton = findViewById(R.id.button_a);
        thirdButton = findViewById(R.id.button_c);

        buttons[0] = firstButton;
        buttons[1] = thirdButton;

        int attributeCount = typedArray.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attributeIndex = typedArray.getIndex(i);
            // Indices into the CustomPreference styleable array
            switch (attributeIndex) {
                case R.styleable.CustomPreference_firstOptionText:
                    firstButton.setText(typedArray.getString(attributeIndex));
                    break;
                case R.styleable.CustomPreference_thirdOptionText:
                    thirdButton.setText(typedArray.getString(attributeIndex));
                    break;
                case R.styleable.CustomPreference_selectedOption:
                    selectedOption = typedArray.getInt(attributeIndex, 1);
                    break;
            }
        }
        typedArray.recycle();
        // The selected option is highlighted: the attribute's, or the default 1 without it.
        buttons[selectedOption].setTextColor( this.context.getResources().getColor( R.color.colorPrimary ) );

        for (int i = 0; i < buttons.length; i++){
            buttons[i].setOnClickListener(new ThreeStateOptionClickListener(this, i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child gets an exact width equal to the measured width divided by the child count,
        // along with the full measured height; for example, 600 px with the one inflated child
        // stays 600.
        int widthSpec = MeasureSpec.makeMeasureSpec(
                (getMeasuredWidth() / getChildCount()),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++){
            getChildAt(i).measure(widthSpec, heightSpec);
        }
    }

    public void setSelectedOption(int numberOfSelectedOption) {
        // The same index returns early, so no colors change. Otherwise the new button is
        // highlighted before the old one is reset, and only then is the field updated.
        if(numberOfSelectedOption == selectedOption)
            return;

        buttons[numberOfSelectedOption].setTextColor( this.context.getResources().getColor( R.color.colorPrimary ) );
        buttons[selectedOption].setTextColor(this.context.getResources().getColor(android.R.color.secondary_text_dark));
        selectedOption = numberOfSelectedOption;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setOnStateChangeListener(SelectionListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }
}
