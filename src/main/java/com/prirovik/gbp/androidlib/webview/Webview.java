/*
 * Puts a full-screen WebView on top of the activity's content view and controls it. Each public
 * method posts its work to the UI thread through Main.runOnUiThread, because WebView must be used
 * on that thread. Every method except init uses the webView field, so init must run before them
 * and none may run after destroy. URL loads inside the page go to the WebviewListener given to
 * init, and it decides whether the WebView handles them.
 */
package com.prirovik.gbp.androidlib.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.prirovik.gbp.androidlib.Main;

public class Webview extends WebViewClient {

      /**
       * Set inside init's UI-thread task and cleared by destroy; the other methods dereference it
       * without a check.
       */
      private WebView webView;
      private WebviewListener webviewListener;


      public void init(WebviewListener webviewListener){

            Main.runOnUiThread(()-> {
                  this.webviewListener = webviewListener;

                  webView = new WebView(Main.getContext());
                  // Scale 1, overview mode and a wide viewport together make the page zoom out to
                  // fit the screen width.
                  webView.setInitialScale(1);
                  webView.getSettings().setLoadWithOverviewMode(true);
                  webView.getSettings().setUseWideViewPort(true);
                  webView.getSettings().setJavaScriptEnabled(true);
                  // Page scripts can call GB_WebView.showToast(text).
                  webView.addJavascriptInterface(new WebviewInterface(Main.getContext()), "GB_WebView");

                  webView.setLayoutParams(new ViewGroup.LayoutParams(
                          ViewGroup.LayoutParams.MATCH_PARENT,
                          ViewGroup.LayoutParams.MATCH_PARENT));

                  // The view is added to android.R.id.content with MATCH_PARENT size, and
                  // bringToFront puts it above the views already there.
                  FrameLayout content = Main.getActivity().findViewById(android.R.id.content);
                  content.addView(webView);
                  // This class becomes the client, so link navigation goes through handleUrl.
                  webView.setWebViewClient(this);
                  webView.bringToFront();

                  WebView.setWebContentsDebuggingEnabled(false);
            });
      }

      public void destroy(){
            Main.runOnUiThread(()-> {
                  FrameLayout content = Main.getActivity().findViewById(android.R.id.content);
                  content.removeView(webView);
                  webView.destroy();
                  webView = null;
            });
      }

      public void setVisible(boolean isVisible){
            Main.runOnUiThread(()-> {
                // INVISIBLE hides the view but keeps it in the layout. requestFocus gives it key
                // input once shown.
                if(isVisible) {
                    webView.setVisibility(View.VISIBLE);
                    webView.requestFocus();
                }
                else {
                    webView.setVisibility(View.INVISIBLE);
                }

            });
      }

      public void clearCache(){
            // Passing true also deletes the disk cache, not only the memory cache.
            Main.runOnUiThread(()-> webView.clearCache(true));
      }

      public void loadUrl(final String url){
            Main.runOnUiThread(()-> {
                  System.out.println("App loadUrl" + Thread.currentThread().toString());
                  webView.loadUrl(url);
            });
      }

      public void evaluateJavascript(String script, JSEvalResult result ) {
            // WebView returns the script's result as a JSON-encoded string, for example "\"ok\""
            // for the string ok, and calls back on the UI thread.
            Main.runOnUiThread(() -> webView.evaluateJavascript(
                    script,
                    value -> result.OnResult(value)
            ));
        }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
      }


      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
            return handleUrl(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getUrl().toString() : null);
      }

      private boolean handleUrl(String url) {
            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it load.
            return webviewListener.OnUrlIntercept(url);
      }

}
