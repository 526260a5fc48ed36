package com.prirovik.gbp.androidlib.webview;

public interface WebviewListener {
    abstract boolean OnUrlIntercept(String url );
}
