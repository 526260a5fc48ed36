/*
 * Webview calls OnUrlIntercept before a page navigation; returning true blocks the load.
 */
package com.prirovik.gbp.androidlib.webview;

public interface WebviewListener {
    boolean OnUrlIntercept(String url);
}
