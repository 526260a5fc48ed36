/*
 * Starts the Unity player, then reads the launch extras from the starting intent. It saves them as
 * string metadata in GBP_AndroidBridge and then initialises Main. After that it passes key, back
 * and lifecycle events to Main.
 */
package com.melmelix.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.prirovik.gbp.androidlib.Main;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public class GBPActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		Log.d("GBP Activity", "Hello from GBP");

		// Same default that GBP_AndroidBridge.getAppLauncher returns when no metadata is set.
		String launchSource = "app_store";
		boolean subscriptionOn = false;

		Intent i = getIntent();
		if(i != null) {

			if(i.hasExtra("launch_source")) {
				Log.d("GBP Activity", "Launch Source : " + i.getStringExtra("launch_source"));
				launchSource = i.getStringExtra("launch_source");
			}

			// Stays false when the extra is missing.
			subscriptionOn = i.getBooleanExtra("GBPlusSubscription", false);
			if(subscriptionOn)
				Log.d("GBPActivity", "GBPlusSubscription : TRUE");
		}


		HashMap<String, String> metadata = new HashMap<>();
		metadata.put("launch_source", launchSource);

		// The key is added only when true, because hasGBPlusSubscription checks that the key
		// exists, not what its value is.
		if(subscriptionOn)
			metadata.put("GBPlusSubscription", "true");

		GBP_AndroidBridge.setMetadata(metadata);

		Main.init(this);

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Main sees the key first; if it returns true, the || skips super, so Unity never gets the
        // event.
        return Main.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return Main.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Main.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Main.onResume();
    }

    @Override
    protected void onDestroy() {
        // Main is torn down before super.onDestroy, the opposite order from onPause and onResume,
        // where super runs first.
        Main.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Main.onBackPressed();
        super.onBackPressed();
    }
}
