/*
 * Receives the companion app's reply broadcast and passes its metadata and products extras on to
 * PlusBridge.
 */
package com.prirovik.gbp.androidlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlusResponseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.log("Received Response from PrirovikPlus");
        if(intent != null) {
            // Either extra is null when absent, and a null metadata value goes straight through to
            // the listener.
            String metaData = intent.getStringExtra("metadata");
            String[] data = intent.getStringArrayExtra("products");
            PlusBridge.onProductsMetadataReceived(metaData, data);
        }
    }
}
