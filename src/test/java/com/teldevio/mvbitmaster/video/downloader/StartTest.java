/*
 * Follows the launch path. It checks what the application sets up at start, runs the splash until
 * it finishes with privacy accepted, then opens HomeActivity with the exact intent the splash
 * started. Once the server holds one video and the feed's adapter shows it, the window is laid out
 * at 480 × 800 and drawn into a bitmap that is written as a PNG. GraphicsMode NATIVE makes
 * Robolectric draw real pixels, so the image shows the actual screen.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.FacebookSdk;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SplshScreenActivity;
import com.teldevio.mvbitmaster.video.downloader.utils.ApplicationClass;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: the launcher leads to HomeActivity, drawn to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherOpensHome() throws Exception {
        // Application start-up alone has initialised the Facebook SDK and created the notification
        // channel, before any activity runs.
        assertTrue(app instanceof ApplicationClass);
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(Prefrancemanager.CHANNEL_ID));
        SplshScreenActivity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        assertTrue(SplshScreenActivity.isOpenSplash);
        // The splash finishes on its own after a wait, and on the way it records privacy as
        // accepted.
        idleUntil(splash::isFinishing);
        assertTrue(Prefrancemanager.getPrivacy(app));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        server.addVideo(server.addUser("ann@example.com", "Secret@123", "Ann").id, "First video", "#hello", new byte[16], new byte[16]);
        // The splash's own intent is reused so home receives whatever extras the splash passed.
        // visible() attaches the window so the decor view can be drawn.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        ViewPager feed = home.findViewById(R.id.viewpager_vertical);
        // The feed loads from the server asynchronously; one page means the single video added
        // above has arrived.
        assertTrue(idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 1));
        View root = home.getWindow().getDecorView();
        // Exact 480 × 800 specs give the decor view a fixed size independent of the default
        // display, matching the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist. PNG is lossless, so the quality of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
