/*
 * Replacement for androidx.recommendation's RecommendationExtender, which no registry serves: a
 * Notification.Extender that RecommendationManager creates with nothing set, so it adds nothing.
 */
package androidx.recommendation.app;

import android.app.Notification;

public final class RecommendationExtender implements Notification.Extender {

    @Override
    public Notification.Builder extend(Notification.Builder builder) {
        return builder;
    }
}
