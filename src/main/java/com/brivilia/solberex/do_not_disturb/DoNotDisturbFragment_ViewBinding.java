/*
 * Connects DoNotDisturbFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the matching fragment field and attaches a listener that forwards clicks or spinner
 * selections to the fragment's handler. Six views are required and found with findRequiredView.
 * The other six come from findViewById, so their fields can be null and they get a listener only
 * when found. unbind reverses this by nulling the fragment fields and detaching every listener,
 * and it may run only once per binding.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.custom_views.MaterialPreference;

public class DoNotDisturbFragment_ViewBinding implements Unbinder {
    /**
     * unbind clears this field, and a null value marks the binding as already released.
     */
    private DoNotDisturbFragment target;

    /**
     * Each view that received a listener is kept so unbind can remove it; an optional view stays
     * null here when the layout lacks it.
     */
    private View systemCallsView;
    private View priorityCallsView;
    private View repeatCallersView;
    private View remindersView;
    private View eventsView;
    private View priorityNotificationsView;
    private View systemMessagesView;
    private View screenOnSwitchView;
    private View screenOffSwitchView;
    private View soundAndVibrationView;
    private View whenScreenIsOffView;
    private View whenScreenIsOnView;

    public DoNotDisturbFragment_ViewBinding(DoNotDisturbFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and its message names the field and
        // handler involved.
        view = Utils.findRequiredView(source, R.id.system_calls, "field 'mSystemCallsSpinner' and method 'onSystemCallsSelected'");
        target.mSystemCallsSpinner = Utils.castView(view, R.id.system_calls, "field 'mSystemCallsSpinner'", Spinner.class);
        systemCallsView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new SystemCallsSelectedListener(this, target));

        // Optional lookup: a missing view leaves mPriorityCalls null and attaches no listener,
        // which is why the fragment null-checks this field.
        view = source.findViewById(R.id.priority_calls);
        target.mPriorityCalls = Utils.castView(view, R.id.priority_calls, "field 'mPriorityCalls'", MaterialPreference.class);
        if (view != null) {
            priorityCallsView = view;
            view.setOnClickListener(new PriorityCallsClickListener(this, target));
        }

        view = Utils.findRequiredView(source, R.id.repeat_callers, "field 'mSwitchRepeatCallers' and method 'onRepeatCallers'");
        target.mSwitchRepeatCallers = Utils.castView(view, R.id.repeat_callers, "field 'mSwitchRepeatCallers'", CustomSwitchPreference.class);
        repeatCallersView = view;
        view.setOnClickListener(new RepeatCallersClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.reminders, "field 'mRemindersSwitch' and method 'onReminders'");
        target.mRemindersSwitch = Utils.castView(view, R.id.reminders, "field 'mRemindersSwitch'", CustomSwitchPreference.class);
        remindersView = view;
        view.setOnClickListener(new RemindersClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.events, "field 'mEventsSwitch' and method 'onEvents'");
        target.mEventsSwitch = Utils.castView(view, R.id.events, "field 'mEventsSwitch'", CustomSwitchPreference.class);
        eventsView = view;
        view.setOnClickListener(new EventsClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.priority_notifications, "field 'mPriorityNotifications' and method 'onPriorityNotifications'");
        target.mPriorityNotifications = Utils.castView(view, R.id.priority_notifications, "field 'mPriorityNotifications'", MaterialPreference.class);
        priorityNotificationsView = view;
        view.setOnClickListener(new PriorityNotificationsClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.system_messages, "field 'mSystemMessagesSpinner' and method 'onSystemMessagesSelected'");
        target.mSystemMessagesSpinner = Utils.castView(view, R.id.system_messages, "field 'mSystemMessagesSpinner'", Spinner.class);
        systemMessagesView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new SystemMessagesSelectedListener(this, target));

        // Both disturbance switches are optional as well, and the fragment only fills them when
        // both were found.
        view = source.findViewById(R.id.disturbance_screen_on);
        target.mDisturbanceScreenOnSwitch = Utils.castView(view, R.id.disturbance_screen_on, "field 'mDisturbanceScreenOnSwitch'", CustomSwitchPreference.class);
        if (view != null) {
            screenOnSwitchView = view;
            view.setOnClickListener(new SuppressVisualEffectsScreenOnClickListener(this, target));
        }

        view = source.findViewById(R.id.disturbance_screen_off);
        target.mDisturbanceScreenOffSwitch = Utils.castView(view, R.id.disturbance_screen_off, "field 'mDisturbanceScreenOffSwitch'", CustomSwitchPreference.class);
        if (view != null) {
            screenOffSwitchView = view;
            view.setOnClickListener(new SuppressVisualEffectsScreenOffClickListener(this, target));
        }

        view = source.findViewById(R.id.sound_and_vibration);
        target.mSoundAndVibration = Utils.castView(view, R.id.sound_and_vibration, "field 'mSoundAndVibration'", MaterialPreference.class);
        if (view != null) {
            soundAndVibrationView = view;
            view.setOnClickListener(new SoundAndVibrationClickListener(this, target));
        }

        view = source.findViewById(R.id.when_screen_is_off);
        target.mBlockWhenScreenIsOff = Utils.castView(view, R.id.when_screen_is_off, "field 'mBlockWhenScreenIsOff'", MaterialPreference.class);
        if (view != null) {
            whenScreenIsOffView = view;
            view.setOnClickListener(new WhenScreenIsOffClickListener(this, target));
        }

        view = source.findViewById(R.id.when_screen_is_on);
        target.mBlockWhenScreenIsOn = Utils.castView(view, R.id.when_screen_is_on, "field 'mBlockWhenScreenIsOn'", MaterialPreference.class);
        if (view != null) {
            whenScreenIsOnView = view;
            view.setOnClickListener(new WhenScreenIsOnClickListener(this, target));
        }
    }

    @Override
    public void unbind() {
        DoNotDisturbFragment target = this.target;
        // Clearing target first makes a second call throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the fragment's null checks skip the views once its view is gone.
        target.mSystemCallsSpinner = null;
        target.mPriorityCalls = null;
        target.mSwitchRepeatCallers = null;
        target.mRemindersSwitch = null;
        target.mEventsSwitch = null;
        target.mPriorityNotifications = null;
        target.mSystemMessagesSpinner = null;
        target.mDisturbanceScreenOnSwitch = null;
        target.mDisturbanceScreenOffSwitch = null;
        target.mSoundAndVibration = null;
        target.mBlockWhenScreenIsOff = null;
        target.mBlockWhenScreenIsOn = null;

        ((AdapterView<?>) systemCallsView).setOnItemSelectedListener(null);
        systemCallsView = null;
        if (priorityCallsView != null) {
            priorityCallsView.setOnClickListener(null);
            priorityCallsView = null;
        }
        // Required views always received a listener in the constructor, so they are detached
        // without a null check; the optional views below are checked first.
        repeatCallersView.setOnClickListener(null);
        repeatCallersView = null;
        remindersView.setOnClickListener(null);
        remindersView = null;
        eventsView.setOnClickListener(null);
        eventsView = null;
        priorityNotificationsView.setOnClickListener(null);
        priorityNotificationsView = null;
        ((AdapterView<?>) systemMessagesView).setOnItemSelectedListener(null);
        systemMessagesView = null;
        if (screenOnSwitchView != null) {
            screenOnSwitchView.setOnClickListener(null);
            screenOnSwitchView = null;
        }
        if (screenOffSwitchView != null) {
            screenOffSwitchView.setOnClickListener(null);
            screenOffSwitchView = null;
        }
        if (soundAndVibrationView != null) {
            soundAndVibrationView.setOnClickListener(null);
            soundAndVibrationView = null;
        }
        if (whenScreenIsOffView != null) {
            whenScreenIsOffView.setOnClickListener(null);
            whenScreenIsOffView = null;
        }
        if (whenScreenIsOnView != null) {
            whenScreenIsOnView.setOnClickListener(null);
            whenScreenIsOnView = null;
        }
    }
}
