/*
 * Relays spinner selections for system message priority to
 * DoNotDisturbFragment.onSystemMessagesSelected, together with the chosen position.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.internal.Utils;

class SystemMessagesSelectedListener implements AdapterView.OnItemSelectedListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    SystemMessagesSelectedListener(DoNotDisturbFragment_ViewBinding binding, DoNotDisturbFragment
            fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The parent AdapterView is cast to Spinner, and castParam throws if it is any other view
        // type.
        fragment.onSystemMessagesSelected(Utils.castParam(parent, "onItemSelected", 0, "onSystemMessagesSelected", 0,
                Spinner.class), position);
    }

    /**
     * Left empty, so the fragment is not told when the spinner's selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
