/*
 * Tests the two web views: Webview, which overlays a WebView on the game's content view, and
 * WebViewActivity, which shows a page in its own activity. The Webview test checks that loads, URL
 * offers, script results, the GB_WebView script bridge, visibility and removal pass through to the
 * view and the listener. The WebViewActivity test checks that the page loads and that its messages
 * reach the listener, and that close finishes the activity.
 */
package com.prirovik.gbp.androidlib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melmelix.android.GBPActivity;
import com.melmelix.android.TestGame;
import com.prirovik.gbp.androidlib.R;
import com.prirovik.gbp.androidlib.webview_activity.WebViewActivity;
import com.prirovik.gbp.androidlib.webview_activity.WebViewActivityInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    @Test
    public void overlayWebviewLoadsOverTheGameAndOffersUrlsToTheListener() {
        GBPActivity activity = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> offered = new ArrayList<>();
        Webview webview = new Webview();
        webview.init(url -> offered.add(url) && url.startsWith("game://"));

        // init adds the WebView as the last child of the activity's content view.
        WebView view = (WebView) content.getChildAt(content.getChildCount() - 1);
        webview.loadUrl("http://127.0.0.1/offers.html");
        assertEquals("http://127.0.0.1/offers.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "game://reward"));
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next.html"));
        assertEquals(Arrays.asList("game://reward", "http://127.0.0.1/next.html"), offered);

        webview.evaluateJavascript("score()", offered::add);
        assertEquals("score()", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("42");
        // The script result reaches the given callback; "42" lands at index 2, after the two
        // offered URLs.
        assertEquals("42", offered.get(2));

        ((WebviewInterface) shadowOf(view).getJavascriptInterface("GB_WebView")).showToast("Saved");
        // The bridge's toast shows the text without the leading space that Utility.showToast adds.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        webview.setVisible(false);
        // Hiding sets INVISIBLE, not GONE, so the view keeps its place in the layout.
        assertEquals(View.INVISIBLE, view.getVisibility());
        webview.destroy();
        // destroy removes the view from the content view.
        assertEquals(-1, content.indexOfChild(view));
    }

    @Test
    public void webViewActivityLoadsThePageAndPassesItsMessages() {
        GBPActivity game = TestGame.start(new Intent(Intent.ACTION_MAIN)).get();
        List<String> messages = new ArrayList<>();
        WebViewActivity.startWebViewActivity("http://127.0.0.1/news.html", messages::add);

        // Robolectric does not launch the started activity, so its intent is taken from the
        // application's shadow and built by hand.
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView view = page.findViewById(R.id.gb_webview);
        assertEquals("http://127.0.0.1/news.html", shadowOf(view).getLastLoadedUrl());

        ((WebViewActivityInterface) shadowOf(view).getJavascriptInterface("GB_WebView")).sendMessage("closed");
        assertEquals(Arrays.asList("closed"), messages);

        WebViewActivity.close();
        // The static close finishes the page that is open.
        assertTrue(page.isFinishing());
    }
}
