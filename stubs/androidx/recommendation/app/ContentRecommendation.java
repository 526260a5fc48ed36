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

    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    /** Extras of the built notification that keep the id tag and the content types. */
    private static final String EXTRA_ID_TAG = "androidx.recommendation.idTag";
    private static final String EXTRA_CONTENT_TYPES = "androidx.recommendation.contentTypes";

    /** A copy of the builder as it was at build(), since the builder goes on being changed. */
    private final Builder given;

    private ContentRecommendation(Builder given) {
        this.given = given;
    }

    /**
     * Unlike androidx, whose notification is given the recommendation category, this stub sets no
     * category. It also keeps the id tag and content types only as extras under its own keys.
     */
    public Notification getNotificationObject(Context context) {
        final Bundle extras = new Bundle();
        extras.putString(EXTRA_ID_TAG, given.idTag);
        extras.putStringArray(EXTRA_CONTENT_TYPES, given.contentTypes);
        return new Notification.Builder(context)
                .setContentTitle(given.title)
                .setContentText(given.text)
                .setGroup(given.group)
                .setSmallIcon(given.badgeIcon)
                .setLargeIcon(given.contentImage)
                .setAutoCancel(given.autoDismiss)
                .setContentIntent(getContentIntent(context))
                .addExtras(extras)
                .build();
    }

    private PendingIntent getContentIntent(Context context) {
        if (given.intent == null) {
            return null;
        }
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        switch (given.intentType) {
            case INTENT_TYPE_BROADCAST:
                return PendingIntent.getBroadcast(context, given.requestCode, given.intent, flags);
            case INTENT_TYPE_SERVICE:
                return PendingIntent.getService(context, given.requestCode, given.intent, flags);
            default:
                return PendingIntent.getActivity(context, given.requestCode, given.intent, flags, given.options);
        }
    }

    public static final class Builder implements Cloneable {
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
            try {
                return new ContentRecommendation((Builder) clone());
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
