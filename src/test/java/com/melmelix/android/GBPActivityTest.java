/*
 * Starts GBPActivity through TestGame.start and checks what the game exposes through the static
 * GBP_AndroidBridge and Main entry points: launch metadata, notification alarms, listener dispatch
 * of lifecycle and key callbacks, launcher-app listing and launching, TV detection and the
 * crash-fix proxy. Each test starts the game before it touches the bridge. The first test starts
 * twice and reads different values, which shows that bridge values follow the latest start.
 */
package com.melmelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.prirovik.gbp.androidlib.ActivityCallbackListener;
import com.prirovik.gbp.androidlib.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GBPActivityTest {

    @Test
    public void launchMetadataComesFromTheIntent() {
        TestGame.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_source", "gb_plus")
                .putExtra("GBPlusSubscription", true));
        // Both values come from the intent extras, so "gb_plus" is read back unchanged.
        assertEquals("gb_plus", GBP_AndroidBridge.getAppLauncher());
        assertTrue(GBP_AndroidBridge.hasGBPlusSubscription());

        // A start without extras falls back to "app_store" and no subscription, so nothing from
        // the previous start carries over.
        TestGame.start(new Intent(Intent.ACTION_MAIN));
        assertEquals("app_store", GBP_AndroidBridge.getAppLauncher());
        assertFalse(GBP_AndroidBridge.hasGBPlusSubscription());
    }

    @Test
    public void nextStartCancelsTheAlarmsOfTheLastConfigRun() {
        GBPActivity activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        // TWO_NOTIFICATIONS has two config entries, and each entry becomes one alarm.
        GBP_AndroidBridge.scheduleNotification(TestGame.TWO_NOTIFICATIONS);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Starting again cancels the alarms that the last scheduleNotification run set, so the
        // count drops from 2 to 0.
        TestGame.start(new Intent(Intent.ACTION_MAIN));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void activityCallbacksReachRegisteredListeners() {
        ActivityController<GBPActivity> game = TestGame.start(new Intent(Intent.ACTION_MAIN));
        Listener first = new Listener(KeyEvent.ACTION_DOWN);
        Listener second = new Listener(KeyEvent.ACTION_UP);
        Listener gone = new Listener(KeyEvent.ACTION_DOWN);
        Main.registerActivityCallbackListener(first);
        Main.registerActivityCallbackListener(second);
        Main.registerActivityCallbackListener(gone);
        // "gone" is unregistered before any callback fires, so its list must stay empty.
        Main.unregisterActivityCallbackListener(gone);

        GBPActivity activity = game.get();
        // Listeners are asked in registration order, and the first true ends the walk: "first"
        // handles ACTION_DOWN and returns true, so "second" never hears "down 29" (29 is
        // KEYCODE_A).
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // For key up, "first" returns false and the event goes on to "second", which returns true,
        // so both record "up 29".
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        game.pause().resume();
        activity.onBackPressed();
        // No stop entry appears in the expected lists because the listener interface has no
        // onStop.
        game.pause().stop().destroy();
        // Registration goes through static Main methods, so the listeners are removed here before
        // the lists are compared, rather than left registered.
        Main.unregisterActivityCallbackListener(first);
        Main.unregisterActivityCallbackListener(second);

        assertEquals(Arrays.asList("down 29", "up 29", "pause", "resume", "back", "pause", "destroy"), first.heard);
        assertEquals(Arrays.asList("up 29", "pause", "resume", "back", "pause", "destroy"), second.heard);
        assertEquals(new ArrayList<String>(), gone.heard);
    }

    @Test
    public void launcherAppsAreListedAndLaunched() {
        GBPActivity activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        TestGame.installLauncherApp("com.prirovik.fruitslicer", 0);
        // FLAG_SYSTEM marks this package as a system app, and the listing below leaves it out.
        TestGame.installLauncherApp("com.android.settings", ApplicationInfo.FLAG_SYSTEM);

        List<String> apps = Arrays.asList(GBP_AndroidBridge.a_getListOfInstalledApps());
        assertTrue(apps.contains("com.prirovik.fruitslicer"));
        assertFalse(apps.contains("com.android.settings"));

        GBP_AndroidBridge.launchApp("com.prirovik.fruitslicer");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prirovik.fruitslicer", launched.getComponent().getPackageName());
        // The launched app receives this game's package name as its launch_source extra.
        assertEquals(activity.getPackageName(), launched.getStringExtra("launch_source"));

        GBP_AndroidBridge.launchApp("com.prirovik.carstunt");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("amzn://apps/android?p=com.prirovik.carstunt", store.getDataString());

        TestGame.installLauncherApp("com.prirovik.carstunt", 0);
        // Once the package is installed, the same call starts it directly, so launchApp checks the
        // installed packages again on each call.
        GBP_AndroidBridge.launchApp("com.prirovik.carstunt");
        assertEquals("com.prirovik.carstunt", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void isTVFollowsTheUiMode() {
        GBPActivity activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        assertFalse(GBP_AndroidBridge.isTV());
        // The mode type is changed after start, and isTV reflects it, so isTV reads the
        // UiModeManager on each call.
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(GBP_AndroidBridge.isTV());
    }

    @Test
    public void crashFixCallsTheProxy() {
        TestGame.start(new Intent(Intent.ACTION_MAIN));
        List<String> calls = new ArrayList<>();
        GBP_AndroidBridge.runUnityCrashFix(() -> calls.add("FixedCrash"));
        // The list is checked right after the call returns, so the proxy runs synchronously,
        // exactly once.
        assertEquals(Arrays.asList("FixedCrash"), calls);
    }

    /** Hears every callback; handles the key events of one action. */
    private static class Listener implements ActivityCallbackListener {
        /**
         * Events in the order they arrived, as "down <code>", "up <code>" or the lifecycle word.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * The KeyEvent action whose key callbacks this listener claims by returning true.
         */
        private final int handles;

        Listener(int handles) {
            this.handles = handles;
        }

        public void onPause() {
            heard.add("pause");
        }

        public void onResume() {
            heard.add("resume");
        }

        public void onDestroy() {
            heard.add("destroy");
        }

        public void onBackPressed() {
            heard.add("back");
        }

        public boolean onKeyDown(int keyCode) {
            heard.add("down " + keyCode);
            // Returning true here keeps later listeners from hearing this key.
            return handles == KeyEvent.ACTION_DOWN;
        }

        public boolean onKeyUp(int keyCode) {
            heard.add("up " + keyCode);
            return handles == KeyEvent.ACTION_UP;
        }
    }
}
