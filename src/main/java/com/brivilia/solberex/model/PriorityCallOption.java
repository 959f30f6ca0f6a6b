/*
 * Builds the list of choices for which callers may get through, pairing each
 * NotificationManager.Policy priority-senders constant with a localized label and ending with a
 * none entry. The order is anyone, contacts, starred, none. The constructor is private, so
 * createOptions is the only source of instances. getId widens the int id to long, and toString
 * returns the label.
 */
package com.brivilia.solberex.model;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brivilia.solberex.R;

import solberex.listener.Identifiable;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PriorityCallOption implements Identifiable {
	private String label;
	private int optionId;
	
	public static List<PriorityCallOption> createOptions(Context context) {
		List<PriorityCallOption> list = new ArrayList();
	    list.add(new PriorityCallOption(NotificationManager.Policy.PRIORITY_SENDERS_ANY,
		        context.getString(R.string.system_calls_from_anyone)));
	    list.add(new PriorityCallOption(NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS,
		        context.getString(R.string.system_calls_contacts_only)));
	    list.add(new PriorityCallOption(NotificationManager.Policy.PRIORITY_SENDERS_STARRED,
			    context.getString(R.string.system_calls_from_starred)));
	    // -1 is not one of the three PRIORITY_SENDERS constants, so the none entry stays distinct
	    // from them.
	    list.add(new PriorityCallOption(-1,
		        context.getString(R.string.none)));
	    
	    return list;
	}
	
	private PriorityCallOption(int _optionId, String _label) {
		optionId = _optionId;
		label = _label;
	}
	
	public String getLabel() {
		return label;
	}

	@Override
	public long getId() {
		return optionId;
	}
	
	@Override
	public String toString() {
		return getLabel();
	}

}
