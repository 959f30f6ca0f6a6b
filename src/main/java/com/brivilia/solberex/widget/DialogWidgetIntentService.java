/*
 * Redraws every placed DialogWidgetProvider widget from the currently selected profile. It reads
 * the selection id from SolbeRexApp and picks an icon and a label for one of three cases: no
 * profile added, none selected, or a real profile. It then builds the same RemoteViews for each
 * widget id. Tapping a widget opens MainActivity when no profile exists yet, and otherwise opens
 * DialogProfiles.
 */
package com.brivilia.solberex.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.notifications.DialogProfiles;

import app.storage.ProfileDatabaseHelper;

public class DialogWidgetIntentService extends IntentService
{
    public DialogWidgetIntentService()
    {
        super( "DialogWidgetIntentService" );
    }

    @Override
    protected void onHandleIntent( Intent intent )
    {
        // get app widget manager and widget ids
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( this );
        ComponentName thisWidget = new ComponentName( this, DialogWidgetProvider.class );
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds( thisWidget );

        // This default help icon is kept for the -2 and -1 cases and for a profile whose icon
        // value is negative.
        int icon = R.drawable.ic_stat_notify_help;
        CharSequence text;

        boolean openMainActivity = false; // open MainActivity instead of DialogProfiles

        long id = SolbeRexApp.getSelectedProfileId(); // get current profile id
        if( id == -2 ) // no profile added yet
        {
            text = getText( R.string.add_notification );
            openMainActivity = true;
        }
        else if( id == -1 ) // no profile selected
        {
            text = getText( R.string.select_notification );
        }
        else
        {
            // The selected id is read again from SolbeRexApp here rather than reusing the local id
            // read above.
            Profile currentProfile = ProfileDatabaseHelper.getInstance( this ).getProfile( SolbeRexApp.getSelectedProfileId() ); //get current profile

            if( currentProfile.getIcon() >= 0 ) // if using custom icon
            {
                TypedArray currentIconArray = getResources().obtainTypedArray( R.array.icons_stat_notify );
                // The profile's icon value is a position in icons_stat_notify, so a value of 3
                // picks the fourth drawable in that array.
                icon = currentIconArray.getResourceId( currentProfile.getIcon(), -1 );
                currentIconArray.recycle();
            }

            text = currentProfile.getName();
        }

        // When no widgets are placed, appWidgetIds is empty and this loop does nothing, although
        // the profile lookup above has already run.
        for( int widgetId : appWidgetIds )
        {
            RemoteViews remoteViews = new RemoteViews( getPackageName(), R.layout.dialog_widget );
            remoteViews.setImageViewResource( R.id.appwidget_button, icon );
            remoteViews.setTextViewText( R.id.appwidget_text, text );

            Intent intentClick;
            if( openMainActivity )
            {
                intentClick = new Intent( this, MainActivity.class );
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service, and
                // CLEAR_TASK makes MainActivity the only activity in its task.
                intentClick.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            }
            else
            {
                // "from" 14 marks the profile as chosen in the widget dialog
                intentClick = new Intent( this, DialogProfiles.class );
                // SINGLE_TOP reuses a DialogProfiles instance that is already at the top of the
                // stack instead of stacking a second one.
                intentClick.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                intentClick.putExtra( "from", 14 );
            }

            // Every widget uses request code 1, so with FLAG_UPDATE_CURRENT they share one
            // PendingIntent whose extras are replaced by the latest intent, and FLAG_IMMUTABLE
            // stops the launcher from altering it.
            PendingIntent pendingIntent = PendingIntent.getActivity( this, 1, intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
            remoteViews.setOnClickPendingIntent( R.id.widget, pendingIntent );

            // update widget
            appWidgetManager.updateAppWidget( widgetId, remoteViews );
        }
    }
}
