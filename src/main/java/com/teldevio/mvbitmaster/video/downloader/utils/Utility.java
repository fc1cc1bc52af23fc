package com.teldevio.mvbitmaster.video.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldevio.mvbitmaster.video.downloader.notification.UploadVideoService;

public class Utility {

    public static String TAG = "msg";

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The size in B, kB, MB ... as UploadVideoService shows it, "0" for an empty file.
     */
    public static String getFileSize(long size) {
        return UploadVideoService.readableFileSize(size);
    }
}
