/*
 * Drives SettingActivity's rows and HomeActivity's exit rating dialog by clicking views and
 * dispatching touches. It then checks toasts, dialogs, the bug reports the server recorded and the
 * intents the activity started. Shared and mailed intents are unwrapped from a chooser through
 * EXTRA_INTENT, while page links are started directly. leave and tapStar work as a pair: leave
 * brings up the rating dialog and tapStar picks a star by touch, so the rate button then acts on
 * that choice.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SettingActivity;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Report a bug, share the app and the policy links, and the rating asked on leaving. */
public class SettingsTest extends AppTest {
    /**
     * The store listing address is expected both in the share text and in the intent the five-star
     * rating starts.
     */
    private final String store = "https://play.google.com/store/apps/details?id=com.teldevio.mvbitmaster.video.downloader";

    @Test
    public void reportBugReachesServer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.report_layout).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        EditText text = report.findViewById(R.id.edt_report_text);
        // Whitespace alone counts as empty, so the report is refused with a toast and the dialog
        // stays open.
        text.setText("   ");
        report.findViewById(R.id.txt_report).performClick();
        assertEquals("Enter the description", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        text.setText("The upload button does nothing");
        report.findViewById(R.id.txt_report).performClick();
        // The report is sent asynchronously, so the test polls until the success toast appears.
        assertTrue(idleUntil(() -> "Report send successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The server recorded exactly one report, holding the typed text unchanged.
        assertEquals(Collections.singletonList("The upload button does nothing"), server.bugReports());

        // After answerNotFound, a fresh settings screen sends the same report and ends in the fail
        // toast instead.
        answerNotFound();
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.report_layout).performClick();
        report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.edt_report_text)).setText("The upload button does nothing");
        report.findViewById(R.id.txt_report).performClick();
        assertTrue(idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void shareAndPolicyLinks() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.share_layout).performClick();
        // Sharing goes through a chooser, so the SEND intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        // The terms row and the privacy row both open the same page as a VIEW intent.
        for (int link : new int[]{R.id.terms_layout, R.id.privacy_layout}) {
            settings.findViewById(link).performClick();
            // Each getNextStartedActivity consumes one recorded start, so every pass of the loop
            // reads the intent from its own click.
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://teldevio.in/privacy", page.getDataString());
        }
    }

    /** Back on the home page brings up the rating dialog. */
    private static Dialog leave(HomeActivity home) {
        home.onBackPressed();
        // Idling lets the dialog finish showing before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tapStar(Dialog rating, int star) {
        View bar = rating.findViewById(R.id.simpleRatingBar);
        // Aims at the centre of the given star, assuming five equal stars across the bar's width.
        // Star 5 gives x = width × 4.5 / 5, 90% of the width, and star 2 gives 30%.
        float x = bar.getWidth() * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time acts as a tap; y is fixed at 5
        // pixels from the bar's top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void fiveStarsOpenTheStore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rating = leave(home);
        tapStar(rating, 5);
        // With five stars, the rate button opens the store listing and stores that the user has
        // rated.
        rating.findViewById(R.id.rate_us).performClick();
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals(store, listing.getDataString());
        assertTrue(Prefrancemanager.getRate(home));
    }

    @Test
    public void ratingNeedsAStarLowOneMailsAndIsAskedOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rating = leave(home);
        // Without a star, the button shows a toast and keeps the dialog open.
        rating.findViewById(R.id.rate_us).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("please click on 5 Star"));
        assertTrue(rating.isShowing());

        // Two stars lead to mail instead of the store. The SENDTO intent sits inside a chooser,
        // and its mailto address has the at sign encoded as %40.
        tapStar(rating, 2);
        rating.findViewById(R.id.rate_us).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback%40teldevio.in", mail.getDataString());

        // Once the rating has been answered, back finishes home instead of showing the dialog
        // again.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
