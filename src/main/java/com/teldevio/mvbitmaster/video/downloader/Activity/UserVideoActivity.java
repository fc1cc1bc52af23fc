/*
 * Shows a vertical pager of per-user video pages, one page for each entry in a static list that
 * callers fill through setdata before the activity starts. onCreate reads the start index from an
 * intent extra, builds a RecyclerViewPager with a vertical LinearLayoutManager, and attaches an
 * anonymous FragmentStatePagerAdapter that creates a UserVideoFragment for each index. It then
 * scrolls the pager to the start index. The lifecycle and focus callbacks update static flags for
 * back presses, window focus and going to the background, and every instance of the activity
 * shares these flags.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.UserVideoFragment;
import com.teldevio.mvbitmaster.video.downloader.model.UserData;
import com.teldevio.mvbitmaster.video.downloader.view.VerticalViewPager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.ArrayList;

public class UserVideoActivity extends AppCompatActivity {

        int position;
        private RecyclerViewPager mRecyclerView;
        private FragmentStatePagerAdapter fragmentStatePagerAdapter;
        public static boolean isback=false;
        public static boolean isAppWentToBg = false;
        public static boolean isWindowFocused = false;
        public static boolean isBackPressed = false;
        private LinearLayoutManager mlayout;
        private ImageView back;
        private UserData userData;
        /**
         * Static, so the list outlives any one activity instance. The adapter reads it directly,
         * so any change made while the pager is on screen alters what getItemCount and getItem
         * return.
         */
        private static ArrayList<UserData> userDataArrayList = new ArrayList<>();
        private LinearLayout botttom_layout;
        VerticalViewPager mPager;

        // Stores deep copies of the given items, made through a Gson round trip
        public static void setdata(ArrayList<UserData> userDataArrayList) {
            // Each call replaces the earlier contents rather than appending to them.
            UserVideoActivity.userDataArrayList.clear();
            for (UserData user : userDataArrayList) {
                // The JSON round trip means later edits to the caller's objects do not reach the
                // stored copies. Any transient field of UserData comes back with its default
                // value.
                String jsonText = new Gson().toJson(user);
                UserData copy = new Gson().fromJson(jsonText, UserData.class);
                UserVideoActivity.userDataArrayList.add(copy);
            }
            Log.d("", "getdata: " + UserVideoActivity.userDataArrayList.size());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_video_pager);
            // The start page comes from an int extra named "path". Without that extra the pager
            // opens at index 0.
            position = getIntent().getIntExtra("path",0);
            init();
            Log.d("Constraints", "onCreate: "+position );
        }


        private void init() {
            back = findViewById(R.id.back);
            mRecyclerView = findViewById(R.id.viewpager1);

            mlayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setTriggerOffset(0.15f);
            mRecyclerView.setFlingFactor(0.25f);
            mRecyclerView.setLayoutManager(mlayout);

            fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int index, @Nullable Fragment.SavedState previousFragmentState) {
                    // Each page gets a new fragment built from the list item at its index.
                    // previousFragmentState is ignored, so a page that is recreated starts from
                    // fresh state.
                    return new UserVideoFragment(
                            userDataArrayList.get(index)
                    );
                }

                @Override
                public void setActive(@NonNull View root, int index) {

                }

                @Override
                public void deactivate(@NonNull View root, int index) {

                }

                @Override
                public int getItemCount() {
                    return userDataArrayList.size();
                }

                @Override
                public void onDestroyItem(int index, @NonNull Fragment fragment) {

                }

                @Override
                public void playNewVideo(@Nullable MetaData targetItemMetaData, @Nullable VideoPlayerView videoPlayerView, @NonNull VideoPlayerManager<MetaData> videoPlayerManager) {

                }

                @Override
                public void stopPlayback(@NonNull VideoPlayerManager videoPlayerManager) {

                }
            };
            mRecyclerView.setAdapter(fragmentStatePagerAdapter);
            // The scroll comes after the adapter is attached, so the index refers to an item the
            // pager already knows about.
            mRecyclerView.scrollToPosition(position);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        @Override
        protected void onStart() {
            super.onStart();
            applicationWillEnterForeground();
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // The flag is set after super.onBackPressed, which normally finishes the activity.
            // Because the flag is static, it stays readable after this instance is gone.
            isback=true;
        }

        public void applicationdidenterbackground() {
            // onStop marks the app as backgrounded only when the window had already lost focus. A
            // stop while still focused leaves isAppWentToBg unchanged.
            if (!isWindowFocused) {
                isAppWentToBg = true;
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            applicationdidenterbackground();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            isWindowFocused = hasFocus;

            // After a back press, the loss of focus is consumed here and the window is still
            // treated as focused. The onStop that follows then does not mark the app as
            // backgrounded.
            if (isBackPressed && !hasFocus) {
                isBackPressed = false;
                isWindowFocused = true;
            }
            super.onWindowFocusChanged(hasFocus);
        }

        private void applicationWillEnterForeground() {
            // Each onStart clears the background mark left by an earlier onStop.
            if (isAppWentToBg) {
                isAppWentToBg = false;
            }
        }
    }
