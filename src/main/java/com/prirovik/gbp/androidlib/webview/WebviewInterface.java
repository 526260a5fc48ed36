/*
 * Object exposed to page JavaScript under the name GB_WebView by Webview.init.
 */
package com.prirovik.gbp.androidlib.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

 public class WebviewInterface {
        Context mContext;

        public WebviewInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

    }
