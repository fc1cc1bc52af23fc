/*
 * A broadcast receiver that also schedules itself. setRepeatAlarm registers an inexact repeating
 * alarm whose broadcast comes back to this class with an "ID" extra. onReceive uses that ID as the
 * notification id and the PendingIntent request code, and shows a reminder unless the splash
 * screen is open. cancelAlarm rebuilds a PendingIntent with the same ID and target class to remove
 * that alarm. The class name hides android.app.NotificationManager, so the system service is named
 * in full.
 */
package com.teldevio.mvbitmaster.video.downloader.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.Activity.SplshScreenActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

import java.util.Calendar;

public class NotificationManager extends BroadcastReceiver {

    /**
     * Overwritten by each scheduling or cancel call, so these hold only the most recent alarm's
     * objects.
     */
    PendingIntent mPendingIntent;
    AlarmManager mAlarmManager;
    String channelId = "channel_id";

    /**
     * The system creates a receiver through a public no-arg constructor, so this must stay.
     */
    public NotificationManager() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("onReceive", "Notification show");
        // An alarm intent without the extra falls back to notification id 0.
        int notificationID = intent.getIntExtra("ID", 0);
        // While the splash screen is open, nothing is posted.
        if (!SplshScreenActivity.isOpenSplash) {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
            Intent notificationIntent;
            // Once privacy has been accepted, a tap opens the home screen; otherwise it goes back
            // through the splash screen.
            if (Prefrancemanager.getPrivacy(context)) {
                notificationIntent = new Intent(context, HomeActivity.class);
            } else {
                notificationIntent = new Intent(context, SplshScreenActivity.class);
            }

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notification ID is the request code, so each ID gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
            PendingIntent clickIntent = PendingIntent.getActivity(context, notificationID,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context);
            Calendar calSet = Calendar.getInstance();
            builder.setSmallIcon(R.drawable.ic_notification_bell);
            builder.setAutoCancel(true).setWhen(System.currentTimeMillis());
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setContentIntent(clickIntent);
            builder.setContent(collapsedView);
            collapsedView.setTextViewText(R.id.txt_title, context.getResources().getString(R.string.app_name));
            collapsedView.setTextViewText(R.id.txt_content, "New videos added please see this!!!");
            builder.build();
            // From Android O a notification must name a channel. Creating a channel whose id
            // already exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "channel name", android.app.NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableVibration(true);
                mChannel.enableLights(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(channelId);
            }
            // Posting with an id already showing replaces that notification instead of adding
            // another.
            notificationManager.notify(notificationID, builder.build());
        }
    }

    public void setRepeatAlarm(Context context, Calendar calendar, int ID, long repeatTime) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, NotificationManager.class);
        myIntent.putExtra("ID", ID);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this ID, so calling again
        // replaces the old alarm.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, myIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Turns the target wall-clock time into an offset, because ELAPSED_REALTIME counts from
        // boot. For example, a target 2 hours ahead gives 7,200,000 ms added to elapsedRealtime. A
        // past target gives a negative offset, so the first alarm is due at once.
        long triggerTime = calendar.getTimeInMillis() - currentTime;
        // Marks notifications as enabled before the alarm is registered.
        Prefrancemanager.setNotification(context, true);
        // ELAPSED_REALTIME does not wake the device, so a due alarm waits until the device is next
        // awake, and inexact repeating lets the system shift each firing.
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + triggerTime, repeatTime, mPendingIntent);
        Log.e("Alram", "Notification set:");
    }

    public void cancelAlarm(Context context, int ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, NotificationManager.class);
        // PendingIntent matching compares the request code and the intent's target but not its
        // extras. A missing "ID" extra therefore still matches the alarm set with that ID.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, myIntent, 0);
        mAlarmManager.cancel(mPendingIntent);
    }
}
