/*
 * Plays one video full screen, on repeat, from the path given in the "File" extra. Tapping the
 * player pauses or resumes it, and isPlaying records which of the two the next tap should do. The
 * play icon is visible only while paused. onPause pauses and onResume resumes, so the video plays
 * again whenever the activity returns to the foreground, even if the user had paused it.
 */
package com.teldevio.mvbitmaster.video.downloader.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.potyvideo.library.AndExoPlayerView;

public class VideoPlayActivity extends AppCompatActivity {
    AndExoPlayerView mVideoPlayer_1;
    boolean isPlaying=true;
    ImageView play,back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_play);
        intView();
    }

    private void intView() {
        String videoPath = getIntent().getStringExtra("File");
        mVideoPlayer_1 = findViewById(R.id.video_player_1);
        play = findViewById(R.id.play);
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            onBackPressed();
        });
        mVideoPlayer_1.setSource(videoPath,videoPath);
        // REPEAT_MODE_ONE loops the same video without end.
        mVideoPlayer_1.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
        mVideoPlayer_1.setPlayWhenReady(true);
        mVideoPlayer_1.setOnClickListener(view -> {
            if (isPlaying) {
                pauseVideo();
            } else {
                resumeVideo();
            }
        });


    }
    public void pauseVideo() {
        try {
            // The null check covers calls that arrive before intView has found the player view.
            if(mVideoPlayer_1 != null){
                    mVideoPlayer_1.pausePlayer();
                    isPlaying = false;
                    play.setVisibility(View.VISIBLE);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void resumeVideo() {

        try {
            if(mVideoPlayer_1 != null){
                mVideoPlayer_1.setPlayWhenReady(true);
                isPlaying = true;
                play.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        // The player is paused before super.onPause, so playback stops while the activity is still
        // active.
        pauseVideo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumeVideo();
        super.onResume();
    }

}
