/*
 * Callback that receives the metadata string returned by the companion app. It may be null when
 * the reply carried no metadata extra.
 */
package com.prirovik.gbp.androidlib;

public interface PlusCallbackListener {
    void OnProductsMetadataReceived(String metaData);
}
