// Stand-in for the rating-bar library's BaseRatingBar (com.willy.ratingbar), written from the
// app's calls: five stars drawn as plain dots; a tap sets the rating from where it lands.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    private static final int STARS = 5;
    private static final int FILLED_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFBDBDBD;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The star count and other settings in attrs are ignored in this stub, unlike the library,
     * which reads them.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) STARS;
        float radius = Math.min(slot, getHeight()) * 0.4f;
        for (int i = 0; i < STARS; i++) {
            mPaint.setColor(i < mRating ? FILLED_COLOR : EMPTY_COLOR);
            canvas.drawCircle(slot * i + slot / 2, getHeight() / 2f, radius, mPaint);
        }
    }

    /**
     * A tap on the n-th fifth of the width gives a rating of n.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This stub gives whole stars only, set when the finger lifts; the library also
            // follows drags and can step by fractions.
            int stars = (int) Math.ceil(event.getX() * STARS / getWidth());
            mRating = Math.max(1, Math.min(STARS, stars));
            invalidate();
            if (mListener != null) {
                mListener.onRatingChange(this, mRating, true);
            }
            performClick();
        }
        return true;
    }
}
