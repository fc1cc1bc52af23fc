package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.exoplayer2.Player;
import com.potyvideo.library.AndExoPlayerView;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.model.DownloadData;
import com.teldevio.mvbitmaster.video.downloader.view.VerticalViewPager;

import java.util.ArrayList;

/**
 * Pages up and down through the downloaded videos, starting at the "path" extra (a position in
 * the list given to setdownloadData). Each page is VideoPlayActivity's player for one file; only
 * the current page plays, and a tap pauses or resumes it.
 */
public class DownloadvideoActivity extends AppCompatActivity {
    private static ArrayList<DownloadData> downloadDataArrayList = new ArrayList<>();
    private VerticalViewPager mViewPager;
    /**
     * The page now playing, or null before the pager has shown one.
     */
    private View currentPage;

    /**
     * Keeps its own copy, so the caller may refill its list while this screen is open.
     */
    public static void setdownloadData(ArrayList<DownloadData> data) {
        downloadDataArrayList = new ArrayList<>(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_video);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        mViewPager = findViewById(R.id.viewpager1);
        mViewPager.setAdapter(new VideoPagerAdapter());
        mViewPager.setOnItemClickListener(position -> {
            if (currentPage != null) {
                AndExoPlayerView player = currentPage.findViewById(R.id.video_player_1);
                play(!player.getPlayer().getPlayWhenReady());
            }
        });
        mViewPager.setCurrentItem(getIntent().getIntExtra("path", 0));
    }

    /**
     * Starts or pauses the current page, showing the play icon while it is paused.
     */
    private void play(boolean start) {
        if (currentPage == null)
            return;
        AndExoPlayerView player = currentPage.findViewById(R.id.video_player_1);
        if (start) {
            player.setPlayWhenReady(true);
        } else {
            player.pausePlayer();
        }
        currentPage.findViewById(R.id.play).setVisibility(start ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        play(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        play(true);
    }

    private class VideoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return downloadDataArrayList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.activity_video_play, container, false);
            // The screen has one back button of its own above the pages.
            page.findViewById(R.id.back).setVisibility(View.GONE);
            AndExoPlayerView player = page.findViewById(R.id.video_player_1);
            String videoPath = downloadDataArrayList.get(position).getPath();
            player.setSource(videoPath, videoPath);
            // REPEAT_MODE_ONE restarts the same video whenever it ends.
            player.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object == currentPage)
                currentPage = null;
            container.removeView((View) object);
        }

        /**
         * Called with the page the pager has settled on: the page left behind is paused and
         * this one plays.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            if (object != currentPage) {
                play(false);
                currentPage = (View) object;
                play(true);
            }
        }
    }
}
