/*
 * Full-screen activity that shows one URL in a WebView and lets page scripts send messages back to
 * native code. startWebViewActivity stores the listener in a static field and starts the activity.
 * onCreate reads the URL, hands the listener to the JavaScript bridge and loads the page. The
 * static instance field lets close() destroy the WebView and finish the activity from outside.
 * Only one instance is tracked at a time.
 */
package com.prirovik.gbp.androidlib.webview_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirovik.gbp.androidlib.Debug;
import com.prirovik.gbp.androidlib.Main;
import com.prirovik.gbp.androidlib.R;

public class WebViewActivity extends Activity {

    /**
     * Set in onCreate and cleared in close; a second launch overwrites it.
     */
    private static WebViewActivity instance = null;
    private WebView webView;
    private String url;

    /**
     * Read once in onCreate and copied into the bridge object, so nulling it in close does not
     * reach an existing bridge.
     */
    private static WebViewActivityListener listener;

    public static void startWebViewActivity(String url, WebViewActivityListener aListener){
        // Must be set before startActivity, because onCreate reads it when the activity is built.
        listener = aListener;
        Intent i = new Intent(Main.getActivity(), WebViewActivity.class);
        // NEW_TASK is needed because the start goes through a Context, which may not be an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        Main.getContext().startActivity(i);
    }

    public static void close(){

        // Does nothing before onCreate has run or after an earlier close.
        if(instance != null && instance.webView != null) {
            Main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The WebView is destroyed before finish, then both static fields are cleared
                    // so the next launch starts fresh.
                    instance.webView.destroy();
                    instance.webView = null;
                    instance.finish();
                    listener = null;
                    instance = null;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.webview_layout);

        try {
            // Missing extras throw an exception. It is caught here, logged, and the activity
            // finishes.
            url = getIntent().getExtras().getString("url");
        }
        catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }

        webView = this.findViewById(R.id.gb_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The listener stored by startWebViewActivity is copied into the bridge now; later changes
        // to the static field do not affect it.
        webView.addJavascriptInterface(new WebViewActivityInterface(Main.getContext(), listener), "GB_WebView");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClientCustomPoster());
        // Media can start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebView.setWebContentsDebuggingEnabled(false);

        // This client only logs page starts and errors; each override calls super, so loading
        // works as usual.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Debug.log("WebViewActivity", "Page Started :" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Debug.log("WebViewActivity", "Error : " + error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Debug.log("WebViewActivity", "HTTP Error : " +errorResponse);
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Pausing and resuming the WebView with the activity stops and restarts its timers and media.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView != null)
            webView.onResume();
    }

    /**
     * The empty body swallows the back key, so only close() shuts this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private class WebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // A blank 10x10 bitmap replaces the WebView's default poster for video elements.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }
}
