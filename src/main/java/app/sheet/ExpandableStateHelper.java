/*
 * Tracks whether an expandable widget is expanded and which component id it is tied to, and saves
 * and restores both through a Bundle under fixed keys. The widget passed in is cast to View, so it
 * must be one. After a restore that reports expanded, a CoordinatorLayout parent is told that
 * dependent views should react to this view.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableStateHelper {

    private final View view;
    private int expandedComponentId;
    private boolean expanded;

    public ExpandableStateHelper(ExpandableWidget expandableView) {
        this.expanded = false;
        this.expandedComponentId = 0;
        this.view = (View) expandableView;
    }

    private void notifyParentOfExpansion() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    /**
     * The state must be non-null. Missing keys restore as collapsed with id 0, and only an
     * expanded restore notifies the parent.
     */
    public void restoreState(Bundle state) {
        expanded = state.getBoolean("expanded", false);
        expandedComponentId = state.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            notifyParentOfExpansion();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);

        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }

    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentId(int componentId) {
        this.expandedComponentId = componentId;
    }
}
