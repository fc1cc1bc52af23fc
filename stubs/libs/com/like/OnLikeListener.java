// Stand-in for the like-button library's OnLikeListener (com.like), written from the app's calls.
package com.like;

/**
 * Told by a {@link LikeButton} when a tap has turned it on or off.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
