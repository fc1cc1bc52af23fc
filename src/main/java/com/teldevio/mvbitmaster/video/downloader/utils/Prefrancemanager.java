/*
 * Keeps app settings in two SharedPreferences stores and sets up process-wide services at startup.
 * Accessors without a Context go through the static preferences and prefEditor fields, which
 * onCreate binds to the private file "myringtone". Accessors taking a Context open the default
 * shared preferences on each call. The two stores are separate, so a key such as "rate" written
 * through one pair of methods is not seen by the other. onCreate also starts the Audience Network
 * ad SDK and registers a notification channel.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.facebook.ads.AudienceNetworkAds;

/**
 * As an Application subclass, its onCreate runs at process start, before the app's activities and
 * services are created.
 */
public class Prefrancemanager extends Application {
    /**
     * ID of the channel registered in createNotificationChannel; notifications posted on API 26+
     * must name a registered channel.
     */
    public static final String CHANNEL_ID = "NotificationService";
    public static final String CHANNEL_ID1 = "NotificationService1";
    /**
     * Null until onCreate assigns it; every context-free getter and setter dereferences these
     * fields, so calling one earlier throws NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * One editor shared by all context-free setters; each put is followed by commit, which writes
     * synchronously, so the value is on disk when the method returns.
     */
    static SharedPreferences.Editor prefEditor;

    public static void putFirstTime(boolean value) {
        prefEditor.putBoolean("first", value);
        prefEditor.commit();
    }

    /**
     * Writes to the default preferences, not the "myringtone" file that getRate() reads;
     * getRate(Context) is the matching reader.
     */
    public static void putRate(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rate", value).commit();
    }

    public static boolean getRate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rate", false);
    }

    public static void setPrivacy(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("privacy", value).commit();
    }

    public static boolean getPrivacy(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("privacy", false);
    }

    /**
     * Defaults to true, so it reports a first launch until putFirstTime(false) has been committed.
     */
    public static boolean getFirstTime() {
        return preferences.getBoolean("first", true);
    }

    public static void putAutosave(boolean value) {
        prefEditor.putBoolean("save", value);
        prefEditor.commit();
    }

    public static boolean getAutosave() {
        return preferences.getBoolean("save", false);
    }

    /**
     * Same "rate" key as putRate(Context, boolean) but in the "myringtone" file; each store keeps
     * its own value, so the two getRate overloads can disagree.
     */
    public static void putRate(boolean value) {
        prefEditor.putBoolean("rate", value);
        prefEditor.commit();
    }

    public static void setNotification(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Notification", value).commit();
    }

    public static boolean getNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Notification", false);
    }

    public static boolean getRate() {
        return preferences.getBoolean("rate", false);
    }

    public static void putDownLocation(String url) {
        prefEditor.putString("location", url);
        prefEditor.commit();
    }

    /**
     * Returns an empty string when putDownLocation has never been called.
     */
    public static String getDownlocation() {
        return preferences.getString("location", "");
    }

    /**
     * Each ad and play setting from here on uses a key from Constant in the default preferences,
     * and its getter falls back to an empty string when nothing is stored.
     */
    public static void setShowPlateformAd(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_SHOW_PLATEFORM_ID, adtype).commit();
    }

    public static String getShowPlateformAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_SHOW_PLATEFORM_ID, "");
    }

    public static void setNativeAdId(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_NATIVE_AD_ID, adtype).commit();
    }

    public static String getNativeAdId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_NATIVE_AD_ID, "");
    }

    public static void setIntersialAdId(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_INTERSIAL_AD_ID, adtype).commit();
    }

    public static String getIntersialAdId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_INTERSIAL_AD_ID, "");
    }

    /**
     * The limit is kept as a String, not a number, and getLimitTime returns an empty string when
     * none is stored.
     */
    public static void setTimeLimit(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_TIME_LIMIT, adtype).commit();
    }

    public static String getLimitTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_TIME_LIMIT, "");
    }

    public static void setLastShowTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(Constant.PREF_LAST_SHOW_TIME, time).commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getLastShowTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(Constant.PREF_LAST_SHOW_TIME, 0);
    }

    public static void setBannerAdId(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_BANNER_AD_ID, adtype).commit();
    }

    public static String getBannerAdId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_BANNER_AD_ID, "");
    }

    public static void setAdMobUnitId(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_ADMOB_UNIT_ID, adtype).commit();
    }

    public static String getAdMobUnitId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_ADMOB_UNIT_ID, "");
    }

    public static void setShowPlay(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_SHOW_PLAYURL, adtype).commit();
    }

    public static String getShowPlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_SHOW_PLAYURL, "");
    }

    public static void setPlayUrl(Context context, String adtype) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constant.PREF_PLAY_URL, adtype).commit();
    }

    public static String getPlauUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constant.PREF_PLAY_URL, "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any context-free accessor is used.
        preferences = getSharedPreferences("myringtone", Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();

        // Initialises the Audience Network SDK with the application context at process start.
        AudienceNetworkAds.initialize(this);
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance;
            // IMPORTANCE_DEFAULT lets notifications on this channel make sound but not appear as
            // heads-up pop-ups.
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Notification Service Channel",
                    importance
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Running this on every launch is allowed: registering an ID that already exists does
            // not create a duplicate channel, it only updates the existing channel's name.
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
