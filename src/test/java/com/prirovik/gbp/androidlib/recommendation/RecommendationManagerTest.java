/*
 * Checks that RecommendationManager.init posts twenty notifications with ids 1000 to 1019 on
 * channel "ion". Each has a title, text and image by index and a content intent aimed at
 * UnityPlayerActivity in a target package. The test also checks that getInstance returns one
 * shared instance.
 */
package com.prirovik.gbp.androidlib.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melmelix.android.GBPActivity;
import com.melmelix.android.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationManagerTest {

    @Test
    public void initPostsTwentyRecommendationsOnChannelIon() {
        GBPActivity activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        RecommendationManager.init();

        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals(20, shadowOf(notificationManager).getAllNotifications().size());
        for (int i = 0; i < 20; i++) {
            Notification notification = shadowOf(notificationManager).getNotification(1000 + i);
            assertEquals("ion", notification.getChannelId());
            assertEquals("Test Title " + i, notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Test Header " + i, notification.extras.getString(Notification.EXTRA_TEXT));
            Bitmap image = notification.getLargeIcon().getBitmap();
            // The pixel checked is in the centre column, six rows above the bottom edge.
            assertEquals(0xFF1E5ADC, image.getPixel(image.getWidth() / 2, image.getHeight() - 6));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("com.unity3d.player.UnityPlayerActivity", open.getComponent().getClassName());
            // Target packages are checked only for indices 0, 1 and 6 to 19: index 1 must open
            // officerunner, and the others fruitslicer.
            if (i < 2 || i > 5) {
                assertEquals(i == 1 ? "com.prirovik.officerunner" : "com.prirovik.fruitslicer",
                        open.getComponent().getPackageName());
            }
        }
        assertSame(RecommendationManager.getInstance(), RecommendationManager.getInstance());
    }
}
