package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

/**
 * Launcher. Shows the app's name briefly, records that the privacy terms were accepted, then
 * opens HomeActivity. Reminders are not posted while it is open.
 */
public class SplshScreenActivity extends AppCompatActivity {
    public static boolean isOpenSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        isOpenSplash = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Prefrancemanager.setPrivacy(this, true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        isOpenSplash = false;
        super.onDestroy();
    }
}
