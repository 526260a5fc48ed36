/*
 * JavaScript bridge for WebViewActivity, exposed as GB_WebView: it shows toasts and forwards page
 * messages to the listener given at construction.
 */
package com.prirovik.gbp.androidlib.webview_activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.prirovik.gbp.androidlib.Debug;

public class WebViewActivityInterface {

    Context mContext;
    WebViewActivityListener listener;

    public WebViewActivityInterface(Context c, WebViewActivityListener listener) {
        mContext = c;
        this.listener = listener;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void sendMessage(String message){
        Debug.log("WebViewActivity >> Message Received");
        // With no listener, the message is logged and then dropped.
        if(listener != null)
        listener.OnMessageReceived(message);
    }
}
