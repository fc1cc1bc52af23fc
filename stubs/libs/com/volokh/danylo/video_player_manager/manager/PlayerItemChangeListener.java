// Stand-in for the video-player-manager library's PlayerItemChangeListener (com.volokh.danylo),
// written from the app's calls.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * Told which list item a {@link VideoPlayerManager} has moved playback to.
 */
public interface PlayerItemChangeListener {
    void onPlayerItemChanged(MetaData currentItemMetaData);
}
