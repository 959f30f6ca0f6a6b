/*
 * Builds the fixed list of interruption filter choices, each pairing a numeric id with a localized
 * label from resources. The list runs priority only, alarms only, total silence, which is not the
 * numeric order of the ids (1001, 1003, 1002). The constructor is private, so createOptions is the
 * only source of instances. getId widens the int id to long.
 */
package com.brivilia.solberex.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.brivilia.solberex.R;

import solberex.listener.Identifiable;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class InterruptionFilterOption implements Identifiable {
	private String label;
	private int optionId;
	
	public static List<InterruptionFilterOption> createOptions(Context context) {
		List<InterruptionFilterOption> list = new ArrayList();
	    list.add(new InterruptionFilterOption(1001,
		        context.getString(R.string.priority_only)));
	    list.add(new InterruptionFilterOption(1003,
		        context.getString(R.string.alarms_only)));
	    list.add(new InterruptionFilterOption(1002,
		        context.getString(R.string.total_silence)));
	    
	    return list;
	}
	
	private InterruptionFilterOption(int _optionId, String _label) {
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
