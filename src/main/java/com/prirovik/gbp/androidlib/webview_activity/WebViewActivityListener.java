package com.prirovik.gbp.androidlib.webview_activity;

public interface WebViewActivityListener {
    abstract void OnMessageReceived(String message);
}
