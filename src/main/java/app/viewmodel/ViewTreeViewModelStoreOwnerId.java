/*
 * Holds one integer resource identifier constant for view-tree lookup.
 */
package app.viewmodel;

public final class ViewTreeViewModelStoreOwnerId {
    public static final int view_tree_view_model_store_owner = 0x7f0902e7;
}
