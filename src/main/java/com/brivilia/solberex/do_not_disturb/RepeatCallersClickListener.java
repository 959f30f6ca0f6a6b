/*
 * Forwards taps on the repeat callers switch to DoNotDisturbFragment.onRepeatCallers, handing over
 * the tapped view as a CustomSwitchPreference.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;

/**
 * Debounced click listener for the repeat callers switch
 */
class RepeatCallersClickListener extends DebouncingOnClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    RepeatCallersClickListener(DoNotDisturbFragment_ViewBinding binding, DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        // castParam checks the view's type and throws an IllegalStateException naming doClick and
        // onRepeatCallers if it is not a CustomSwitchPreference.
        fragment.onRepeatCallers(Utils.castParam(v, "doClick", 0, "onRepeatCallers", 0,
                CustomSwitchPreference.class));
    }
}
