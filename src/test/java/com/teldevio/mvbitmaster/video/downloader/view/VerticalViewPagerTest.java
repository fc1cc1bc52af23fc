/*
 * Checks that VerticalViewPager pages only on vertical drags and reports taps with the current
 * page index. The pager gets a three-page adapter of empty views and a fixed 480 by 800 layout.
 * The swipe helper then feeds it synthetic touch sequences and runs the main looper so any
 * settling scroll completes.
 */
package com.teldevio.mvbitmaster.video.downloader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {
    private VerticalViewPager pager;
    private final List<Integer> taps = new ArrayList<>();

    /**
     * Sends a DOWN, ten MOVE events 10 ms apart along a straight line, and an UP at 110 ms. It
     * then runs the main looper for a second so the page scroll settles.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void pagesOnAnUpwardSwipeAndReportsTapsOnTheCurrentPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new VerticalViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return view == o; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((View) o);
            }
        });
        pager.setOnItemClickListener(taps::add);
        activity.setContentView(pager);
        // The pager is measured and laid out by hand so it has a size before any touch arrives.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);

        // A 200-pixel sideways drag leaves the pager on page 0.
        swipe(240, 400, 40, 400);
        assertEquals("a sideways swipe does not page", 0, pager.getCurrentItem());
        // A 600-pixel upward drag moves to page 1.
        swipe(240, 700, 240, 100);
        assertEquals(1, pager.getCurrentItem());
        // A touch that does not move counts as a tap and reports the current page, 1.
        swipe(240, 400, 240, 400);
        assertEquals(List.of(1), taps);
    }
}
