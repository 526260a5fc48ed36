/*
 * Posts twenty content recommendations as notifications through the androidx recommendation
 * builder. init creates the single instance and calls initialize, which on API 26 and up creates
 * the "ion" channel. It then loops over ids 0 to 19, building each with getContentNotification.
 * getContentNotification reuses one builder and targets an app chosen by getIntent. After
 * building, each notification is moved onto that channel through reflection and posted under id
 * 1000 plus its index. getNotification and getPendingIntent build an equivalent notification with
 * the platform builder.
 */
package com.prirovik.gbp.androidlib.recommendation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.recommendation.app.ContentRecommendation;
import androidx.recommendation.app.RecommendationExtender;

import com.prirovik.gbp.androidlib.Main;
import com.prirovik.gbp.androidlib.R;

import java.lang.reflect.Field;

public class RecommendationManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RecommendationManager instance;
    /**
     * Base for the posted ids, so the loop uses 1000 to 1019.
     */
    private static final int NOTIFICATION_ID = 1000;

    private RecommendationManager() {
    }

    public static RecommendationManager getInstance() {
        // Assigns and returns the new instance in one expression on the first call.
        return instance == null ? instance = new RecommendationManager() : instance;
    }

    public static void init() {
        getInstance().initialize();
    }

    private void initialize() {
        System.out.println("Initialize ");

        final NotificationManager notificationManager = (NotificationManager) Main.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final ContentRecommendation.Builder crBuilder = new ContentRecommendation.Builder();

        Notification notification = null;

        final RecommendationExtender recommendationExtender = new RecommendationExtender();

        // The "ion" channel must exist before notifications are moved onto it in the loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.out.println("Android Version greater than 8");
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel channel = new NotificationChannel("ion", "Prirovik", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("PRIROVIK_RECOMMENDATIONS");
            channel.setImportance(importance);

            notificationManager.createNotificationChannel(channel);

            new Notification.Builder(Main.getContext(), "Recommendations");

            // The builder is shared by every loop pass, so this badge icon applies to all twenty
            // recommendations.
            crBuilder.setBadgeIcon(R.drawable.notification_icon);
        } else {
            new Notification.Builder(Main.getContext());
        }

        for (int i = 0; i < 20; i++) {
            notification = getContentNotification(crBuilder, i);
            // Force the recommendation onto the "ion" channel
            try {
                Field f = notification.getClass().getDeclaredField("mChannelId");
                f.setAccessible(true);
                f.set(notification, "ion");
            } catch (Exception e) {
                // A missing or inaccessible field only logs, and the notification is posted on
                // whatever channel it was built with.
                e.printStackTrace();
            }
            notification.extras.putString("com.amazon.extra.DISPLAY_NAME", "NAMEtEST" + i);
            // Priority is set on the built object and affects only versions where channels do not
            // control importance.
            notification.priority = Notification.PRIORITY_MAX;
            System.out.println("Notifying : " + (NOTIFICATION_ID + i));
            notificationManager.notify(NOTIFICATION_ID + i, notification);
        }
    }

    /**
     * Fills a platform builder with title, recommendation category, text, icons and a content
     * intent for the id, and on API 20 and up adds display extras and the recommendation extender.
     */
    private Notification getNotification(Notification.Builder builder, int id, RecommendationExtender extender) {
        builder.setContentTitle("Test Title" + id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_RECOMMENDATION);
        }

        builder.setStyle(new Notification.BigTextStyle().bigText("Notification text content"));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(Main.getContext().getResources(), R.drawable.test));
        builder.setContentIntent(getPendingIntent(id));
        builder.setContentText("Test Header" + id);
        builder.setPriority(Notification.PRIORITY_MAX);

        // KITKAT_WATCH is API 20; below it the notification has no extras or extender.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.getExtras().putString("com.amazon.extra.DISPLAY_NAME", "Title : " + id);
            // Rank is id plus one, so id 0 gets rank 1.
            builder.getExtras().putInt("com.amazon.extra.RANK", id + 1);
            builder.getExtras().putString("com.amazon.extra.LONG_DESCRIPTION", "Description : " + id);
            builder.extend(extender);
        }
        return builder.build();
    }

    /**
     * The builder is shared across calls, so every field set here overwrites the previous call's
     * value; only fields set once elsewhere, such as the badge icon, carry over.
     */
    private Notification getContentNotification(ContentRecommendation.Builder crBuilder, int id) {
        crBuilder.setIdTag("Prirovik" + id);
        crBuilder.setAutoDismiss(true);

        crBuilder.setTitle("Test Title " + id);
        crBuilder.setText("Test Header " + id);
        crBuilder.setGroup("Prirovik");

        crBuilder.setContentTypes(new String[]{"android.contentType.app"});
        crBuilder.setContentImage(BitmapFactory.decodeResource(Main.getContext().getResources(), R.drawable.test));

        // The id is also the intent's request code, keeping each recommendation's launch intent
        // distinct.
        crBuilder.setContentIntentData(ContentRecommendation.INTENT_TYPE_ACTIVITY, getIntent(id), id, null);

        // Converts the recommendation into a platform Notification that can be posted directly.
        return crBuilder.build().getNotificationObject(Main.getContext());
    }

    /**
     * Request code id gives each id its own pending intent; FLAG_UPDATE_CURRENT refreshes an
     * existing one for the same id.
     */
    private PendingIntent getPendingIntent(int id) {
        return PendingIntent.getActivity(Main.getContext(), id, getIntent(id),
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Ids 1 to 5 map to their own package names, and every other id, such as 0 or 7, falls back to
     * the last one. The intent names the Unity player activity in that package explicitly, so that
     * app must be installed for it to start.
     */
    private Intent getIntent(int id) {
        String packageName;
        if (id == 1) {
            packageName = "com.prirovik.officerunner";
        } else if (id == 2) {
            packageName = "com.prirovik.superracing";
        } else if (id == 3) {
            packageName = "com.prirovik.pickndrop";
        } else if (id == 4) {
            packageName = "com.prirovik.carstunt";
        } else if (id == 5) {
            packageName = "com.cypher.bikestunt3d";
        } else {
            packageName = "com.prirovik.fruitslicer";
        }
        System.out.println("PackageName recommend " + packageName);
        final ComponentName componentName = new ComponentName(packageName,
                "com.unity3d.player.UnityPlayerActivity");
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        return intent;
    }

}
