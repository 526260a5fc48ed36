/*
 * Schedules local notifications as alarms and cancels them later. scheduleNotificationFromConfig
 * parses a JSON config, gives its entries consecutive ids starting at 1000, and passes each to
 * scheduleNotification, which saves the title and content and sets an alarm that fires
 * NotificationReceiver. It then stores the next unused id. init reads that id and calls
 * cancelNotification for every id below it, which rebuilds matching pending intents from the saved
 * title and content.
 */
package com.prirovik.gbp.androidlib.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prirovik.gbp.androidlib.Constants;
import com.prirovik.gbp.androidlib.Debug;
import com.prirovik.gbp.androidlib.Main;
import com.prirovik.gbp.androidlib.Storage;
import com.prirovik.gbp.androidlib.Utility;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationManager {
    /**
     * Storage key for the id after the last one scheduled, which is the upper bound for init's
     * cancel loop.
     */
    private static final String GBP_NOTIFICATION_ID = "gbp_ntf_id";
    /**
     * First id for configured notifications, and also the default read by init, so with nothing
     * stored the cancel loop runs zero times.
     */
    private static final int DEFAULT_ID = 1000;

    public static void init() {
        final int lastUsedId = Storage.readData(GBP_NOTIFICATION_ID, DEFAULT_ID);
        // If a config with 3 entries was scheduled, the stored value is 1003 and ids 1000, 1001
        // and 1002 are cancelled.
        for (int i = DEFAULT_ID; i < lastUsedId; i++) {
            cancelNotification(i);
        }
    }

    private static void cancelNotification(int id) {

        // These keys must match the ones written in scheduleNotification, for example
        // "gbp_ntf_1000_t" and "gbp_ntf_1000_c".
        final String gbpNotificationId = "gbp_ntf_" + id;
        final String notificationTitleKey = gbpNotificationId + "_t";
        final String notificationContentKey = gbpNotificationId + "_c";

        final String title = Utility.readData(notificationTitleKey, null);
        final String content = Utility.readData(notificationContentKey, null);

        // Ids whose title or content was never saved are skipped without touching any alarm.
        if(title == null || content == null) {
            return;
        }

        Debug.log("Cancelling notification with id = " + id + " title = " + title + " content = " + content);

        Intent notificationIntent = new Intent(Main.getContext(), NotificationReceiver.class);
        notificationIntent.putExtra(Constants.ID, id);
        notificationIntent.putExtra(Constants.TITLE, title);
        notificationIntent.putExtra(Constants.CONTENT, content);

        // A PendingIntent is matched by request code and intent target, not by extras, so using
        // the same id and receiver yields the pending intent the alarm was set with.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(Main.getContext(), id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarmManager = (AlarmManager) Main.getContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleNotification(int id, long time, String title, String message, String iconUrl, String payloadData) {
        final String gbpNotificationId = "gbp_ntf_" + id;
        final String notificationTitleKey = gbpNotificationId + "_t";
        final String notificationContentKey = gbpNotificationId + "_c";

        // Saved so that init can later rebuild this notification's intent and cancel it.
        Utility.saveData(notificationTitleKey, title);
        Utility.saveData(notificationContentKey, message);

        Debug.log("Scheduling notification with id = " + id + " time = " + time + " title = " + title + " message = " + message);

        Intent notificationIntent = new Intent(Main.getContext(), NotificationReceiver.class);
        notificationIntent.putExtra(Constants.ID, id);
        notificationIntent.putExtra(Constants.TITLE, title);
        notificationIntent.putExtra(Constants.CONTENT, message);
        notificationIntent.putExtra(Constants.ICON_URL, iconUrl);
        notificationIntent.putExtra(Constants.PAYLOAD, payloadData);

        // Request code id means rescheduling the same id updates the extras of the existing
        // pending intent, and the alarm set below replaces the earlier one.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(Main.getContext(), id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The caller passes a delay in milliseconds; adding the current time turns it into the
        // absolute wall-clock time the alarm needs.
        time += System.currentTimeMillis();

        final AlarmManager alarmManager = (AlarmManager) Main.getContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // RTC_WAKEUP fires at wall-clock time even if the device is asleep; on newer API
            // levels set() may deliver late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

    }

    public static void scheduleNotificationFromConfig(String config) {
        if (config == null) {
            return;
        }
        try {
            final JSONObject data = new JSONObject(config);
            final JSONArray configArray = data.getJSONArray("config");
            // i stays in scope after the loop so its final value, DEFAULT_ID plus the entry count,
            // can be saved as the next unused id.
            int i = DEFAULT_ID;
            for (; i < configArray.length() + DEFAULT_ID; i++) {
                // The id minus DEFAULT_ID gives the array index; a schedule time of "1.5" hours
                // becomes 1.5 * 60 * 60 * 1000 = 5,400,000 ms of delay.
                final JSONObject configObject = configArray.getJSONObject(i - DEFAULT_ID);
                // scheduleTime is given in hours
                final long scheduleTime = (long)(Float.parseFloat(configObject.getString(Constants.SCHEDULE_TIME)) * 60 * 60 * 1000);
                final String title = configObject.getString(Constants.TITLE);
                final JSONArray messages = configObject.getJSONArray(Constants.CONTENT);
                // One content string is picked at random; an empty array makes nextInt throw,
                // which stops processing at the catch below.
                final String message = messages.getString(new Random().nextInt(messages.length()));
                String iconUrl = null;
                if (configObject.has(Constants.ICON_URL)) {
                    iconUrl = configObject.getString(Constants.ICON_URL);
                }
                // The payload holds only reward and max-session values when present, otherwise it
                // is "{}".
                final JSONObject payloadData = new JSONObject();
                if (configObject.has(Constants.REWARD)) {
                    payloadData.put(Constants.REWARD, configObject.getJSONArray(Constants.REWARD));
                }
                if (configObject.has(Constants.MAX_SESSION)) {
                    payloadData.put(Constants.MAX_SESSION, configObject.getInt(Constants.MAX_SESSION));
                }
                scheduleNotification(i, scheduleTime, title, message, iconUrl, payloadData.toString());
            }
            // Reached only when every entry parsed, so an exception leaves the stored id unchanged
            // even though earlier entries were already scheduled.
            Storage.saveData(GBP_NOTIFICATION_ID, i);
        } catch (final Exception e) {
            // Any JSON or number-format error is only logged, ending the loop at the failing
            // entry.
            e.printStackTrace();
        }
    }
}
