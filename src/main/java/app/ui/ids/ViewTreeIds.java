package app.ui.ids;

/**
 * Holds resource id constants. Each value must match the id in the app's compiled resources.
 */
public final class ViewTreeIds {
    // resource id of view_tree_lifecycle_owner
    public static final int view_tree_lifecycle_owner =
            2131362805;
}
