/*
 * Opens a popup menu of per-contact actions for one call list row. Each selection goes to
 * PopupMenuItemListener, which reads this object's adapter, position and item.
 */
package ui.profile;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;

class MoreButtonClickListener implements View.OnClickListener {

    final CallListAdapter adapter;
    final int position;
    final CallItem item;

    MoreButtonClickListener(CallListAdapter adapter, int position, CallItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.priority_calls_more, popup.getMenu());
        // Delete is offered only for rows whose view type is 2; every other row hides it.
        if(adapter.getItemViewType(position) != 2){
            popup.getMenu().findItem(R.id.delete).setVisible(false);
        }
        // The custom tone entry is shown checked whenever the item already has a ringtone.
        if(item.getCustomRingtone() != null){
            popup.getMenu().findItem(R.id.custom_tone).setChecked(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }

}
