/*
 * Holds named int identifiers for notification text and compat widget styles; being static final
 * primitives, they are inlined at compile time into classes that read them.
 */
package app.resources;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131821000;
    public static final int TextAppearance_Compat_Notification_Info = 2131821001;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131821003;
    public static final int TextAppearance_Compat_Notification_Time = 2131821006;
    public static final int TextAppearance_Compat_Notification_Title = 2131821008;
    public static final int Widget_Compat_NotificationActionContainer = 2131821353;
    public static final int Widget_Compat_NotificationActionText = 2131821354;
    public static final int Widget_Support_CoordinatorLayout = 2131821635;
}
