/*
 * Receives the broadcast sent when a notification posted by NotificationTask is dismissed, and
 * only logs the notification id it carries, or 0 if absent.
 */
package com.prirovik.gbp.androidlib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirovik.gbp.androidlib.Constants;
import com.prirovik.gbp.androidlib.Debug;

public class DeleteNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final int id = intent.getIntExtra(Constants.ID, 0);
        Debug.log("Notification Was swiped with id = " + id);
    }
}
