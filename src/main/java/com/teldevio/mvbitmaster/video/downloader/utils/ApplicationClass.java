/*
 * Runs once at process start: initializes the Facebook SDK and app-event logging, activates
 * AppMetrica with activity auto-tracking, and, only while the notification flag from
 * Prefrancemanager.getNotification is false, schedules one alarm per selected weekday at the
 * current hour and minute. Two loops walk the week from today round to yesterday, so each alarm's
 * day offset counts from today, and each alarm goes to NotificationManager.setRepeatAlarm with a
 * one-week interval.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;


import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.teldevio.mvbitmaster.video.downloader.notification.NotificationManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.Calendar;

public class ApplicationClass extends Prefrancemanager {

    private String key = "00000000-0000-0000-0000-000000000000";

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);
        // Creating an extended library configuration.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(key).build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);

        if (!Prefrancemanager.getNotification(getApplicationContext())){

            // Index 0 is Sunday through 6 for Saturday (Calendar.DAY_OF_WEEK minus 1); a 1 selects
            // that day, so all seven days are selected here.
            ArrayList<Integer> selectedIndex =new ArrayList<>();
            selectedIndex.add(1);
            selectedIndex.add(1);
            selectedIndex.add(1);
            selectedIndex.add(1);
            selectedIndex.add(1);
            selectedIndex.add(1);
            selectedIndex.add(1);


            // Seven entries give 8, the leading digit of every alarm id.
            int IDSTARTWITH = selectedIndex.size()+1;

            Calendar calendar = Calendar.getInstance();
            int currentDOW = calendar.get(Calendar.DAY_OF_WEEK);

            ArrayList<Integer> alarmId = new ArrayList<>();

            // Grows by one for every weekday visited, in either branch, so it stays equal to the
            // offset from today across both loops.
            int days = 0; // it initialize days


            // the following loop selects days from today to the end of the week
            for (int i = currentDOW; i <= 7; i++) {
                // Example: on a Wednesday (DAY_OF_WEEK 4) this pass visits days 4..7 with offsets
                // 0..3 and ids 80..83; the second pass then visits Sunday..Tuesday with offsets
                // 4..6 and ids 84..86.
                if (selectedIndex.get(i-1).equals(1)) {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.add(Calendar.DATE, days);
                    alarmTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    alarmTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                    alarmTime.set(Calendar.SECOND, 0);
                    int newAlarmId = Integer.valueOf(String.valueOf(IDSTARTWITH)+String.valueOf(days++));
                    alarmId.add(newAlarmId);
                    // 7 × 24 × 60 × 60 × 1000 ms, which is one week.
                    final int DAYS_TO_MILL = 604800000;
                    new NotificationManager().setRepeatAlarm(getApplicationContext(), alarmTime, newAlarmId, DAYS_TO_MILL);
                }
                else
                    days++;
            }

            // the following loop selects days from the start of the week to today - 1
            for (int i = 1; i < currentDOW; i++) {
                if (selectedIndex.get(i-1).equals(1)) {
                    Calendar alarmTime = Calendar.getInstance();
                    alarmTime.add(Calendar.DATE, days);
                    alarmTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    alarmTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                    alarmTime.set(Calendar.SECOND, 0);
                    int newAlarmId = Integer.valueOf(String.valueOf(IDSTARTWITH)+String.valueOf(days++));
                    alarmId.add(newAlarmId);
                    final int DAYS_TO_MILL = 604800000;
                    new NotificationManager().setRepeatAlarm(getApplicationContext(), alarmTime, newAlarmId, DAYS_TO_MILL);
                }
                else
                    days++;
            }
        }



    }
}
