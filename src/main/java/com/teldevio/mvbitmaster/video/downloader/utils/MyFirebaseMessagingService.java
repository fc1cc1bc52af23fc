/*
 * Handles incoming Firebase Cloud Messaging messages by turning each valid data message into a
 * high-priority notification that opens HomeActivity. onMessageReceived reads the data map and
 * passes its title and body (empty when absent) to sendNotification. That method makes sure the
 * channel exists on Android O and later, then posts the notification. New registration tokens are
 * handed to sendRegistrationToServer.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String channelId = "Dating";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Data", "sendNotification: ====>"+remoteMessage.getData());
        try {
            // Parsed only to validate the payload; a malformed one is dropped.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("data").toString());
            // A missing or non-numeric noti_type throws NumberFormatException, since
            // Integer.parseInt(null) does too. A missing data or title key throws
            // NullPointerException; both are caught below, so no notification is shown.
            int notiType = Integer.parseInt(remoteMessage.getData().get("noti_type"));
            sendNotification(remoteMessage.getData().get("title").toString(),
                    remoteMessage.getData().get("body") == null ? "" : remoteMessage.getData().get("body"));

        } catch (JSONException | NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageTitle, String messageBody) {


        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed rather than a
        // new copy being stacked on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; creating one whose id already exists adds
            // no second channel, so this can run on every message.
            NotificationChannel channel = new NotificationChannel("6tin", "6tin", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "6tin")
                        .setSmallIcon(R.drawable.ic_app_icon)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // A fixed id of 0 means each new notification replaces the one still showing.
        notificationManager.notify(0, notificationBuilder.build());


    }

}
