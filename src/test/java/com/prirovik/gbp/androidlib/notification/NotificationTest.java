/*
 * Tests how GBP_AndroidBridge.scheduleNotification turns a JSON config into alarms, and what
 * notification an alarm posts when it fires. schedule starts the game, which sets the activity
 * field, and returns the shadow's alarm list. fire needs that field, so schedule must run first.
 * fire sends the alarm of ID 1000 and runs the main looper, the background executor and the main
 * looper again, so that NotificationTask can finish and post notification 1000.
 */
package com.prirovik.gbp.androidlib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.melmelix.android.GBPActivity;
import com.melmelix.android.GBP_AndroidBridge;
import com.melmelix.android.TestGame;
import com.prirovik.gbp.androidlib.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Set by schedule; fire reads the notification manager from it.
     */
    private GBPActivity activity;

    private List<ScheduledAlarm> schedule(String config) {
        activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        GBP_AndroidBridge.scheduleNotification(config);
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** Fires the alarm of ID 1000 as AlarmManager does and lets NotificationTask run. */
    private Notification fire(List<ScheduledAlarm> alarms) throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask background work now goes to the paused executor and does not run until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        for (ScheduledAlarm alarm : alarms) {
            // Only the alarm with ID 1000 is sent; the other alarm stays pending.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("ID", 0) == 1000) {
                alarm.operation.send();
            }
        }
        // The order of these steps matters: the first idle delivers the broadcast and starts the
        // task, runAll does its background work such as the icon download, and the second idle
        // lets the result be posted.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(1000);
    }

    @Test
    public void configSetsOneAlarmPerEntry() {
        List<ScheduledAlarm> alarms = schedule(TestGame.TWO_NOTIFICATIONS);
        assertEquals(2, alarms.size());
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("ID", 0) == 1000) {
                // Two hours is 7,200,000 ms, allowed to be off by up to a minute.
                assertEquals(2 * 3600000, alarm.getTriggerAtMs() - now, 60000);
                assertEquals("Come back", intent.getStringExtra("title"));
                // One message is picked from the list, so either entry is accepted.
                assertTrue(Arrays.asList("Play now", "Puzzles wait").contains(intent.getStringExtra("message")));
                // Keys other than the known notification fields go into payload_data; the second
                // entry has none, so its payload is "{}".
                assertEquals("{\"rewards\":[5],\"max_session\":3}", intent.getStringExtra("payload_data"));
            } else {
                // IDs follow config order from 1000, so the second entry gets 1001.
                assertEquals(1001, intent.getIntExtra("ID", 0));
                assertEquals(1800000, alarm.getTriggerAtMs() - now, 60000);
                assertEquals("Your gift", intent.getStringExtra("message"));
                assertEquals("{}", intent.getStringExtra("payload_data"));
            }
        }
    }

    @Test
    public void brokenConfigSetsNoAlarm() {
        assertEquals(0, schedule("not json").size());
        // An entry whose message array is empty is rejected just as unparsable JSON is, and no
        // alarm is set.
        assertEquals(0, schedule("{\"config\":[{\"scheduleTime\":\"1\",\"title\":\"t\",\"message\":[]}]}").size());
    }

    @Test
    public void alarmPostsTextNotificationThatOpensTheApp() throws Exception {
        Notification notification = fire(schedule(TestGame.TWO_NOTIFICATIONS));

        // Without an icon_url the notification uses the big-text style.
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        Bitmap largeIcon = notification.getLargeIcon().getBitmap();
        // With no icon_url, the large icon's centre pixel must be the fixed colour 0xFFFF8C00.
        assertEquals(0xFFFF8C00, largeIcon.getPixel(largeIcon.getWidth() / 2, largeIcon.getHeight() / 2));

        // Tapping the notification opens GBPActivity with the same ID and payload, and swiping it
        // away goes to DeleteNotificationReceiver.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GBPActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1000, open.getIntExtra("ID", 0));
        assertEquals("{\"rewards\":[5],\"max_session\":3}", open.getStringExtra("payload_data"));
        Intent swipe = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(DeleteNotificationReceiver.class.getName(), swipe.getComponent().getClassName());
        assertEquals(1000, swipe.getIntExtra("ID", 0));
    }

    @Test
    public void alarmWithIconPostsPictureInTheIconsColour() throws Exception {
        HttpServer server = TestGame.iconServer();
        try {
            Notification notification = fire(schedule("{\"config\":[{\"scheduleTime\":\"1\",\"title\":\"New\","
                    + "\"message\":[\"Look\"],\"icon_url\":\"" + TestGame.iconUrl(server) + "\"}]}"));
            // With an icon_url the icon is downloaded and shown as a big picture, and the
            // notification colour is taken from that icon, which is a solid ICON_COLOR.
            assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals(TestGame.ICON_COLOR, notification.color);
        } finally {
            server.stop(0);
        }
    }
}
