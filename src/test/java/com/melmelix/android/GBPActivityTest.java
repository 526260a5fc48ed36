package com.melmelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GBPActivityTest {

    @Test
    public void launchMetadataComesFromTheIntent() {
        TestGame.start(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_source", "gb_plus")
                .putExtra("GBPlusSubscription", true));
        assertEquals("gb_plus", GBP_AndroidBridge.getAppLauncher());
        assertTrue(GBP_AndroidBridge.hasGBPlusSubscription());

        TestGame.start(new Intent(Intent.ACTION_MAIN));
        assertEquals("app_store", GBP_AndroidBridge.getAppLauncher());
        assertFalse(GBP_AndroidBridge.hasGBPlusSubscription());
    }
}
