/*
 * Holds one integer resource identifier constant for view-tree lookup.
 */
package app.viewtree;

public final class ViewTreeLifecycleOwnerId {
    public static final int view_tree_lifecycle_owner = 0x7f0902e4;
}
