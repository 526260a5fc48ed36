/*
 * Builds and posts one notification from the extras of an alarm intent. The background step
 * downloads the icon from the icon URL extra, if any, and stores the bitmap's average color in a
 * field. onPostExecute then runs on the main thread with that bitmap. It picks a picture layout
 * tinted with the color, or a text layout with the app icon. Tapping opens the app's launch
 * activity with the id and payload, and dismissing sends a broadcast to
 * DeleteNotificationReceiver.
 */
package com.prirovik.gbp.androidlib.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prirovik.gbp.androidlib.Constants;
import com.prirovik.gbp.androidlib.Debug;
import com.prirovik.gbp.androidlib.R;
import com.prirovik.gbp.androidlib.Utility;

public class NotificationTask extends AsyncTask<Void, Void, Bitmap> {
    private Intent intent;
    private Context context;
    /**
     * Written in the background step and read in onPostExecute; set only when a bitmap was
     * downloaded, otherwise it stays 0 and is not used.
     */
    private int color;

    public NotificationTask(final Context context, final Intent intent) {
        Debug.log("New NotificationTask");
        this.context = context;
        this.intent = intent;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            // NotificationManager always puts this extra, possibly with a null value, so hasExtra
            // can be true while url is still null.
            final String url = intent.hasExtra(Constants.ICON_URL) ? intent.getStringExtra(Constants.ICON_URL) : null;
            final Bitmap bitmap;

            if (url != null) {
                bitmap = Utility.getBitmapFromUrl(url);
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                color = getDominantColor(bitmap);
            }

            return bitmap;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap iconBitmap) {
        super.onPostExecute(iconBitmap);

        try {
            // The low 28 bits of the current time give a non-negative request code, so each posted
            // notification gets its own pending intents instead of updating an earlier one's.
            final int requestId = (int) (System.currentTimeMillis() & 0xfffffff);
            final android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only on API 26 and up; the id "default" must match the one passed to
            // the builder below or the notification is not shown there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "default";
                final String description = "PRIROVIK_NOTIFICATION";
                final int importance = android.app.NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(channelId, "PRIROVIK", android.app.NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(description);
                channel.setImportance(importance);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");

            notificationBuilder.setContentTitle(intent.getStringExtra(Constants.TITLE));

            // With an icon, the picture is shown expanded and as the large icon, and the
            // background is tinted with the computed color.
            if (iconBitmap != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(iconBitmap)
                        .bigLargeIcon(null));
                notificationBuilder.setColorized(true);
                notificationBuilder.setColor(color);
                notificationBuilder.setContentText(intent.getStringExtra(Constants.CONTENT));
                notificationBuilder.setLargeIcon(iconBitmap);
            } else {
                // Without an icon, the full content is shown as expanded text and the large icon
                // comes from the app's bundled resource.
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra(Constants.CONTENT)));
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
            }

            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setSubText(intent.getStringExtra(Constants.CONTENT));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            // The launch intent is null if the package has no launcher activity, in which case no
            // id or payload is attached.
            final Intent notificationOpenIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (notificationOpenIntent != null) {
                notificationOpenIntent.putExtra(Constants.ID, intent.getIntExtra(Constants.ID, 0));
                if (intent.hasExtra(Constants.PAYLOAD)) {
                    final String payloadData = intent.getStringExtra(Constants.PAYLOAD);
                    // An empty payload is not forwarded, so the opened app sees no payload extra
                    // at all.
                    if (payloadData != null && !payloadData.isEmpty()) {
                        notificationOpenIntent.putExtra(Constants.PAYLOAD, payloadData);
                    }
                }
            }
            final PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context.getApplicationContext(), requestId, notificationOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setAutoCancel(true);

            // Carries the same id as the alarm so the dismissal can be logged against it.
            final Intent swipedNotificationIntent = new Intent(context, DeleteNotificationReceiver.class);
            swipedNotificationIntent.putExtra(Constants.ID, intent.getIntExtra(Constants.ID, 0));
            final PendingIntent pendingSwipedNotificationIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestId, swipedNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(pendingNotificationIntent);
            notificationBuilder.setDeleteIntent(pendingSwipedNotificationIntent);

            notificationBuilder.build();

            if (notificationManager != null) {
                // The scheduled id is the notification id, so a later notification with the same
                // id replaces the one on screen; it falls back to 0 if the extra is missing.
                notificationManager.notify(intent.getIntExtra(Constants.ID, 0), notificationBuilder.build());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scaling to 1x1 with filtering blends all pixels into one, giving roughly the average color;
     * only the scaled copy is recycled.
     */
    private int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }
}
