/*
 * Keeps login state and profile and account details in the private SharedPreferences file
 * "welcome". Most access goes through static helpers that each open the file and write or read one
 * or more keys; when a key is absent, string getters return an empty string and boolean getters
 * return false. The instance side holds one SharedPreferences and Editor from construction and
 * writes the IsFirstTimeLaunch flag with commit. setVideoData and getVideoData instead use the
 * app's default preferences file, where PREF_NAME is the key rather than the file name.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreference {
    /**
     * Created once in the constructor; the single editor is reused by the instance setters, which
     * commit after each put.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;
    public static final String PREF_NAME = "welcome";

    // All shared preferences keys goes here
    private static final String ISLOGIN = "IsFirstTimeLaunch";

    public MyPreference(Context context) {
        this._context = context;
        // Opens the private welcome file, the one every static helper except the video-data pair
        // uses.
        pref = _context.getSharedPreferences(PREF_NAME,context.MODE_PRIVATE);
        editor = pref.edit();
    }
    /**
     * Removes every key in the welcome file, so the login flag and all profile and account fields
     * go. The video data stays, since it lives in the default preferences file.
     */
    public static void MyPreferenceClear(Context context)
    {
        SharedPreferences sharedPreferences=  context.getSharedPreferences(MyPreference.PREF_NAME,context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    /**
     * commit writes to disk on the calling thread before returning.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean(ISLOGIN, isLoggedIn);
        editor.commit();
    }

    /**
     * Returns false until a setter has stored a value.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(ISLOGIN, false);
    }
    public void setsign(boolean isLoggedIn) {
        editor.putBoolean(ISLOGIN, isLoggedIn);
        editor.commit();
    }



    /**
     * Uses the app's default preferences file, with PREF_NAME as the key that holds the video data
     * string.
     */
    public static void setVideoData(Context context, String videoData){

        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString(PREF_NAME, videoData).commit();
    }

    public static String getVideoData(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(PREF_NAME,"");
    }

    /**
     * Writes the same name, email, password and pic keys as setSignUpData, overwriting whatever
     * either method stored earlier.
     */
    public static void setTagAns(Context context, String name,String email, String password, String pic) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("password", password);
        editor.putString("pic", pic);
        editor.apply();
        editor.commit();
    }

 /**
  * All seven values go into one editor, so they are saved together; getUserId, getThirdPartyId and
  * getUserToken read back the last three.
  */
 public static void setSignUpData(Context context, String name,String email, String password, String pic, String userId,String thirdPartyId,String userToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("password", password);
        editor.putString("pic", pic);
        editor.putString("user_id", userId);
        editor.putString("thirdparty_id", thirdPartyId);
        editor.putString("user_token", userToken);
        editor.apply();
        editor.commit();
    }


    /**
     * The stored value is read back by getLoginType.
     */
    public static void setLoginType(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_type", value);
        editor.apply();
        editor.commit();
    }

    /**
     * Overwrites just one of the keys setSignUpData also writes; the other keys stay as they were.
     */
    public static void setEmail(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", value);
        editor.apply();
        editor.commit();
    }
    public static void setName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", value);
        editor.apply();
        editor.commit();
    }

    public static void setProfilePic(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pic", value);
        editor.apply();
        editor.commit();
    }
    /**
     * Each getter opens the welcome file and returns an empty string when its key has never been
     * written.
     */
    public static String getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("login_type", "");
        return value;
    }

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("user_id", "");
        return value;
    }

    public static String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("user_token", "");
        return value;
    }


    public static String getThirdPartyId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("thirdparty_id", "");
        return value;
    }


    public static String getname(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("name", "");
        return value;
    }

    public static String getemail(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("email", "");
        return value;
    }
    public static String getpassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("password", "");
        return value;
    }
    public static String getpic(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString("pic", "");
        return value;
    }
    /**
     * Stores a single boolean under fb; getfb returns false until it is set.
     */
    public static void setfb(Context context,boolean value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putBoolean("fb", value);
        editor.apply();
        editor.commit();

    }

    public static boolean getfb(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean value = sp.getBoolean("fb", false);
        return value;
    }

}
