/*
 * Adapts a list of Identifiable objects to a Spinner, showing each as a row with a fixed label
 * above the item's text, and dimming rows while the attached spinner is disabled. Item ids come
 * from the objects' own ids, which indexOfId and selectId search linearly. setSpinner must be
 * called before setSpinnerEnabled or selectId, since both use the spinner directly.
 */
package ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brivilia.solberex.R;

import solberex.listener.Identifiable;

import java.util.List;

public class ProfileSpinnerAdapter extends ArrayAdapter {

    private String label;
    /**
     * Null until setSpinner is called; isEnabled treats null as enabled.
     */
    private Spinner spinner;

    public ProfileSpinnerAdapter(Context context, int textViewResourceId, List objects, String title) {
        super(context, textViewResourceId, objects);
        label = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerHolder holder;
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.spinner_item_layout, parent, false);

            holder = new SpinnerHolder();

            holder.title = row.findViewById(R.id.title);
            holder.subtitle = row.findViewById(android.R.id.text1);
            row.setTag(holder);
        } else {
            holder = (SpinnerHolder) row.getTag();
        }

        holder.title.setText(label);
        // Subtitle text is the item's toString.
        holder.subtitle.setText(this.getItem(position).toString());
        if (isEnabled(position)) {
            row.setAlpha(1f);
        } else {
            // Alpha is set on every bind so a recycled row doesn't keep an earlier dim state.
            row.setAlpha(0.26f);
        }
        return row;
    }

    @Override
    public long getItemId(int position) {
        return ((Identifiable) getItem(position)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return spinner == null || spinner.isEnabled();
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public void setSpinnerEnabled(boolean isEnabled) {
        spinner.setEnabled(isEnabled);
        // Refreshing makes rows re-read isEnabled and pick up the new alpha.
        notifyDataSetChanged();
    }

    public int indexOfId(long id) {
        for (int index = 0; index < this.getCount(); index++) {
            if (((Identifiable) this.getItem(index)).getId() == id) return index;
        }
        // When no item matches, 0 is returned, the same result as a match at the first index.
        return 0;
    }

    public void selectId(long id) {
        for (int index = 0; index < this.getCount(); index++) {
            if (((Identifiable) this.getItem(index)).getId() == id) {
                spinner.setSelection(index);
                // When no item matches, the selection is left unchanged.
                break;
            }
        }
    }

}
