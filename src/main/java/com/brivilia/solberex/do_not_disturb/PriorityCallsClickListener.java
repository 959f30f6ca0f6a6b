/*
 * Forwards clicks on the priority calls entry to DoNotDisturbFragment.onPriorityCalls, which
 * checks phone and contacts permissions before opening the priority calls page.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import app.base.DebouncedClickListener;

class PriorityCallsClickListener extends DebouncedClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    PriorityCallsClickListener(
            DoNotDisturbFragment_ViewBinding binding,
            DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onPriorityCalls();
    }
}
