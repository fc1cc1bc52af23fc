// Stand-in for the like-button library's OnAnimationEndListener (com.like), written from the
// app's calls.
package com.like;

/**
 * Told by a {@link LikeButton} once a tap has been handled (this stand-in plays no animation).
 */
public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
