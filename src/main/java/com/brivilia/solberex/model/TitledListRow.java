/*
 * A list row that holds only a title, with an item id that stays 0 until setItemId is called;
 * getViewType always reports 0.
 */
package com.brivilia.solberex.model;

import ui.profile.ListItem;

public class TitledListRow implements ListItem {

	private String title;
	private long itemId;
	
	
	public TitledListRow(String aTitle) {
		title = aTitle;
	}
	
	public long getItemId() {
		return itemId;
	}
	
	public String getTitle() {
		return title;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	public void setItemId(long id) {
		itemId = id;
	}
}
