/*
 * Handles the alarm broadcast set by NotificationManager: it logs the id, or 999 if absent, and
 * hands the intent to a NotificationTask that builds and posts the notification.
 */
package com.prirovik.gbp.androidlib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirovik.gbp.androidlib.Constants;
import com.prirovik.gbp.androidlib.Debug;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.log("Received pending intent");
        final int id = intent.getIntExtra(Constants.ID, 999);
        Debug.log("ID = " + id);

        // The task loads the icon off the main thread, then posts the notification.
        new NotificationTask(context, intent).execute();
    }
}
