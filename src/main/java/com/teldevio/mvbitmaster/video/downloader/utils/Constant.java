/*
 * Process-wide static values: greeting strings, names used for ad settings and their preference
 * keys, hosts for the short-video API, and mutable lists of Infodata and DownloadData records that
 * any code in the process can read and change through these static fields.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.model.UploaData;

import java.util.ArrayList;

public class Constant {

    public static String[] static_tag={"Good Morning",
            "Good Afternoon",
            "Good Night",
            "How are You?",
            "Where are You?"};


    /**
     * These hold key names such as "banner_id", not ad ids themselves.
     */
    public static String UNIT_AD_KEY = "app_id";
    public static String ADMOB_AD_KEY = "admob";
    public static String FACEBOOK_AD_KEY = "facebook";
    public static String APP_NEXT_AD_KEY = "appnext";
    public static String BANNER_AD_KEY = "banner_id";
    public static String INTERSIAL_AD_KEY = "interstitial_id";
    public static String NATIVE_AD_KEY = "native_id";
    public static String SHOW_PLATEFORM_AD_KEY = "showplateform";

    // Hosts of the third-party short-video API (feed; challenge search and videos); settings so a
    // run on another machine can point them at a replacement.
    public static String FEED_HOST = System.getProperty("feed.host", "https://api2-t2.musical.ly");
    public static String CHALLENGE_HOST = System.getProperty("challenge.host", "https://api2-16-h2.musical.ly");


    /**
     * These are shared, non-final ArrayLists that live until the process ends; ArrayList has no
     * locking, so updates from more than one thread need outside synchronization.
     */
    public static ArrayList<Infodata> infoDataArrayList = new ArrayList<>();

    public static ArrayList<Infodata> hashTagArrayList = new ArrayList<>();

    /**
     * Preference keys for stored ad ids and interstitial timing; they differ from the names above,
     * so a banner id is stored under banner_ad_id, not banner_id.
     */
    public static String PREF_ADMOB_UNIT_ID = "admob_unit_id";

    public static String PREF_BANNER_AD_ID = "banner_ad_id";
    public static String PREF_NATIVE_AD_ID = "native_ad_id";
    public static String PREF_INTERSIAL_AD_ID = "intersial_ad_id";
    public static String PREF_TIME_LIMIT = "interstitial_interval";
    public static String PREF_LAST_SHOW_TIME = "lastshowtime";
    public static String PREF_SHOW_PLAYURL="show_playurl";
    public static String PREF_PLAY_URL="Play_url";
    public static String PREF_SHOW_PLATEFORM_ID = "show_plateform_id";
    /**
     * Liked, disliked and pending-disliked video records sit in three separate lists; nothing here
     * keeps one record out of several lists.
     */
    public static ArrayList<DownloadData> likeVideoData = new ArrayList<>();

    public static ArrayList<DownloadData> dislikeVideoData = new ArrayList<>();
    public static ArrayList<DownloadData> pendingDislikeVideoData = new ArrayList<>();
    public static ArrayList<Infodata> likeVideoData1 = new ArrayList<>();
    private static ArrayList<UploaData> likeVideoData2 = new ArrayList<>();

}
