/*
 * WebViewActivityInterface calls this with the text sent by page JavaScript.
 */
package com.prirovik.gbp.androidlib.webview_activity;

public interface WebViewActivityListener {
    void OnMessageReceived(String message);
}
