// Stand-in for the visibility-utils library's ItemsPositionGetter (com.volokh.danylo), written
// from the app's calls: the app only names the type, so it has no members.
package com.volokh.danylo.visibility_utils.scroll_utils;

/**
 * Gives a list's visible item views and their positions.
 */
public interface ItemsPositionGetter {
}
