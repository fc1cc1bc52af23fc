// Stand-in for the video-player-manager library's MediaPlayerWrapper (com.volokh.danylo), written
// from the app's calls: the app only uses its nested listener type.
package com.volokh.danylo.video_player_manager.ui;

public abstract class MediaPlayerWrapper {

    /**
     * Player events, delivered on the main thread.
     */
    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }
}
