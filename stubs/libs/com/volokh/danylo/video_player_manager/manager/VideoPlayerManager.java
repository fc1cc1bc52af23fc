// Stand-in for the video-player-manager library's VideoPlayerManager (com.volokh.danylo), written
// from the app's calls: the app only names the type, so it has no members.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * Plays the video of one list item at a time.
 */
public interface VideoPlayerManager<T extends MetaData> {
}
