/*
 * Pushes a redraw to the app's placed home-screen widgets from any caller, without needing a
 * Context from it. It looks up the ids placed for the provider and sends the standard update
 * broadcast, addressed to that provider only.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.widget.DialogWidgetProvider;

/**
 * Asks the widget provider to redraw the widgets that are placed. With none placed nothing is sent.
 */
public class WidgetRefresher {

    public static void refresh() {
        // Uses the application context, so a call works from a service or after an Activity is
        // gone.
        Context context = SolbeRexApp.getAppContext();
        ComponentName provider = new ComponentName(context, DialogWidgetProvider.class);
        // Empty when no widget is placed, which the check below uses to send nothing.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        if (appWidgetIds.length > 0) {
            // setComponent makes the broadcast explicit so only this provider receives it, and the
            // ids tell it which widgets to redraw.
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
        }
    }
}
