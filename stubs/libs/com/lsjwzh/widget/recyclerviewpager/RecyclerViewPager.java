// Stand-in for the RecyclerViewPager library's RecyclerViewPager (com.lsjwzh), written from the
// app's calls: the served build takes only support-library types, this one is an androidx
// RecyclerView that snaps one page at a time.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {

    private float mTriggerOffset = 0.5f;
    private float mFlingFactor = 1f;
    private int mDragStartPosition = NO_POSITION;
    private final PageSnapHelper mSnapHelper = new PageSnapHelper();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    /**
     * The part of a page (0 to 1) a drag must move before letting go turns to the next page.
     */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    /**
     * Scales the speed of a fling before it decides whether to turn the page.
     */
    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * mFlingFactor), (int) (velocityY * mFlingFactor));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && getLayoutManager() != null) {
            View page = mSnapHelper.findClosestPage(getLayoutManager());
            mDragStartPosition = page == null ? NO_POSITION : getChildAdapterPosition(page);
        }
    }

    private static float pageOffset(LayoutManager layoutManager, View page) {
        if (layoutManager.canScrollVertically()) {
            return page.getHeight() == 0 ? 0 : -page.getTop() / (float) page.getHeight();
        }
        return page.getWidth() == 0 ? 0 : -page.getLeft() / (float) page.getWidth();
    }

    /**
     * Settles on the next or previous page once a drag has moved the page it started on by more
     * than the trigger offset, else back on that page.
     */
    private class PageSnapHelper extends PagerSnapHelper {
        View findClosestPage(LayoutManager layoutManager) {
            return super.findSnapView(layoutManager);
        }

        @Override
        public View findSnapView(LayoutManager layoutManager) {
            View start = mDragStartPosition == NO_POSITION ? null : layoutManager.findViewByPosition(mDragStartPosition);
            if (start == null) {
                return super.findSnapView(layoutManager);
            }
            float moved = pageOffset(layoutManager, start);
            int target = mDragStartPosition + (moved > mTriggerOffset ? 1 : moved < -mTriggerOffset ? -1 : 0);
            View targetView = layoutManager.findViewByPosition(target);
            return targetView != null ? targetView : start;
        }
    }
}
