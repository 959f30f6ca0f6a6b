/*
 * Binds a list of profiles to radio rows in a picker dialog and sends the chosen one to the
 * hosting DialogProfiles through DialogItemClickListener. Rows are recycled: getView inflates the
 * layout and stores a DialogItemHolder in the view's tag only once, then rebinds the text, the
 * check state and the click listener on every call. getItem casts each entry to Profile, so the
 * list must hold only profiles.
 */
package ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import java.util.ArrayList;

/**
 * Lists profiles as radio rows. Only the profile whose id equals getSelectedProfileId() is shown
 * checked.
 */
public class DialogProfileAdapter extends ArrayAdapter {

    Context context;
    private ArrayList profiles;

    public DialogProfileAdapter(Context context, int textViewResourceId,
                          ArrayList profiles) {

        super(context, textViewResourceId, profiles);

        this.profiles = profiles;
        this.context = context;
    }

    /**
     * Stable ids hold because getItemId returns each profile's own id rather than its row index.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemHolder itemHolder;

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_item, parent, false);

            itemHolder = new DialogItemHolder();
            itemHolder.container = (LinearLayout)view.findViewById(R.id.dialog_item);
            itemHolder.radio = (RadioButton)view.findViewById(R.id.dialog_title);
            view.setTag(itemHolder);
        }
        else {
            itemHolder = (DialogItemHolder) view.getTag();
        }

        // The check state is set in both branches because a recycled row may still show the
        // previous profile's check.
        if(getItem(position).getId() == SolbeRexApp.getSelectedProfileId()){
            itemHolder.radio.setChecked(true);
        }else{
            itemHolder.radio.setChecked(false);
        }
        itemHolder.radio.setText(getItem(position).getName());
        itemHolder.position = position;
        itemHolder.itemId = getItem(position).getId();

        // A new listener on each bind ties the click to the row's current position, not to the
        // position it was first inflated for.
        itemHolder.container.setOnClickListener(new DialogItemClickListener(this, position));

        return view;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public Profile getItem(int position) {
        return (Profile) profiles.get(position);
    }
}
