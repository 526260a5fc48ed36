/*
 * Shared helpers for the Robolectric tests. start reinitialises Storage and then builds
 * GBPActivity through its full lifecycle from a launcher intent. installLauncherApp registers a
 * fake package with a launcher activity in the shadow package manager, and iconServer and iconUrl
 * serve the test icon over loopback HTTP. TWO_NOTIFICATIONS is the config that several tests
 * schedule.
 */
package com.melmelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.prirovik.gbp.androidlib.Storage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Starts the game as Android does, from a launcher intent, and plays the other apps on the device. */
public class TestGame {

    /**
     * The first entry fires in 2 hours and has two candidate messages; its extra keys rewards and
     * max_session become the payload. The second fires in 0.5 hours (1,800,000 ms) and has one
     * message.
     */
    public static final String TWO_NOTIFICATIONS = "{\"config\":["
            + "{\"scheduleTime\":\"2\",\"title\":\"Come back\",\"message\":[\"Play now\",\"Puzzles wait\"],"
            + "\"rewards\":[5],\"max_session\":3},"
            + "{\"scheduleTime\":\"0.5\",\"title\":\"Daily\",\"message\":[\"Your gift\"]}]}";

    /** Solid colour of icon.png, which iconServer serves at /icon.png on 127.0.0.1. */
    public static final int ICON_COLOR = 0xFFC81E3C;

    /**
     * Reads icon.png from the test resources once, then serves those bytes. Port 0 lets the system
     * pick a free port, and the caller must stop the server.
     */
    public static HttpServer iconServer() throws IOException {
        byte[] png;
        try (InputStream in = TestGame.class.getResourceAsStream("/icon.png")) {
            png = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // Every request to /icon.png receives the same bytes, with the content length set to
            // their size.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        return server;
    }

    public static String iconUrl(HttpServer server) {
        // The port is read from the bound address because the server was created with port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
    }

    public static ActivityController<GBPActivity> start(Intent intent) {
        // Storage keeps its preference handles in static fields, which outlive the last test's app.
        Storage.init();
        // setup() takes the activity through create, start, resume and visible. addCategory
        // changes the caller's intent in place.
        return Robolectric.buildActivity(GBPActivity.class, intent.addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /**
     * flags go straight into ApplicationInfo, so ApplicationInfo.FLAG_SYSTEM makes the package a
     * system app. The package gets a <package>.MainActivity component with a MAIN/LAUNCHER filter,
     * so launcher queries find it.
     */
    public static void installLauncherApp(String packageName, int flags) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        // addActivityIfNotPresent lets the same package be installed twice without adding the
        // activity again.
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, launcher);
    }
}
