package com.prirovik.gbp.androidlib.webview;

public interface JSEvalResult {
     abstract void OnResult(String result);
}
