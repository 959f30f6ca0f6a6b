/*
 * Forwards clicks on the screen-off summary to DoNotDisturbFragment.onScreenIsOff, which opens the
 * screen-off effects dialog with rows whose flags are set already checked.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import app.base.DebouncedClickListener;

class WhenScreenIsOffClickListener extends DebouncedClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    WhenScreenIsOffClickListener(
            DoNotDisturbFragment_ViewBinding binding,
            DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onScreenIsOff();
    }
}
