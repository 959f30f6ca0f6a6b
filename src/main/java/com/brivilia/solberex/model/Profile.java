/*
 * Holds one sound profile: volumes, tone URIs as strings, vibration and priority flags, and three
 * call groups (contacts, unknown, hidden) that are each stored as a volume, a vibrate flag and a
 * tone. The call groups are exposed as CallItem values that are built on demand and copied back on
 * set, so a CallItem is never kept. Tone strings convert to and from Uri by RingtoneManager type
 * through getTone and setTone. getMode remaps the stored mode on Android 9 and later.
 * Profile$$Parcelable moves every field, including the deprecated ones, through these getters and
 * setters.
 */
package com.brivilia.solberex.model;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import solberex.listener.Identifiable;

import org.parceler.Parcel;

@Parcel
public class Profile implements Identifiable, Cloneable {

    /**
     * Returned through the Identifiable contract by getId and carried across parcels as a long.
     */
    private long id;
    private int icon;
    private String name;
    /**
     * The raw stored value. Callers that use getMode may see it remapped, while setMode always
     * stores what it is given.
     */
    private int mode;
    private int order;


    /**
     * The int fields here hold values as the caller passes them; no setter checks their range.
     */
    private int priorityCategories;
    private int ring_vol;

    private int notif_vol;

    private int media_vol;
    /**
     * Stored as a Uri string so it can be written as a plain String; getTone and setTone convert
     * it to and from Uri.
     */
    private String call_tone;

    private int system_vol;

    private int alarm_vol;
    private boolean media_enabled;


    /**
     * The deprecated flags still take part in parcelling, so removing one requires changing both
     * write and read in Profile$$Parcelable.
     */
    @Deprecated
    private boolean unknownNumbers;
    @Deprecated
    private boolean hiddenNumbers;
    private String notif_tone;


    private String alarm_tone;
    private int voice_call;

    @Deprecated
    private boolean allContactsNumbers;
    private int call_silent;

    private int vibrate_when_ringing;


    /**
     * Serialized with the rest of the profile; nothing in this class reads it.
     */
    private boolean selected;


    private boolean notificationSound;
    private boolean notificationVibrate;
    private boolean notificationScreenOff;
    private boolean systemPriorityReminders;
    private boolean systemPriorityEvents;
    private boolean systemPriorityRepeatCallers;
    private int suppressedEffects;
    private boolean suppressVisualEffectsScreenOff;
    private boolean suppressVisualEffectsScreenOn;
    private int systemPriorityCalls;
    private int systemPriorityMessages;

    /**
     * Deprecated, but still written and read as an int in the parcel sequence.
     */
    @Deprecated
    private int notif_silent;

    //Start New Calls
    private int contactsCallVolume;

    /**
     * Together with the volume and tone fields beside it, this makes up the contact-call group
     * that getContactCalls packs into a CallItem and setContactCalls unpacks.
     */
    private boolean contactsCallVibrate;

    private String contactsCallTone;

    private int unknownCallsVolume;
    private boolean unknownCallsVibrate;
    private String unknownCallsTone;

    /**
     * The hidden-call group, exposed only through getHiddenCalls and setHiddenCalls apart from its
     * own field accessors.
     */
    private int hiddenCallsVolume;
    private boolean hiddenCallsVibrate;
    private String hiddenCallsTone;
//End Calls

    @Override
    public Object clone() {
        // All fields are primitives or immutable Strings, so the shallow copy from Object.clone
        // shares no mutable state with the original.
        Object clone = null;
        try {
            // Profile implements Cloneable, so this call does not throw and the catch branch is
            // not reached.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            //Cant happen
            throw new Error(e);
        }
        return clone;
    }


    /**
     * A new CallItem is built on every call, so changing the returned item has no effect on this
     * profile until it is passed to setContactCalls.
     */
    public CallItem getContactCalls() {
        CallItem item = new CallItem();
        item.setVolume(contactsCallVolume);
        item.setVibrate(contactsCallVibrate);
        item.setCustomRingtone(contactsCallTone);
        return item;
    }
    public CallItem getHiddenCalls(){
        CallItem item = new CallItem();
        item.setVolume(hiddenCallsVolume);
        item.setVibrate(hiddenCallsVibrate);
        item.setCustomRingtone(hiddenCallsTone);
        return item;
    }

    /**
     * On Android 9 and later the result is narrowed to two values. For example, a stored 1000
     * returns 1000, while a stored 0 or 1002 returns 1001. Earlier versions get the stored value
     * unchanged.
     */
    public int getMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mode == 1000 ? 1000 : 1001;
        } else {
            return mode;
        }
    }

    /**
     * Maps a RingtoneManager type to its stored tone string and parses it with Uri.parse. The
     * result is null when no tone is stored for that type.
     */
    public Uri getTone(int ringType) {
        switch (ringType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                if (notif_tone != null) {
                    return Uri.parse(notif_tone);
                }
                break;
            case RingtoneManager.TYPE_RINGTONE:
                if (call_tone != null) {
                    return Uri.parse(call_tone);
                }
                break;
            case RingtoneManager.TYPE_ALARM:
                if (alarm_tone != null) {
                    return Uri.parse(alarm_tone);
                }
                break;
            // Any type other than notification, ringtone or alarm has no stored tone.
            default:
                return null;
        }
        // Reached when a supported type has no stored tone, since each case breaks out on null.
        return null;
    }

    /**
     * Like getContactCalls, this returns a fresh snapshot of the three unknown-call fields.
     */
    public CallItem getUnknownCalls() {
        CallItem item = new CallItem();
        item.setVolume(unknownCallsVolume);
        item.setVibrate(unknownCallsVibrate);
        item.setCustomRingtone(unknownCallsTone);
        return item;
    }

    /**
     * item must not be null, since its getters are called at once. Its three values are copied, so
     * later changes to item do not reach this profile.
     */
    public void setContactCalls(CallItem item) {
        this.contactsCallVolume = item.getVolume();
        this.contactsCallVibrate = item.isVibrate();
        this.contactsCallTone = item.getCustomRingtone();
    }

    public void setHiddenCalls(CallItem item) {
        this.hiddenCallsVolume = item.getVolume();
        this.hiddenCallsVibrate = item.isVibrate();
        this.hiddenCallsTone = item.getCustomRingtone();
    }

    /**
     * Counterpart to getTone. It stores the Uri's string form for the matching type, and a null
     * tone clears the stored value. Unsupported types are ignored silently.
     */
    public void setTone(int ringType, Uri tone) {
        switch (ringType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                this.setNotif_tone(tone != null ? tone.toString() : null);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                this.setCall_tone(tone != null ? tone.toString() : null);
                break;
            case RingtoneManager.TYPE_ALARM:
                this.setAlarm_tone(tone != null ? tone.toString() : null);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the three values out of item, which must not be null, into the flat unknown-call
     * fields.
     */
    public void setUnknownCalls(CallItem item) {
        this.unknownCallsVolume = item.getVolume();
        this.unknownCallsVibrate = item.isVibrate();
        this.unknownCallsTone = item.getCustomRingtone();
    }

    public String getAlarm_tone() {
        return alarm_tone;
    }

    public int getAlarm_vol() {
        return alarm_vol;
    }

    public int getCall_silent() {
        return call_silent;
    }

    public String getCall_tone() {
        return call_tone;
    }

    public String getContactsCallTone() {
        return contactsCallTone;
    }

    public int getContactsCallVolume() {
        return contactsCallVolume;
    }

    public String getHiddenCallsTone() {
        return hiddenCallsTone;
    }

    public int getHiddenCallsVolume() {
        return hiddenCallsVolume;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Satisfies Identifiable with the stored id.
     */
    @Override
    public long getId() {
        return id;
    }

    public int getMedia_vol() {
        return media_vol;
    }

    public String getName() {
        return name;
    }

    /**
     * Still called by the parcel writer, so it stays in use even though it is deprecated.
     */
    @Deprecated
    public int getNotif_silent() {
        return notif_silent;
    }

    public String getNotif_tone() {
        return notif_tone;
    }

    public int getNotif_vol() {
        return notif_vol;
    }

    public int getOrder() {
        return order;
    }

    public int getPriorityCategories() {
        return priorityCategories;
    }

    public int getRing_vol() {
        return ring_vol;
    }

    public int getSuppressedEffects() {
        return suppressedEffects;
    }

    public int getSystemPriorityCalls() {
        return systemPriorityCalls;
    }

    public int getSystemPriorityMessages() {
        return systemPriorityMessages;
    }

    public int getSystem_vol() {
        return system_vol;
    }

    public String getUnknownCallsTone() {
        return unknownCallsTone;
    }

    public int getUnknownCallsVolume() {
        return unknownCallsVolume;
    }

    public int getVibrate_when_ringing() {
        return vibrate_when_ringing;
    }

    public int getVoice_call() {
        return voice_call;
    }

    @Deprecated
    public boolean isAllContactsNumbers() {
        return allContactsNumbers;
    }

    public boolean isContactsCallVibrate() {
        return contactsCallVibrate;
    }

    public boolean isHiddenCallsVibrate() {
        return hiddenCallsVibrate;
    }

    @Deprecated
    public boolean isHiddenNumbers() {
        return hiddenNumbers;
    }

    public boolean isMedia_enabled() {
        return media_enabled;
    }

    public boolean isNotificationScreenOff() {
        return notificationScreenOff;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }

    public boolean isNotificationVibrate() {
        return notificationVibrate;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSuppressVisualEffectsScreenOff() {
        return suppressVisualEffectsScreenOff;
    }

    public boolean isSuppressVisualEffectsScreenOn() {
        return suppressVisualEffectsScreenOn;
    }

    public boolean isSystemPriorityEvents() {
        return systemPriorityEvents;
    }

    public boolean isSystemPriorityReminders() {
        return systemPriorityReminders;
    }

    public boolean isSystemPriorityRepeatCallers() {
        return systemPriorityRepeatCallers;
    }

    public boolean isUnknownCallsVibrate() {
        return unknownCallsVibrate;
    }

    @Deprecated
    public boolean isUnknownNumbers() {
        return unknownNumbers;
    }

    public void setAlarm_tone(String alarm_tone) {
        this.alarm_tone = alarm_tone;
    }

    public void setAlarm_vol(int alarm_vol) {
        this.alarm_vol = alarm_vol;
    }

    @Deprecated
    public void setAllContactsNumbers(boolean allContactsNumbers) {
        this.allContactsNumbers = allContactsNumbers;
    }

    public void setCall_silent(int call_silent) {
        this.call_silent = call_silent;
    }

    public void setCall_tone(String call_tone) {
        this.call_tone = call_tone;
    }

    public void setContactsCallTone(String contactsCallTone) {
        this.contactsCallTone = contactsCallTone;
    }

    public void setContactsCallVibrate(boolean contactsCallVibrate) {
        this.contactsCallVibrate = contactsCallVibrate;
    }

    public void setContactsCallVolume(int contactsCallVolume) {
        this.contactsCallVolume = contactsCallVolume;
    }

    public void setHiddenCallsTone(String hiddenCallsTone) {
        this.hiddenCallsTone = hiddenCallsTone;
    }

    public void setHiddenCallsVibrate(boolean hiddenCallsVibrate) {
        this.hiddenCallsVibrate = hiddenCallsVibrate;
    }

    public void setHiddenCallsVolume(int hiddenCallsVolume) {
        this.hiddenCallsVolume = hiddenCallsVolume;
    }

    @Deprecated
    public void setHiddenNumbers(boolean hiddenNumbers) {
        this.hiddenNumbers = hiddenNumbers;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMedia_enabled(boolean media_enabled) {
        this.media_enabled = media_enabled;
    }

    public void setMedia_vol(int media_vol) {
        this.media_vol = media_vol;
    }

    /**
     * Stores the value unchanged; any remapping happens only when the value is read through
     * getMode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Deprecated
    public void setNotif_silent(int notif_silent) {
        this.notif_silent = notif_silent;
    }

    public void setNotif_tone(String notif_tone) {
        this.notif_tone = notif_tone;
    }

    public void setNotif_vol(int notif_vol) {
        this.notif_vol = notif_vol;
    }

    public void setNotificationScreenOff(boolean notificationScreenOff) {
        this.notificationScreenOff = notificationScreenOff;
    }

    public void setNotificationSound(boolean notificationSound) {
        this.notificationSound = notificationSound;
    }

    public void setNotificationVibrate(boolean notificationVibrate) {
        this.notificationVibrate = notificationVibrate;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriorityCategories(int priorityCategories) {
        this.priorityCategories = priorityCategories;
    }

    public void setRing_vol(int ring_vol) {
        this.ring_vol = ring_vol;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSuppressVisualEffectsScreenOff(boolean suppressVisualEffectsScreenOff) {
        this.suppressVisualEffectsScreenOff = suppressVisualEffectsScreenOff;
    }

    public void setSuppressVisualEffectsScreenOn(boolean suppressVisualEffectsScreenOn) {
        this.suppressVisualEffectsScreenOn = suppressVisualEffectsScreenOn;
    }

    public void setSuppressedEffects(int suppressedEffects) {
        this.suppressedEffects = suppressedEffects;
    }

    public void setSystemPriorityCalls(int systemPriorityCalls) {
        this.systemPriorityCalls = systemPriorityCalls;
    }

    public void setSystemPriorityEvents(boolean systemPriorityEvents) {
        this.systemPriorityEvents = systemPriorityEvents;
    }

    public void setSystemPriorityMessages(int systemPriorityMessages) {
        this.systemPriorityMessages = systemPriorityMessages;
    }

    public void setSystemPriorityReminders(boolean systemPriorityReminders) {
        this.systemPriorityReminders = systemPriorityReminders;
    }

    public void setSystemPriorityRepeatCallers(boolean systemPriorityRepeatCallers) {
        this.systemPriorityRepeatCallers = systemPriorityRepeatCallers;
    }

    public void setSystem_vol(int system_vol) {
        this.system_vol = system_vol;
    }

    public void setUnknownCallsTone(String unknownCallsTone) {
        this.unknownCallsTone = unknownCallsTone;
    }

    public void setUnknownCallsVibrate(boolean unknownCallsVibrate) {
        this.unknownCallsVibrate = unknownCallsVibrate;
    }

    public void setUnknownCallsVolume(int unknownCallsVolume) {
        this.unknownCallsVolume = unknownCallsVolume;
    }

    @Deprecated
    public void setUnknownNumbers(boolean unknownNumbers) {
        this.unknownNumbers = unknownNumbers;
    }

    public void setVibrate_when_ringing(int vibrate_when_ringing) {
        this.vibrate_when_ringing = vibrate_when_ringing;
    }

    public void setVoice_call(int voice_call) {
        this.voice_call = voice_call;
    }


    /**
     * Returns the profile name, or null when it is unset.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
