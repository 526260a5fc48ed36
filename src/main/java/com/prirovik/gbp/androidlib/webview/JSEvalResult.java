/*
 * Callback that receives the string result of Webview.evaluateJavascript.
 */
package com.prirovik.gbp.androidlib.webview;

public interface JSEvalResult {
    void OnResult(String result);
}
