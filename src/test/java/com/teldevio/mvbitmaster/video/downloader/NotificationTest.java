/*
 * Checks the weekly reminder alarms and push message handling by driving Robolectric shadows.
 * Alarms are read from and fired through the shadow AlarmManager, and posted notifications are
 * read back from the shadow NotificationManager. The helpers fire an alarm or send a
 * notification's tap intent and then drain the main looper, so receivers and activity starts have
 * run before any assertion. tapOpens reports the class of the activity a tap starts, and each test
 * uses it to check where a notification leads.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SplshScreenActivity;
import com.teldevio.mvbitmaster.video.downloader.utils.MyFirebaseMessagingService;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Weekly reminders and push messages: what is posted and where a tap leads. */
public class NotificationTest extends AppTest {
    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private String tapOpens(Notification n) throws Exception {
        // Sends the notification's PendingIntent and idles so the start is recorded, then pops the
        // next started activity. If the tap starts nothing, getNextStartedActivity returns null
        // and the chain throws NullPointerException.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void fireFirstAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Only the first of the scheduled alarms is fired, and the idle afterwards lets the
        // receiver post its notification before the caller reads the manager.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weeklyReminderOpensHome() throws Exception {
        // A true flag makes a fired reminder post nothing, as reminderWaitsForSplash shows.
        SplshScreenActivity.isOpenSplash = false; // a finished splash another test left undestroyed
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // There are seven alarms, each repeating every 7 * 24 * 3600 * 1000 = 604,800,000 ms, one
        // week. The L suffix makes the expected value a long to match getIntervalMs.
        assertEquals(7, alarms.size());
        for (ScheduledAlarm alarm : alarms)
            assertEquals(7 * 24 * 3600 * 1000L, alarm.getIntervalMs());
        // The notification setting reads true without this test setting it.
        assertTrue(Prefrancemanager.getNotification(app));

        // With privacy accepted the tap goes straight to HomeActivity; the next test leaves it
        // unset and the tap goes to the splash.
        Prefrancemanager.setPrivacy(app, true);
        fireFirstAlarm();
        Notification reminder = notifications().getAllNotifications().get(0);
        // The reminder uses a custom RemoteViews layout, so its layout id is checked rather than
        // title text.
        assertEquals(R.layout.notification_reminder, reminder.contentView.getLayoutId());
        assertEquals(HomeActivity.class.getName(), tapOpens(reminder));
    }

    @Test
    public void reminderWaitsForSplashAndLeadsThroughItBeforePrivacy() throws Exception {
        // create() without destroy leaves the splash alive, and while it is, a fired reminder
        // posts nothing.
        ActivityController<SplshScreenActivity> splash = Robolectric.buildActivity(SplshScreenActivity.class).create();
        fireFirstAlarm();
        assertEquals(0, notifications().size());

        splash.destroy();
        fireFirstAlarm();
        // Privacy is never accepted in this test, so the tap opens the splash rather than home.
        assertEquals(SplshScreenActivity.class.getName(), tapOpens(notifications().getAllNotifications().get(0)));
    }

    @Test
    public void pushMessageShowsTitleAndBodyAndOpensHome() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Data that is not valid JSON drops the message even though a noti_type is present.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "not json").addData("noti_type", "1").addData("title", "Dropped").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "{}").addData("title", "Dropped too").build()); // no noti_type
        assertEquals(0, notifications().size());

        // Only a message with parseable data and a noti_type is posted, and its title and body
        // become the notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "{}").addData("noti_type", "1")
                .addData("title", "New videos").addData("body", "See what is new").build());
        Notification push = notifications().getAllNotifications().get(0);
        assertEquals("New videos", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See what is new", push.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), tapOpens(push));
    }
}
