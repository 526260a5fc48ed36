/*
 * Holds the current activity as shared static state and passes lifecycle and key events on to
 * registered listeners. init must run first, because getContext, getActivity, runOnUiThread and
 * the Storage and Utility helpers all read the stored activity. Each on* method calls the
 * listeners in registration order.
 */
package com.prirovik.gbp.androidlib;

import android.app.Activity;
import android.content.Context;

import com.prirovik.gbp.androidlib.notification.NotificationManager;

import java.util.ArrayList;

public class Main {


    static Activity currentActivity;
    /**
     * Listeners are kept in registration order. A listener registered twice is called twice, and
     * unregister removes only its first copy.
     */
    static ArrayList<ActivityCallbackListener> activityCallbackListeners = new ArrayList<ActivityCallbackListener>();


    public static Context getContext() {
        return currentActivity.getApplicationContext();
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static void init(Activity activity) {
        // Set before the init calls below, because Utility.init builds the installed-app list
        // through getContext, which reads this field.
        currentActivity = activity;
        try {
            NotificationManager.init();
            Utility.init();
        } catch (Exception exception) {
            // A failure is only printed. If NotificationManager.init throws, Utility.init is
            // skipped and the installed-app list stays empty, so isAppInstalled returns false for
            // every package.
            exception.printStackTrace();
        }
    }


    public static void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }


    public static void registerActivityCallbackListener(ActivityCallbackListener activityCallbackListener) {
        activityCallbackListeners.add(activityCallbackListener);
    }

    public static void unregisterActivityCallbackListener(ActivityCallbackListener activityCallbackListener) {
        activityCallbackListeners.remove(activityCallbackListener);
    }

    public static void onPause() {
        for (ActivityCallbackListener listener : activityCallbackListeners) {
            listener.onPause();
        }
    }

    public static void onResume() {
        for (ActivityCallbackListener listener : activityCallbackListeners) {
            listener.onResume();
        }
    }

    public static void onDestroy() {
        for (ActivityCallbackListener listener : activityCallbackListeners) {
            listener.onDestroy();
        }
    }

    public static void onBackPressed() {
        for (ActivityCallbackListener listener : activityCallbackListeners) {
            listener.onBackPressed();
        }
    }

    /**
     * The first listener that returns true consumes the key, and later listeners are not asked. An
     * exception from any listener ends the loop and the method reports false.
     */
    public static boolean onKeyUp(int keyCode) {
        try {
            for (ActivityCallbackListener listener : activityCallbackListeners) {
                if (listener.onKeyUp(keyCode)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Same rule as onKeyUp: the first listener returning true wins, and an exception yields false.
     */
    public static boolean onKeyDown(int keyCode) {

        try {
            for (ActivityCallbackListener listener : activityCallbackListeners) {
                if (listener.onKeyDown(keyCode)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
