/*
 * Sends the game's product list to a companion package as an explicit broadcast and passes the
 * metadata it sends back to the listener given to init. restoreGlobalProducts parses the
 * "products" array of a JSON object and sends it only when the companion is in Utility's
 * installed-app list, so Main.init must have built that list first. Replies arrive through
 * PlusResponseReceiver, which calls onProductsMetadataReceived. If init was never called, the
 * reply is only logged.
 */
package com.prirovik.gbp.androidlib;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class talks to the separate com.prirovik.plus app through broadcasts. Requests go out in
 * syncPlusService and answers come back through PlusResponseReceiver.
 */
public class PlusBridge {

    private static final String TAG = "PlusBridge";
    private static final int SYNC_TYPE = 1;
    private static final String PRIROVIK_PLUS = "com.prirovik.plus";

    private static PlusCallbackListener listener;

    public static void init(PlusCallbackListener listener) {
        Debug.log("PlusBridge init called");
        PlusBridge.listener = listener;
    }

    public static void restoreGlobalProducts(String data) {
        Debug.log("PlusBridge init");
        // Checks the list cached when Main.init ran, so a companion installed later is not seen
        // until refreshInstalledAppsList runs again.
        if (Utility.isAppInstalled(PRIROVIK_PLUS)) {
            Debug.log("Prirovik plus is installed");
            syncPlusService(getProductsFromJson(data));
        }
    }

    private static void syncPlusService(String[] data) {
        Debug.log("Syncing Plus Service");
        Intent intent = new Intent();
        intent.setAction("com.prirovik.action.SYNC");
        intent.putExtra("client_name", Utility.getPackageName());
        // getProductsFromJson never returns null, so on this path the extra is always set, even
        // when the array is empty.
        if (data != null) {
            intent.putExtra("products", data);
        }
        // The broadcast also reaches the Plus app when it has never been launched.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The explicit component means only the companion's receiver, named by its package plus
        // ".PlusReceiver", gets the request.
        intent.setComponent(new ComponentName(PRIROVIK_PLUS,
                PRIROVIK_PLUS  + ".PlusReceiver"));
        Main.getContext().sendBroadcast(intent);
    }

    public static void onProductsMetadataReceived(String metaData, String[] products) {

        Log.d(TAG, "onProductsMetadataReceived");
        if (listener != null) {
            listener.OnProductsMetadataReceived(metaData);
        }
        else{
            Debug.log("PlusCallbackListener is not initialized");
        }
    }

    /**
     * For {"products":["a","b"]} this returns ["a","b"]. Invalid JSON or a missing products key is
     * printed and yields the items collected so far, which is an empty array when parsing fails
     * before the loop.
     */
    private static String[] getProductsFromJson(String data) {
        List<String> productsArrayList = new ArrayList<String>();
        try {
            JSONObject jObject = new JSONObject(data);
            JSONArray jsonArray = jObject.getJSONArray("products");
            for (int i = 0; i < jsonArray.length(); i++) {
                productsArrayList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productsArrayList.toArray(new String[0]);
    }

    private static void syncFromData(String[] data) {
        String payloadData = Storage.readGlobalData("subscriptions", null);
        onProductsMetadataReceived(payloadData, data);
    }
}
