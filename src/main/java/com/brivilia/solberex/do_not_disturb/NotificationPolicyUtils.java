/*
 * Turns app profiles into Android's Do Not Disturb notification policy and builds the summary text
 * shown for them. applyProfilePolicy and resetPolicy read the system NotificationManager policy,
 * adjust priority-category bits through setFlag, and write a new Policy whose constructor depends
 * on the SDK level. The describe methods only read their arguments and return a comma-joined list
 * of string resources, or a fallback string when nothing is enabled. Call and notification rules
 * share one test: a rule counts as on when its volume is nonzero or it vibrates.
 */
package com.brivilia.solberex.do_not_disturb;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.profiles.ProfileHelper;
import app.ui.DeviceUtils;
import app.ui.FlagUtils;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class NotificationPolicyUtils {
    /**
     * Replaces the whole policy. Call and message senders are set to -1 and, from N on, suppressed
     * effects to 0. On P and later, alarms and media are always allowed, and the system (touch
     * sounds) bit is copied from the current policy, so its setting survives the reset. Before P,
     * the categories come from getDefaultPriorityCategories. setNotificationPolicy throws a
     * SecurityException if the app lacks notification policy access.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void resetPolicy() {
        NotificationManager nm = (NotificationManager) SolbeRexApp.getAppContext().getSystemService(Context
                .NOTIFICATION_SERVICE);
        NotificationManager.Policy policy;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationManager.Policy currentPolicy = nm.getNotificationPolicy();
            int defaultPriorityCategories = setFlag(0, true,
                    NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS);
            defaultPriorityCategories = setFlag(defaultPriorityCategories, true,
                    NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA);
            boolean allowSystem = (currentPolicy.priorityCategories
                    & NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM) != 0;
            defaultPriorityCategories = setFlag(defaultPriorityCategories, allowSystem,
                    NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM);
            policy = new NotificationManager.Policy(defaultPriorityCategories, -1, -1, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int defaultPriorityCategories = getDefaultPriorityCategories();
            policy = new NotificationManager.Policy(defaultPriorityCategories, -1, -1, 0);
        } else {
            int defaultPriorityCategories = getDefaultPriorityCategories();
            // Below N the three-argument constructor is used, because the suppressed-effects
            // parameter only exists from N.
            policy = new NotificationManager.Policy(defaultPriorityCategories, -1, -1);
        }
        nm.setNotificationPolicy(policy);
    }

    /**
     * callRules must hold at least three items: index 0 is read as hidden numbers, 1 as unknown
     * numbers and 2 as all contacts. Group contacts are consulted only when all contacts is off,
     * and they add a single groups label however many groups are on. Example: all three defaults
     * silent, one group vibrating and one contact number give the groups label followed by the
     * selected-contacts label.
     */
    static String describeCallRules(Context context, List<CallItem> callRules, List<GroupContact>
            groupContacts, List<?> contactNumbers) {
        List<String> enabledRules = new ArrayList<>();
        if (callRules.get(0).getVolume() != 0 || callRules.get(0).isVibrate()) {
            enabledRules.add(context.getString(R.string.hidden_numbers));
        }

        if (callRules.get(1).getVolume() != 0 || callRules.get(1).isVibrate()) {
            enabledRules.add(context.getString(R.string.unknown_numbers));
        }

        boolean isAllContactsEnabled = callRules.get(2).getVolume() != 0 || callRules.get(2).isVibrate();
        if (isAllContactsEnabled) {
            enabledRules.add(context.getString(R.string.all_contacts));
        } else if (groupContacts != null && groupContacts.size() > 0) {
            for (int i = 0; i < groupContacts.size(); i++) {
                if (groupContacts.get(i).getVolume() != 0 || groupContacts.get(i).isVibrate()) {
                    enabledRules.add(context.getString(R.string.google_groups));
                    break;
                }
            }
        }

        if (contactNumbers != null && contactNumbers.size() > 0) {
            enabledRules.add(context.getString(R.string.do_not_disturb_selected_contacts));
        }

        if (enabledRules.size() > 0)
            return TextUtils.join(", ", enabledRules);
        else
            return context.getString(R.string.do_not_disturb_no_rules);
    }

    /**
     * The default rule adds exactly one label when it sounds or vibrates, using the screen-off
     * wording if isScreenOff is set. Any non-empty definedRules list then adds the
     * selected-notifications label.
     */
    static String describeNotificationRules(Context context, DefaultNotification defaultRules,
                                            List<?> definedRules) {
        List<String> enabledRules = new ArrayList<>();
        if (defaultRules.isSound() || defaultRules.isVibrate()) {
            if (defaultRules.isScreenOff()) {
                enabledRules.add(context.getString(R.string.do_not_disturb_all_notifications_screen_off));
            } else {
                enabledRules.add(context.getString(R.string.do_not_disturb_all_notifications));
            }
        }

        if (definedRules != null && definedRules.size() > 0) {
            enabledRules.add(context.getString(R.string.do_not_disturb_selected_notifications));
        }

        if (enabledRules.size() > 0)
            return TextUtils.join(", ", enabledRules);
        else
            return context.getString(R.string.do_not_disturb_no_rules);
    }

    /**
     * Base categories for resetPolicy below P: alarms on Samsung devices, 0 (nothing let through)
     * everywhere else.
     */
    private static int getDefaultPriorityCategories() {

        int priorityCategories = 0;
        if (DeviceUtils.isSamsung())
        priorityCategories = withAlarmsAllowed(0);

        return priorityCategories;
    }

    /**
     * Zero categories return the muted string straight away. Otherwise the alarms, media and
     * touch-sounds labels are collected in that fixed order, lower-cased, and appended after the
     * muted-but-allow prefix. Example: with all three bits set, the first two are comma-joined and
     * the localized "and" precedes the last. With one bit set, that label is appended alone.
     */
    static String describeAllowedSounds(Context context, int priorityCategories) {
        List<String> enabledSources = new ArrayList<>();
        String sourcesText = "";
        if (priorityCategories == 0) {
            return context.getString(R.string.muted);
        } else {
            if (FlagUtils.hasFlags(priorityCategories, NotificationManager.Policy
                    .PRIORITY_CATEGORY_ALARMS)) {
                enabledSources.add(context.getString(R.string.alarms).toLowerCase());
            }
            if (FlagUtils.hasFlags(priorityCategories, NotificationManager.Policy
                    .PRIORITY_CATEGORY_MEDIA)) {
                enabledSources.add(context.getString(R.string.media).toLowerCase());
            }

            if (FlagUtils.hasFlags(priorityCategories, NotificationManager.Policy
                    .PRIORITY_CATEGORY_SYSTEM)) {
                enabledSources.add(context.getString(R.string.touch_sounds).toLowerCase());
            }

            sourcesText = context.getString(R.string.muted_but_allow) + " ";
            if (enabledSources.size() > 1) {
                String allowedString = TextUtils.join(", ", enabledSources.subList(0,
                        enabledSources.size() - 1));
                allowedString += " " + context.getString(R.string.and) + " " +
                        enabledSources.get(enabledSources.size() - 1);
                sourcesText += allowedString;
            } else {
                sourcesText += enabledSources.get(0);
            }
        }
        return sourcesText;
    }

    /**
     * effectNames is a string-array resource whose entries line up with
     * DoNotDisturbFragment.suppressedEffectFlags starting at firstEffectIndex. The range is
     * half-open, so lastEffectIndex itself is not tested. Example: first 2 and last 5 test flags
     * 2, 3 and 4, taking labels from array positions 0, 1 and 2.
     */
    static String describeHiddenEffects(Context context, int effectNames,
                                        int suppressedEffects, int firstEffectIndex, int lastEffectIndex) {
        String[] effectsList = context.getResources().getStringArray(effectNames);
        List<String> hiddenEffects = new ArrayList<>();

        for (int i = firstEffectIndex; i < lastEffectIndex; i++) {
            int effectFlag = DoNotDisturbFragment.suppressedEffectFlags[i];
            if (FlagUtils.hasFlags(suppressedEffects, effectFlag))
                hiddenEffects.add(effectsList[i - firstEffectIndex]);
        }

        if (hiddenEffects.size() > 0)
            return TextUtils.join(", ", hiddenEffects);
        else
            return context.getString(R.string.notifications_visual_not_hidden);
    }

    /**
     * Lists a profile in a fixed order: callers, repeat callers, app calls, reminders, events,
     * messages, app notifications, then visual effects. Call and message levels use 0 for anyone,
     * 1 for contacts and 2 for starred, the codes toSenderLevel maps, and -1 adds no label. A null
     * context returns null before the profile is read.
     */
    public static String describeProfileRules(Context context, Profile profile,
                                              List<CallItem> callRules,
                                              List<GroupContact> callGroupRules,
                                              List<?> callAppRules,
                                              DefaultNotification notificationRules,
                                              List<?> notificationApps) {
        if (context == null)
            return null;
        List<String> enabledRules = new ArrayList<>();

        if (profile.getSystemPriorityCalls() == 0) {
            enabledRules.add(context.getString(R.string.do_not_disturb_all_callers));
        } else if (profile.getSystemPriorityCalls() == 1) {
            enabledRules.add(context.getString(R.string.do_not_disturb_contacts_callers));
        } else if (profile.getSystemPriorityCalls() == 2) {
            enabledRules.add(context.getString(R.string.do_not_disturb_starred_callers));
        }
        // Repeat callers is left out at level 0, where the all-callers label is already listed.
        if (profile.getSystemPriorityCalls() != 0 && profile.isSystemPriorityRepeatCallers()) {
            enabledRules.add(context.getString(R.string.repeat_callers));
        }
        // App calls are listed only when system call priority is fully off (level -1 and no repeat
        // callers) but the app's own call rules still let calls through.
        if (profile.getSystemPriorityCalls() == -1 && !profile.isSystemPriorityRepeatCallers() &&
                hasAppCalls(callRules, callGroupRules, callAppRules)) {
            enabledRules.add(context.getString(R.string.app_calls));
        }

        if (profile.isSystemPriorityReminders()) {
            enabledRules.add(context.getString(R.string.reminders));
        }

        if (profile.isSystemPriorityEvents()) {
            enabledRules.add(context.getString(R.string.events));
        }

        if (profile.getSystemPriorityMessages() == 0) {
            enabledRules.add(context.getString(R.string.do_not_disturb_all_messages));
        } else if (profile.getSystemPriorityMessages() == 1) {
            enabledRules.add(context.getString(R.string.do_not_disturb_contacts_messages));
        } else if (profile.getSystemPriorityMessages() == 2) {
            enabledRules.add(context.getString(R.string.do_not_disturb_starred_messages));
        }

        if (hasNotificationRules(notificationRules, notificationApps)) {
            enabledRules.add(context.getString(R.string.app_notifications));
        }

        // From P on, any nonzero suppressed-effects mask reads as partially hidden. N to O
        // describe the screen-on and screen-off switches, and earlier versions add nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (profile.getSuppressedEffects() != 0) {
                enabledRules.add(context.getString(R.string.visual_effects_partially_hidden));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (profile.isSuppressVisualEffectsScreenOn() && profile.isSuppressVisualEffectsScreenOff()) {
                enabledRules.add(context.getString(R.string.do_not_disturb_block_visual_on_off));
            } else if (profile.isSuppressVisualEffectsScreenOn()) {
                enabledRules.add(context.getString(R.string.do_not_disturb_block_visual_on));
            } else if (profile.isSuppressVisualEffectsScreenOff()) {
                enabledRules.add(context.getString(R.string.do_not_disturb_block_visual_off));
            }
        }

        if (enabledRules.size() > 0)
            return TextUtils.join(", ", enabledRules);
        else
            return context.getString(R.string.do_not_disturb_no_rules);
    }

    /**
     * Always false unless ProfileHelper reports the legacy policy API. Otherwise it is true when
     * any of the first three call rules or any group rule sounds or vibrates, or when callAppRules
     * is non-empty.
     */
    private static boolean hasAppCalls(List<CallItem> callRules, List<GroupContact>
            callGroupRules, List<?> callAppRules) {
        if (!ProfileHelper.isLegacyPolicyApi()) return false;

        if (callRules.get(0).getVolume() != 0 || callRules.get(0).isVibrate() ||
                callRules.get(1).getVolume() != 0 || callRules.get(1).isVibrate() ||
                callRules.get(2).getVolume() != 0 || callRules.get(2).isVibrate()) {
            return true;
        } else {
            if (callGroupRules != null && callGroupRules.size() > 0) {
                for (int i = 0; i < callGroupRules.size(); i++) {
                    if (callGroupRules.get(i).getVolume() != 0 ||
                            callGroupRules.get(i).isVibrate()) {
                        return true;
                    }
                }
            }
            return callAppRules != null && callAppRules.size() > 0;
        }
    }

    /**
     * True when the default notification rule sounds or vibrates, or when at least one per-app
     * entry exists. A null list counts as empty.
     */
    private static boolean hasNotificationRules(DefaultNotification notificationRules,
            List<?> notificationApps) {
        if (notificationRules.isSound() || notificationRules.isVibrate())
            return true;
        else if (notificationApps != null && notificationApps.size() > 0)
            return true;
        else return false;
    }

    /**
     * Starts from the system's current categories, so bits the profile does not control keep their
     * value, such as alarms and media before P on non-Samsung devices. Calls and messages are
     * enabled whenever their level isn't -1. Example: calls level 1 sets the calls bit and
     * priorityCalls to PRIORITY_SENDERS_CONTACTS. On P and later, alarms, media and system are
     * copied bit by bit from the profile's own categories, while older Samsung devices always get
     * alarms.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void applyProfilePolicy(Profile profile) {
        NotificationManager nm = (NotificationManager) SolbeRexApp.getAppContext().getSystemService(Context
                .NOTIFICATION_SERVICE);
        int priorityCategories = nm.getNotificationPolicy().priorityCategories;
        priorityCategories = setFlag(priorityCategories, profile.getSystemPriorityCalls() != -1,
                NotificationManager.Policy.PRIORITY_CATEGORY_CALLS);
        int priorityCalls = toSenderLevel(profile.getSystemPriorityCalls());
        priorityCategories = setFlag(priorityCategories, profile.isSystemPriorityRepeatCallers(),
                NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS);
        priorityCategories = setFlag(priorityCategories, profile.isSystemPriorityReminders(),
                NotificationManager.Policy.PRIORITY_CATEGORY_REMINDERS);
        priorityCategories = setFlag(priorityCategories, profile.isSystemPriorityEvents(),
                NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS);

        priorityCategories = setFlag(priorityCategories, profile.getSystemPriorityMessages() != -1,
                NotificationManager.Policy.PRIORITY_CATEGORY_MESSAGES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            priorityCategories = setFlag(priorityCategories, FlagUtils.hasFlags(profile.getPriorityCategories(),
                    NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS),
                    NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS);

            priorityCategories = setFlag(priorityCategories, FlagUtils.hasFlags(profile.getPriorityCategories(),
                    NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA),
                    NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA);
            priorityCategories = setFlag(priorityCategories, FlagUtils.hasFlags(profile.getPriorityCategories(),
                    NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM),
                    NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM);

        } else if (DeviceUtils.isSamsung()) {
            priorityCategories = withAlarmsAllowed(priorityCategories);
        }

        int priorityMessages = toSenderLevel(profile.getSystemPriorityMessages());
        int suppressedEffects = 0;
        // Suppressed effects come from the profile mask on P and later and from the two screen
        // switches on N to O. Below N they stay 0 and are not passed at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                suppressedEffects = profile.getSuppressedEffects();
            } else {
                suppressedEffects = setFlag(suppressedEffects,
                        profile.isSuppressVisualEffectsScreenOn(), NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_ON);
                suppressedEffects = setFlag(suppressedEffects,
                        profile.isSuppressVisualEffectsScreenOff(), NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_OFF);
            }
        }

        NotificationManager.Policy policy;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            policy = new NotificationManager.Policy(priorityCategories, priorityCalls, priorityMessages, suppressedEffects);
        else
            policy = new NotificationManager.Policy(priorityCategories, priorityCalls, priorityMessages);
        nm.setNotificationPolicy(policy);
    }

    /**
     * Sets or clears one flag and keeps every other bit. Example: flags 0b0110 with flag 0b0010
     * disabled give 0b0100; enabled, they stay 0b0110.
     */
    private static int setFlag(int oldFlags, boolean enabled, int flag) {
        if (enabled)
            return oldFlags | flag;
        else
            return oldFlags & ~flag;
    }

    /**
     * Maps the profile level codes 2, 1 and 0 to starred, contacts and any senders. -1 and every
     * other value return -1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int toSenderLevel(int val) {
        switch (val) {
            case 2:
                return NotificationManager.Policy.PRIORITY_SENDERS_STARRED;
            case 1:
                return NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS;
            case 0:
                return NotificationManager.Policy.PRIORITY_SENDERS_ANY;
            default:
                return -1;
        }
    }


    // Maps a profile mode to the priority categories it lets through
    public static int getPriorityCategoriesForMode(int mode) {
        // Mode 1002 allows no categories, which describeAllowedSounds reports as muted, and 1003
        // allows alarms alone.
        switch (mode) {
            case 1002:
                return 0;
            case 1003:
                return NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS;
            // Every other mode, known or not, allows alarms and media.
            default:
                return NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS |
                        NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA;
        }
    }

    /**
     * Turns on the alarms bit and leaves the others untouched. Both the reset path and the apply
     * path use it for Samsung devices.
     */
    private static int withAlarmsAllowed(int priorityCategories) {
        return setFlag(priorityCategories, true, NotificationManager.Policy
                .PRIORITY_CATEGORY_ALARMS);
    }
}
