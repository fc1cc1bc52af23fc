// Stand-in for the video-player-manager library's MetaData (com.volokh.danylo), written from the
// app's calls: the app only names the type, so it has no members.
package com.volokh.danylo.video_player_manager.meta;

/**
 * Describes the list item a video belongs to.
 */
public interface MetaData {
}
