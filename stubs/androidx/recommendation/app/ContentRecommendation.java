/*
 * Replacement for androidx.recommendation's ContentRecommendation, which no registry serves: only the
 * members that RecommendationManager calls. It turns what the builder was given into a Notification.
 */
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class ContentRecommendation {

    /** Extras of the built notification that keep the id tag and the content types. */
    private static final String EXTRA_ID_TAG = "androidx.recommendation.idTag";
    private static final String EXTRA_CONTENT_TYPES = "androidx.recommendation.contentTypes";

    private final String idTag;
    private final String title;
    private final String text;
    private final String group;
    private final int badgeIcon;
    private final boolean autoDismiss;
    private final String[] contentTypes;
    private final Bitmap contentImage;
    private final int intentType;
    private final Intent intent;
    private final int requestCode;
    private final Bundle options;

    private ContentRecommendation(Builder builder) {
        idTag = builder.idTag;
        title = builder.title;
        text = builder.text;
        group = builder.group;
        badgeIcon = builder.badgeIcon;
        autoDismiss = builder.autoDismiss;
        contentTypes = builder.contentTypes;
        contentImage = builder.contentImage;
        intentType = builder.intentType;
        intent = builder.intent;
        requestCode = builder.requestCode;
        options = builder.options;
    }

    public Notification getNotificationObject(Context context) {
        final Bundle extras = new Bundle();
        extras.putString(EXTRA_ID_TAG, idTag);
        extras.putStringArray(EXTRA_CONTENT_TYPES, contentTypes);
        return new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setGroup(group)
                .setSmallIcon(badgeIcon)
                .setLargeIcon(contentImage)
                .setAutoCancel(autoDismiss)
                .setContentIntent(getContentIntent(context))
                .addExtras(extras)
                .build();
    }

    /** Intent type 1 starts an activity, 2 sends a broadcast and 3 starts a service. */
    private PendingIntent getContentIntent(Context context) {
        if (intent == null) {
            return null;
        }
        switch (intentType) {
            case 2:
                return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case 3:
                return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            default:
                return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, options);
        }
    }

    public static final class Builder {
        private String idTag;
        private String title;
        private String text;
        private String group;
        private int badgeIcon;
        private boolean autoDismiss;
        private String[] contentTypes;
        private Bitmap contentImage;
        private int intentType;
        private Intent intent;
        private int requestCode;
        private Bundle options;

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setGroup(String group) {
            this.group = group;
            return this;
        }

        public Builder setBadgeIcon(int badgeIcon) {
            this.badgeIcon = badgeIcon;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setContentTypes(String[] contentTypes) {
            this.contentTypes = contentTypes;
            return this;
        }

        public Builder setContentImage(Bitmap contentImage) {
            this.contentImage = contentImage;
            return this;
        }

        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intentType = intentType;
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
