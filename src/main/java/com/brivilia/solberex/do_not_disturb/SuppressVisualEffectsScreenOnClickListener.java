/*
 * Forwards taps on the screen-on visual effects switch to
 * DoNotDisturbFragment.onSuppressVisualEffectsScreenOn, handing over the tapped view as a
 * CustomSwitchPreference.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;

/**
 * Debounced click listener for the screen-on visual effects switch
 */
class SuppressVisualEffectsScreenOnClickListener extends DebouncingOnClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    SuppressVisualEffectsScreenOnClickListener(DoNotDisturbFragment_ViewBinding binding,
                                               DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        // castParam checks the view's type and throws an IllegalStateException naming both methods
        // if the view is not a CustomSwitchPreference, so the fragment always gets the switch
        // type.
        fragment.onSuppressVisualEffectsScreenOn(Utils.castParam(v, "doClick", 0, "onSuppressVisualEffectsScreenOn", 0,
                CustomSwitchPreference.class));
    }
}
