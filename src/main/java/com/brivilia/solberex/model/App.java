/*
 * Holds one installed app's per-profile alert settings (tone, volume, vibration and screen flags)
 * with its ids and package name, and appears as a list entry of view type 1. The label and icon
 * come from a PackageManager through loadLabel and loadIcon. Both read the ApplicationInfo given
 * to the constructor or to setInfo, so that must be set first. Equality and hash both rest on id
 * alone.
 */
package com.brivilia.solberex.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ui.profile.ListItem;

import org.parceler.Parcel;

@Parcel
public class App implements ListItem {
    private String appName = null;
    private Drawable icon = null;
    /**
     * Needed by loadIcon and loadLabel; it stays null when the no-argument constructor is used.
     */
    private ApplicationInfo mInfo;
    private String packageName = null;
    private long profileID;
    private long id;
    private String tone;
    private boolean vibrate, screenOff, screenSound, screenVibrate;
    private int vibratePattern, volume;
    private boolean defaultTone, defaultVibrate, defaultApp;

    public App(ApplicationInfo info) {
        this.mInfo = info;
    }

    /**
     * Leaves every field at its default, so the setters must fill it, as the parcel reader does.
     */
    public App()
    {
        
    }

    @Override
    public boolean equals(Object obj) {
        // Two Apps match when their ids match, whatever their package or settings; hashCode below
        // agrees by hashing the same id.
        return obj != null && obj instanceof App && getId() == ((App) obj).getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }

    /**
     * Null until loadLabel has run.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Asks the PackageManager for the icon by package name. Only a found icon is cached for
     * getIcon; the fallback is returned but not kept, so getIcon stays null in that case.
     */
    public Drawable loadIcon(Context ctx, PackageManager pm) {
        Drawable d;
        try {
            d = pm.getApplicationIcon(mInfo.packageName);
            icon = d;
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to the system's default app icon
            d = ContextCompat.getDrawable(ctx, android.R.drawable.sym_def_app_icon);
        }

        return d;
    }

    /**
     * Returns the last icon found by loadIcon, or null before that or after a failed lookup.
     */
    public Drawable getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getProfileID() {
        return profileID;
    }

    public int getVibratePattern() {
        return vibratePattern;
    }

    @Override
    public int getViewType() {
        // Sets this item apart from the Contact (2) and GroupContact (3) entries.
        return 1;
    }

    public String getTone() {
        return tone;
    }

    public boolean isDefaultTone() {
        return defaultTone;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isDefaultVibrate() {
        return defaultVibrate;
    }

    public boolean isDefaultApp() {
        return defaultApp;
    }

    public int getVolume() {
        return volume;
    }

    public void setScreenSound(boolean screenSound)
    {
        this.screenSound = screenSound;
    }

    public boolean isScreenSound()
    {
        return screenSound;
    }

    public void setScreenVibrate(boolean screenVibrate)
    {
        this.screenVibrate = screenVibrate;
    }

    public boolean isScreenVibrate()
    {
        return screenVibrate;
    }

    /**
     * True when vibration is on, or the volume is positive or exactly -1. For example, volume 0
     * with vibrate off gives false, while volume -1 with vibrate off gives true.
     */
    public boolean isValidAction() {
        return isVibrate() || getVolume() > 0 || getVolume() == -1;
    }

    public void setDefaultApp(boolean defaultApp) {
        this.defaultApp = defaultApp;
    }

    public void setDefaultTone(boolean defaultTone) {
        this.defaultTone = defaultTone;
    }

    public void setDefaultVibrate(boolean defaultVibrate) {
        this.defaultVibrate = defaultVibrate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo(ApplicationInfo info) {
        this.mInfo = info;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProfileID(long profileID) {
        this.profileID = profileID;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVibratePattern(int vibratePattern) {
        this.vibratePattern = vibratePattern;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isScreenOff() {
        return screenOff;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public void loadLabel(PackageManager pm) {
        CharSequence appLabel = mInfo.loadLabel(pm);
        // Falls back to the package name from ApplicationInfo when no label is returned.
        appName = appLabel != null ? appLabel.toString() : mInfo.packageName;
    }
}
