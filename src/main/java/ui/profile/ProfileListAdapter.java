/*
 * Shows the user's profiles as rows with a radio button, a name and an edit button, and keeps each
 * Profile's selected flag in step with SolbeRexApp's selected profile id. Each getView call reuses
 * a RowHolder stored in the row's tag and attaches fresh listeners that carry the position, the
 * parent and the host list's checked-position array. A profile's order field doubles as its list
 * index: saveOrder writes it and updateProfile relies on it. toggleChecked lets those listeners
 * flip a row's checked state in the host ListView.
 */
package ui.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import app.profiles.ProfilesFragment;

import java.util.ArrayList;
import java.util.List;

public class ProfileListAdapter extends ArrayAdapter {

	private Context context;
	/**
	 * This is the same list object given to the superclass, so set() on it changes what the
	 * adapter shows.
	 */
	protected List profiles;
	ProfilesFragment host;
    int touchY = -1;
    int touchX;


    public ProfileListAdapter(Context context, int textViewResourceId,
                              ArrayList profiles, ProfilesFragment host) {

		super(context, textViewResourceId, profiles);

		this.context = context;
		this.profiles = profiles;
		this.host = host;
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder rowHolder;
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.profile_item, parent, false);

			rowHolder = new RowHolder();
			rowHolder.layout = (LinearLayout) view.findViewById(R.id.profile_title);
			rowHolder.radio = (RadioButton) view.findViewById(R.id.profile_radio);
			rowHolder.titleText = (TextView) view.findViewById(R.id.profile_name);
			rowHolder.button = (ImageButton) view.findViewById(R.id.edit_button);
            view.setTag(rowHolder);
		} else {
			rowHolder = (RowHolder) convertView.getTag();
		}
		// Make selected profile bold
		if (getItemId(position) == SolbeRexApp.getSelectedProfileId()){

            // Only the profile whose id equals SolbeRexApp.getSelectedProfileId() is marked
            // selected. Every other row is cleared, but only when that row is drawn.
            getItem(position).setSelected(true);
			rowHolder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
			rowHolder.titleText.setTypeface(null, Typeface.BOLD);
			rowHolder.radio.setChecked(true);
		}
		else {

            getItem(position).setSelected(false);
			rowHolder.titleText.setTextColor(context.getResources().getColor(R.color.primary_text_default_material_light));
			rowHolder.titleText.setTypeface(null, Typeface.NORMAL);
			rowHolder.radio.setChecked(false);
		}
		rowHolder.titleText.setText(getItem(position).getName());
		rowHolder.position = position;
		rowHolder.id = getItem(position).getId();

        // This can be null when the host list has no choice mode; toggleChecked then returns
        // without doing anything.
        SparseBooleanArray checked = host.getListView().getCheckedItemPositions();

        rowHolder.layout.setOnClickListener(new SelectClickListener(this, position, checked, parent));
        rowHolder.layout.setOnTouchListener(new TouchPositionListener(this));
        rowHolder.layout.setOnLongClickListener(new LongPressListener(this, position, parent, checked));
        rowHolder.button.setOnClickListener(new EditClickListener(this, position, checked, parent));
        rowHolder.button.setOnLongClickListener(new SelectLongClickListener(this, checked, position, parent));

		return view;
	}

    public ArrayList copyItems(){

        // Builds a new list that holds the same Profile objects in display order, so an edit to a
        // profile shows in both lists.
        ArrayList profiles = new ArrayList();
        for (int i = 0; i < getCount(); i ++){
            profiles.add(getItem(i));
        }
        return profiles;
    }

    public void updateProfile(Profile profile){
        // The profile's order is used as its index: after saveOrder, a profile at index 2 has
        // order 2 and replaces index 2.
        profiles.set(profile.getOrder(), profile);
        notifyDataSetChanged();
    }

    public void saveOrder(){
        // Writes each profile's current list index as its order, so the third row gets order 2.
        for (int i = 0; i < getCount(); i ++){
            ((Profile) profiles.get(i)).setOrder(i);
        }
        notifyDataSetChanged();
    }

	/**
	 * Toggles the row at position + headerCount. For example, position 5 and headerCount 2
	 * toggles row 7.
	 */
	final void toggleChecked(SparseBooleanArray checked, int position, int headerCount)
	{
		if (checked == null) {
			return;
		}
        // Sets the opposite of the current value, so a row reported as checked becomes unchecked
        // and the reverse.
        host.getListView().setItemChecked(position + headerCount, !checked.get(position + headerCount));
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
