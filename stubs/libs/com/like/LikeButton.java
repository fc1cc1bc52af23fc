// Stand-in for the like-button library's LikeButton view (com.like), written from the app's calls:
// a tap flips the liked state and reports it. It draws a plain dot, red when liked, grey when not.
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFFBDBDBD;

    private final GradientDrawable mDot = new GradientDrawable();
    private boolean mLiked;
    private OnLikeListener mLikeListener;
    private OnAnimationEndListener mAnimationEndListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        mDot.setShape(GradientDrawable.OVAL);
        mDot.setSize(size, size);
        setImageDrawable(mDot);
        setClickable(true);
        setLiked(false);
    }

    /**
     * Sets the state without telling the listeners.
     */
    public void setLiked(boolean liked) {
        mLiked = liked;
        mDot.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mLikeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            setLiked(!mLiked);
            if (mLikeListener != null) {
                if (mLiked) {
                    mLikeListener.liked(this);
                } else {
                    mLikeListener.unLiked(this);
                }
            }
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this);
            }
        }
        return super.performClick();
    }
}
