/*
 * Builds the first-run welcome screen. onCreate wires up a swipe panel, two unlink checkboxes that
 * each open a confirmation dialog, an optional notification access checkbox and a start button,
 * and each click is handled by a separate listener object that is given this activity. Each dialog
 * carries unlinkNotificationId or unlinkSystemId. When checkUnlinkOption is called with one of
 * those ids, the matching box is ticked. onResume re-syncs the access checkbox with
 * NotificationAccessState, so the box reflects access granted or revoked while the activity was in
 * the background.
 */
package com.brivilia.solberex;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.brivilia.solberex.dialogs.confirm.ConfirmDialog;
import com.brivilia.solberex.dialogs.confirm.UnlinkListener;
import com.brivilia.solberex.priority_notifications.NotificationAccessState;

public class WelcomeActivity extends AppCompatActivity implements UnlinkListener
{
    View customElevation;
    TextView startButton;
    CheckBox unlinkNotificationsBox, unlinkSystemBox, notificationAccessBox;
    /**
     * These ids tag the two ConfirmDialogs, and checkUnlinkOption compares against them to decide
     * which box to tick, so the two values must stay distinct.
     */
    private int unlinkNotificationId = 1, unlinkSystemId = 2;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.welcome_activity );

        customElevation = findViewById( R.id.custom_elevation );

        startButton = (TextView)findViewById( R.id.start_button );
        unlinkNotificationsBox = (CheckBox)findViewById( R.id.unlink_notifications );
        unlinkSystemBox = (CheckBox)findViewById( R.id.unlink_system );


        SwipeLayout swipeLayout = (SwipeLayout)findViewById( R.id.swipe_layout );
        swipeLayout.setShowMode( SwipeLayout.ShowMode.LayDown );
        swipeLayout.a( true );
        // Clearing the edge map before addDrag leaves Bottom as the only drag edge, with
        // initial_setup as the view it reveals.
        swipeLayout.getDragEdgeMap().clear();
        swipeLayout.addDrag( SwipeLayout.DragEdge.Bottom, findViewById( R.id.initial_setup ) );
        swipeLayout.a( new SwipeListener( this ) );

        ConfirmDialog dialog = ConfirmDialog.newInstance( unlinkNotificationId, getString( R.string.preference_unlink_notification_title ), getString( R.string.preference_unlink_notification_description ), getString( R.string.cancel ), getString( R.string.unlink ) );
        UnlinkNotificationClickListener listener = new UnlinkNotificationClickListener( this, dialog );
        unlinkNotificationsBox.setOnClickListener( listener );
        // The dialog variable is reused here, but the first instance is already held by listener,
        // so reassigning the variable does not change what the first checkbox opens.
        dialog = ConfirmDialog.newInstance( unlinkSystemId, getString( R.string.preference_unlink_system_title ), getString( R.string.preference_unlink_system_description ), getString( R.string.cancel ), getString( R.string.unlink ) );
        UnlinkSystemClickListener listener2 = new UnlinkSystemClickListener( this, dialog );
        unlinkSystemBox.setOnClickListener( listener2 );

        if( Build.VERSION.SDK_INT < 21 )
        { // notification access needs Lollipop or higher, hide the option
            findViewById( R.id.notification_access_layout ).setVisibility( View.GONE );
        }
        else
        {
            // notificationAccessBox stays null below API 21, which is why onResume repeats the
            // same SDK check before touching it.
            notificationAccessBox = (CheckBox)findViewById( R.id.notificiation_access );
            notificationAccessBox.setOnClickListener( new NotificationAccessClickListener( this ) );
        }

        startButton.setOnClickListener( new StartButtonClickListener( this ) );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if( Build.VERSION.SDK_INT >= 21 )
        {
            // The box is flipped only when it disagrees with the real state, for example when
            // access was granted in system settings while the box was still unchecked.
            if( NotificationAccessState.hasNotificationAccess() && !notificationAccessBox.isChecked() )
            {
                notificationAccessBox.setChecked( true );
            }
            else if( !NotificationAccessState.hasNotificationAccess() && notificationAccessBox.isChecked() )
            {
                notificationAccessBox.setChecked( false );
            }
        }
    }

    @Override
    public void checkUnlinkOption( int which )
    {
        // An id that matches neither dialog leaves both boxes unchanged.
        if( which == unlinkNotificationId )
        {
            unlinkNotificationsBox.setChecked( true );
        }
        else if( which == unlinkSystemId )
        {
            unlinkSystemBox.setChecked( true );
        }
    }
}
