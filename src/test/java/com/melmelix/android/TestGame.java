package com.melmelix.android;

import android.content.Intent;

import com.prirovik.gbp.androidlib.Storage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android does, from a launcher intent. */
public class TestGame {

    public static ActivityController<GBPActivity> start(Intent intent) {
        // Storage keeps its preference handles in static fields, which outlive the last test's app.
        Storage.init();
        return Robolectric.buildActivity(GBPActivity.class, intent.addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }
}
