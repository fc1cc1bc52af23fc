package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.Searchfragment;

/**
 * The search opened from the home screen's search icon. The search itself, its result list and
 * the step on to SearchdataActivity are Searchfragment's, the same one MainActivity and
 * HashTagActivity show in their search tab.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // After a recreation the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.framlayout, Searchfragment.newInstance())
                    .commit();
        }
    }
}
