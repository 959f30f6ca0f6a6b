/*
 * Forwards taps on the priority notifications entry to
 * DoNotDisturbFragment.onPriorityNotifications.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener for the priority notifications entry
 */
class PriorityNotificationsClickListener extends DebouncingOnClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    PriorityNotificationsClickListener(DoNotDisturbFragment_ViewBinding binding, DoNotDisturbFragment
            fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
                // The handler takes no arguments, so the tapped view is neither cast nor passed
                // on.
                fragment.onPriorityNotifications();
    }
}
