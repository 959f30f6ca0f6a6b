/*
 * A long press asks whether to delete a schedule. It first stores the row as the listener's
 * selected index, then shows a ConfirmDialog whose target is the listener fragment, with request
 * code -1 and the tag "SCHEDULE_DELETE".
 */
package ui.profile;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivilia.solberex.R;

import app.dialogs.ConfirmDialog;

class ScheduleLongClickListener implements View.OnLongClickListener {

    final ScheduleAdapter adapter;
    final int position;

    ScheduleLongClickListener(ScheduleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.setSelectedIndex(position);
        ConfirmDialog dialog = ConfirmDialog.newInstance(adapter.getContext().getString(R.string.question_delete_selected_schedule));
        dialog.setTargetFragment(adapter.listener, -1);
        dialog.show(((AppCompatActivity)adapter.context).getSupportFragmentManager(), "SCHEDULE_DELETE");
        // Returning true consumes the long press.
        return true;
    }
}
