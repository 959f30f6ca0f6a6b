/*
 * On cancel, dismisses the dialog and refreshes the priority app list so its rows show any change
 * made while the dialog was open.
 */
package ui.profile;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    final PriorityAppListAdapter adapter;

    DialogDismissListener(final PriorityAppListAdapter adapter) {
        this.adapter = adapter;
    }
}
