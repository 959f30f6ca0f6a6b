/*
 * While selection mode is active, clears the checked rows once a drag moves an item away from its
 * starting row, since rows change positions.
 */
package app.profiles;

class ListChoiceResetListener implements dragsort.DragListener {
	final ProfilesFragment fragment;

	ListChoiceResetListener(final ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void drag(final int start, final int current) {

		if (fragment.actionModeActive && start != current) {
			fragment.listView.clearChoices();
			fragment.listView.setItemChecked(start, false);
		}
	}
}
