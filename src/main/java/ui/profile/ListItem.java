/*
 * Gives each list row a view-type number used to choose its layout.
 */
package ui.profile;

public interface ListItem {
	int getViewType();
}
