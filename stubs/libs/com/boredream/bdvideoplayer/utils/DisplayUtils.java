// Stand-in for the BDVideoPlayer library's DisplayUtils (com.boredream), written from the app's
// calls.
package com.boredream.bdvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class DisplayUtils {

    /**
     * Turns the activity to landscape if it is upright, else back to portrait.
     */
    public static void toggleScreenOrientation(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
