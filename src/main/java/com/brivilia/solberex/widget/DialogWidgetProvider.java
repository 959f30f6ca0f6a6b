/*
 * Turns widget update callbacks and the app's profile-changed broadcast into a start of
 * DialogWidgetIntentService, so the drawing work runs in that service and not in the receiver.
 */
package com.brivilia.solberex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The profile widget. Updates and profile changes start DialogWidgetIntentService, which draws
 * every placed widget.
 */
public class DialogWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call handles the standard widget actions, including the one that leads to
        // onUpdate.
        super.onReceive(context, intent);
        if ("com.brivilia.solberex.action.PROFILE_CHANGED".equals(intent.getAction())) {
            context.startService(new Intent(context, DialogWidgetIntentService.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds is not passed on to the service.
        context.startService(new Intent(context, DialogWidgetIntentService.class));
    }
}
