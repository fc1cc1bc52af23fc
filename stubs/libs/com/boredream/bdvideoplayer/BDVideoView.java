// Stand-in for the BDVideoPlayer library's BDVideoView (com.boredream), written from the app's
// calls. It is an AndExoPlayerView (the stand-in beside it) because layout fragment_one's
// video_player_1 is read as an AndExoPlayerView by FragmentOne and OfflineFragment and as a
// BDVideoView by UserVideoFragment. Its control bar is one "Full screen" button, shown once a
// control listener is set.
package com.boredream.bdvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener;
import com.potyvideo.library.AndExoPlayerView;

public class BDVideoView extends AndExoPlayerView {

    private final TextView mFullScreen;
    private SimpleOnVideoControlListener mListener;

    public BDVideoView(Context context) {
        this(context, null);
    }

    public BDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFullScreen = new TextView(context);
        mFullScreen.setText("Full screen");
        mFullScreen.setTextColor(Color.WHITE);
        mFullScreen.setBackgroundColor(0x99000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mFullScreen.setPadding(pad, pad, pad, pad);
        mFullScreen.setVisibility(View.GONE);
        mFullScreen.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFullScreen();
            }
        });
        addView(mFullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setOnVideoControlListener(SimpleOnVideoControlListener listener) {
        mListener = listener;
        mFullScreen.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the video at videoPath (a URL or a file path) with coverPath shown until it draws.
     */
    public void startPlayVideo(String videoPath, String coverPath) {
        setSource(videoPath, coverPath);
        setPlayWhenReady(true);
    }

    /**
     * Stops the video and frees the player; this view cannot play again afterwards.
     */
    public void onDestroy() {
        getPlayer().release();
    }
}
