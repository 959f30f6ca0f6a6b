/*
 * Holds named int constants for other code to reference. Every one is a plain literal except
 * dataBinding, which is assigned in the static initializer.
 */
package ui.resource.ids;

public final class ViewIds {
    public static final int dataBinding;

    /**
     * Literal fields are compile-time constants, so callers compile their values in directly;
     * changing one means recompiling those callers.
     */
    public static final int action_container = 2131296316;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296319;
    public static final int action_text = 2131296325;
    public static final int actions = 2131296326;
    public static final int async = 2131296362;
    public static final int blocking = 2131296371;
    public static final int bottom = 2131296372;
    public static final int chronometer = 2131296400;
    public static final int end = 2131296496;
    public static final int forever = 2131296526;
    public static final int icon = 2131296556;
    public static final int icon_group = 2131296557;
    public static final int info = 2131296569;
    public static final int italic = 2131296575;
    public static final int left = 2131296582;
    public static final int line1 = 2131296589;
    public static final int line3 = 2131296590;
    public static final int none = 2131296731;
    public static final int normal = 2131296732;
    public static final int notification_background = 2131296734;
    public static final int notification_main_column = 2131296736;
    public static final int notification_main_column_container = 2131296737;
    public static final int right = 2131296810;
    public static final int right_icon = 2131296812;
    public static final int right_side = 2131296813;
    public static final int start = 2131296884;
    public static final int tag_transition_group = 2131296921;
    public static final int tag_unhandled_key_event_manager = 2131296922;
    public static final int tag_unhandled_key_listeners = 2131296923;
    public static final int text = 2131296932;
    public static final int text2 = 2131296933;
    public static final int time = 2131296949;
    public static final int title = 2131296955;
    public static final int top = 2131296963;
    public static final int view_tree_lifecycle_owner = 2131296996;
    public static final int view_tree_view_model_store_owner = 2131296999;

    static {
        // Because dataBinding is set here rather than by an initializer expression, it is not a
        // compile-time constant: other classes read it at run time instead of inlining it, and it
        // cannot serve as a switch case label.
        dataBinding = 2131296434;
    }
}
