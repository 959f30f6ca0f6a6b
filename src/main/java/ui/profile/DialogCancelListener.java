/*
 * On cancel, dismisses the dialog and then redraws the call list, so every visible row is rebound
 * from the current item data.
 */
package ui.profile;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final CallListAdapter adapter;


    DialogCancelListener(CallListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }
}
