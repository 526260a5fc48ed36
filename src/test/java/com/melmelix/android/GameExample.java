/*
 * Drives the game by hand from -D system properties: it builds the launch intent, prints the
 * values the bridge reports, schedules notifications from the config property and prints each
 * resulting alarm. It then takes the activity through its lifecycle with a listener that prints
 * every callback, so the order of the callbacks shows in the output.
 */
package com.melmelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.prirovik.gbp.androidlib.ActivityCallbackListener;
import com.prirovik.gbp.androidlib.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts the game as its users do, then plays the Unity scripts' part and prints what comes back.
 * Left out of the normal test run; the README shows how to run it with its -D input.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Without the property the extra is absent, and the bridge reports its default launcher.
        if (System.getProperty("launch_source") != null) {
            launch.putExtra("launch_source", System.getProperty("launch_source"));
        }
        ActivityController<GBPActivity> game = TestGame.start(launch);
        PrintingListener listener = new PrintingListener();
        Main.registerActivityCallbackListener(listener);

        // The package that is checked with isAppInstalled defaults to com.prirovik.plus when no
        // -Dpackage is given.
        String packageName = System.getProperty("package", "com.prirovik.plus");
        System.out.println("getAppLauncher: " + GBP_AndroidBridge.getAppLauncher());
        System.out.println("hasGBPlusSubscription: " + GBP_AndroidBridge.hasGBPlusSubscription());
        System.out.println("getCurrentTimezone: " + GBP_AndroidBridge.getCurrentTimezone());
        System.out.println("isTV: " + GBP_AndroidBridge.isTV());
        System.out.println("isAppInstalled(" + packageName + "): " + GBP_AndroidBridge.isAppInstalled(packageName));

        // The default config has an empty list, so no alarm is set and the loop below prints
        // nothing.
        GBP_AndroidBridge.scheduleNotification(System.getProperty("config", "{\"config\":[]}"));
        AlarmManager alarmManager = game.get().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
            // Hours until firing are computed as trigger time minus now divided by 3,600,000; an
            // entry with scheduleTime "2" prints about 2.0. A missing ID prints 0.
            System.out.printf("alarm in %.1f h: ID %d, \"%s\", \"%s\", payload %s%n",
                    (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 3600000.0,
                    alarmIntent.getIntExtra("ID", 0), alarmIntent.getStringExtra("title"),
                    alarmIntent.getStringExtra("message"), alarmIntent.getStringExtra("payload_data"));
        }

        // This prints onPause, onResume, onPause and onDestroy; stop prints nothing because the
        // listener has no stop callback.
        game.pause().resume().pause().stop().destroy();
        Main.unregisterActivityCallbackListener(listener);
    }

    /**
     * Both key callbacks return false, so this listener never claims a key and other listeners
     * still hear it.
     */
    private static class PrintingListener implements ActivityCallbackListener {
        public void onPause() {
            System.out.println("listener: onPause");
        }

        public void onResume() {
            System.out.println("listener: onResume");
        }

        public void onDestroy() {
            System.out.println("listener: onDestroy");
        }

        public void onBackPressed() {
            System.out.println("listener: onBackPressed");
        }

        public boolean onKeyDown(int keyCode) {
            System.out.println("listener: onKeyDown " + keyCode);
            return false;
        }

        public boolean onKeyUp(int keyCode) {
            System.out.println("listener: onKeyUp " + keyCode);
            return false;
        }
    }
}
