/*
 * Forwards each selection on the system calls spinner to
 * DoNotDisturbFragment.onSystemCallsSelected, casting the parent to Spinner and passing the
 * position. The row id is not passed on, because the fragment reads it from the spinner.
 * onNothingSelected does nothing, so the stored call value stays as it was.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.internal.Utils;

class SystemCallsSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    SystemCallsSelectedListener(
            DoNotDisturbFragment_ViewBinding binding,
            DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        fragment.onSystemCallsSelected(Utils.castParam(parent, "onItemSelected", 0, "onSystemCallsSelected", 0, Spinner.class), position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
