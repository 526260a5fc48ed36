/*
 * Tests the library helpers in com.prirovik.gbp.androidlib: URL opening, dialogs, Storage, toasts,
 * bitmap download, the package name, sleeping and PlusBridge's sync with the companion app. Each
 * test starts the game first so the helpers have a running activity. start returns the
 * Application, whose shadow records started activities and sent broadcasts.
 */
package com.prirovik.gbp.androidlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.melmelix.android.GBP_AndroidBridge;
import com.melmelix.android.TestGame;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private Application start() {
        return TestGame.start(new Intent(Intent.ACTION_MAIN)).get().getApplication();
    }

    /**
     * Builds a resolvable activity named <package>.Browse, so the shadow package manager can offer
     * it as a handler for an intent.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Browse";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void openUrlStartsAViewIntentAndMarketLinksAnAndroidStore() {
        Application app = start();
        GBP_AndroidBridge.openUrl("http://127.0.0.1/help.html");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/help.html", web.getDataString());
        // A plain http URL is opened as an implicit intent with no component, which leaves the
        // choice to the system.
        assertNull(web.getComponent());

        String market = "market://details?id=com.prirovik.fruitslicer";
        // The Play package is listed second, yet it is still chosen below, so openURL picks the
        // handler by package, not by list order.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)),
                Arrays.asList(handler("com.example.store"), handler("com.android.vending")));
        Utility.openURL(market);
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.Browse"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void dialogHandsTheClickedLabelToTheListener() {
        start();
        List<String> clicked = new ArrayList<>();
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            DialogBox.ShowDialogBox(clicked::add, "Leave the puzzle?", "Yes", "No");
            // The dialog only appears after the main looper runs, so the looper is idled before
            // the dialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Leave the puzzle?", shadowOf(dialog).getMessage());
            // Positive gives "Yes" and negative gives "No": the listener receives the label of the
            // clicked button.
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Yes", "No"), clicked);
    }

    @Test
    public void storageKeepsEachTypeAndTheGlobalFileApart() {
        start();
        Storage.saveData("name", "Mia");
        Storage.saveData("level", 7);
        Storage.saveData("volume", 0.5f);
        Storage.saveData("music", true);
        // The same key "name" goes into the global file and does not overwrite the per-game value.
        Storage.saveGlobalData("name", "shared");
        assertEquals("Mia", Storage.readData("name", "none"));
        assertEquals(7, Storage.readData("level", 0));
        assertEquals(0.5f, Storage.readData("volume", 1f), 0f);
        assertTrue(Storage.readData("music", false));
        assertEquals("shared", Storage.readGlobalData("name", "none"));

        // "level" was saved only per game, so the global file returns the default.
        assertEquals("none", Storage.readGlobalData("level", "none"));
        // A missing key returns the default for each type: int, float and boolean.
        assertEquals(3, Storage.readData("stars", 3));
        assertEquals(1f, Storage.readData("speed", 1f), 0f);
        assertTrue(Storage.readData("sound", true));

        // Utility.saveData and Utility.readData reach the same per-game store as Storage.
        Utility.saveData("coins", "120");
        assertEquals("120", Storage.readData("coins", "none"));
        assertEquals("Mia", Utility.readData("name", "none"));
    }

    @Test
    public void toastShowsTheTextForItsDuration() {
        start();
        Utility.showToast("Well done", Utility.ToastType.SHORT);
        // Utility.showToast puts a space in front of the text.
        assertEquals(" Well done", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        Utility.showToast("Level up", Utility.ToastType.LONG);
        assertEquals(" Level up", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void utilitiesDownloadBitmapsNamePackageAndSleep() throws Exception {
        start();
        HttpServer server = TestGame.iconServer();
        try {
            Bitmap icon = Utility.getBitmapFromUrl(TestGame.iconUrl(server));
            assertEquals(TestGame.ICON_COLOR, icon.getPixel(0, 0));
            // The server has no context for /missing.png, so it answers 404 and getBitmapFromUrl
            // returns null.
            assertNull(Utility.getBitmapFromUrl(TestGame.iconUrl(server).replace("icon", "missing")));
        } finally {
            server.stop(0);
        }
        // The package name is the application id of the build under test.
        assertEquals("com.obbera.kidspuzzlefreegames", Utility.getPackageName());

        long before = System.nanoTime();
        Utility.sleepThread(1);
        long sleptMs = (System.nanoTime() - before) / 1000000;
        // sleepThread takes seconds: 1 must sleep at least 1000 ms, and the 4000 ms bound leaves
        // room for a slow machine.
        assertTrue("slept " + sleptMs + " ms", sleptMs >= 1000 && sleptMs < 4000);
    }

    @Test
    public void plusBridgeSyncsWithTheCompanionAppWhenInstalled() {
        Application app = start();
        PlusBridge.restoreGlobalProducts("{\"products\":[\"a\",\"b\"]}");
        // The companion app is not installed, so restoring products sends no SYNC broadcast.
        assertEquals(0, syncBroadcasts(app).size());

        TestGame.installLauncherApp("com.prirovik.plus", 0);
        // The installed-apps list is refreshed after the install so that the library sees the
        // companion app.
        Utility.refreshInstalledAppsList();
        PlusBridge.restoreGlobalProducts("{\"products\":[\"a\",\"b\"]}");
        List<Intent> sent = syncBroadcasts(app);
        assertEquals(1, sent.size());
        // The sync is an explicit broadcast to the companion's PlusReceiver, carrying this game's
        // package name and the products parsed from the JSON.
        assertEquals(new ComponentName("com.prirovik.plus", "com.prirovik.plus.PlusReceiver"), sent.get(0).getComponent());
        assertEquals("com.obbera.kidspuzzlefreegames", sent.get(0).getStringExtra("client_name"));
        assertArrayEquals(new String[]{"a", "b"}, sent.get(0).getStringArrayExtra("products"));

        List<String> metadata = new ArrayList<>();
        // init stores the callback, and PlusResponseReceiver passes the "metadata" extra to it
        // unchanged once the main looper runs.
        PlusBridge.init(metadata::add);
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, PlusResponseReceiver.class))
                .putExtra("metadata", "{\"subscriptions\":[\"gold\"]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("{\"subscriptions\":[\"gold\"]}"), metadata);
    }

    /**
     * The shadow records every broadcast the app sent, so only the ones with the SYNC action are
     * kept.
     */
    private static List<Intent> syncBroadcasts(Application app) {
        List<Intent> sync = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.prirovik.action.SYNC".equals(intent.getAction())) {
                sync.add(intent);
            }
        }
        return sync;
    }
}
