/*
 * An accessibility service that subscribes only to notification state changes and passes them to
 * NotificationEventHandler. It forwards events only when the notification listener route is
 * unsupported or its access has not been granted, and otherwise ignores them.
 */
package com.brivilia.solberex.priority_notifications;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

public class NotificationAccessibilityListener extends AccessibilityService
{
	@Override
	public void onAccessibilityEvent( AccessibilityEvent event )
	{
        if( !NotificationAccessState.isNotificationListenerSupported() || !NotificationAccessState.hasNotificationAccess() )
        {
            if( event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED )
            {
                NotificationEventHandler.handleAccessibilityEvent( this, event );
            }
        }
	}

	@Override
	public void onInterrupt()
	{
	}

	@Override
	public void onServiceConnected()
	{
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
		// The system waits 100 ms after the latest event of this type before delivering it, so a
		// rapid burst of notifications produces fewer callbacks.
		info.notificationTimeout = 100;
		this.setServiceInfo( info );
	}
}
