// Stand-in for the AndExoPlayer library's AndExoPlayerView (com.potyvideo.library), written from
// the app's calls: a FrameLayout holding an ExoPlayer PlayerView (no control bar; the app has its
// own) and a cover image that shows the thumbnail until the first video frame is drawn.
package com.potyvideo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class AndExoPlayerView extends FrameLayout {

    private final SimpleExoPlayer mPlayer;
    private final ImageView mCover;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        PlayerView playerView = new PlayerView(context);
        playerView.setUseController(false);
        playerView.setPlayer(mPlayer);
        addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCover.setVisibility(View.GONE);
        addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                mCover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Prepares the video at source (a URL or a file path) without starting it; thumbnail (a URL
     * or file path, may be null) is shown until the video draws.
     */
    public void setSource(String source, String thumbnail) {
        if (thumbnail != null) {
            mCover.setVisibility(View.VISIBLE);
            Glide.with(this).load(thumbnail).into(mCover);
        }
        mPlayer.setMediaItem(MediaItem.fromUri(source));
        mPlayer.prepare();
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayer.setPlayWhenReady(playWhenReady);
    }

    public void pausePlayer() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlayer.release();
    }
}
