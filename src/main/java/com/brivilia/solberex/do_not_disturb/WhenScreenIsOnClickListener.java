/*
 * Forwards clicks on the screen-on summary to DoNotDisturbFragment.onScreenIsOn, which opens the
 * screen-on effects dialog with rows offset by 3 into suppressedEffectFlags.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import app.base.DebouncedClickListener;

class WhenScreenIsOnClickListener extends DebouncedClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    WhenScreenIsOnClickListener(
            DoNotDisturbFragment_ViewBinding binding,
            DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onScreenIsOn();
    }
}
