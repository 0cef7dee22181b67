/*
 * Exercises the landscape and portrait web page screens. Each one is opened with the URL in the
 * CORE_WEBVIEW_UEL extra and driven through the WebViewClient and WebChromeClient it installs,
 * reached through ShadowWebView. errorShown and pageShown define the two states from the
 * visibility of the web view and the error layout. Every test loops over SCREENS, so both screens
 * must behave alike on load, error, retry, close, each failure source, offline start and the back
 * key.
 */
package com.nortator.games.sdk.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.k7k7.BaoHuang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The web page screen (landscape and portrait): load, error view, retry, close, back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://127.0.0.1/agreement.html";
    /**
     * Both screen classes go through the same checks.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(WebViewActivityLand.class, WebViewActivityPort.class);

    private static Activity open(Class<? extends Activity> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null url leaves the extra out entirely, which is the empty-URL case.
        if (url != null) intent.putExtra("CORE_WEBVIEW_UEL", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.dl_sdk_core_webview);
    }

    /**
     * The error state needs the error layout visible and the web view gone; pageShown needs the
     * reverse. A mixed state matches neither.
     */
    private static boolean errorShown(Activity a) {
        return a.findViewById(R.id.dl_sdk_core_webview_error_layout).getVisibility() == View.VISIBLE
                && web(a).getVisibility() == View.GONE;
    }

    private static boolean pageShown(Activity a) {
        return web(a).getVisibility() == View.VISIBLE && a.findViewById(R.id.dl_sdk_core_webview_error_layout).getVisibility() == View.GONE;
    }

    @Test
    public void pageLoadsRetriesAndCloses() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, URL);
            if (screen == WebViewActivityPort.class) {
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                        a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
            }
            WebView web = web(a);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(URL, shadow.getLastLoadedUrl());
            // The loading layout stays visible until onPageFinished arrives.
            assertEquals(View.VISIBLE, a.findViewById(R.id.dl_sdk_core_webview_loading_layout).getVisibility());
            shadow.getWebViewClient().onPageFinished(web, URL);
            assertTrue(pageShown(a));

            // a failed page stays failed when the load then finishes; retry loads the same URL
            // again and the page comes back
            shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", URL);
            assertTrue(errorShown(a));
            // Once an error is received, a later onPageFinished does not switch back to the page.
            shadow.getWebViewClient().onPageFinished(web, URL);
            assertTrue(errorShown(a));
            // Arranges for the next loadUrl to fire the page-start and page-finish callbacks, so
            // the retry can bring the page back.
            shadow.performSuccessfulPageLoadClientCallbacks();
            a.findViewById(R.id.dl_sdk_core_webview_error_retry).performClick();
            // The retry's work is run by idling the main looper before the check.
            ShadowLooper.idleMainLooper();
            assertTrue(screen.getSimpleName(), pageShown(a));

            a.findViewById(R.id.dl_sdk_core_webveiw_close).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void eachFailureShowsTheErrorView() {
        for (Class<? extends Activity> screen : SCREENS) {
            // empty URL: nothing loads, retry keeps the error view
            Activity a = open(screen, null);
            assertTrue(errorShown(a));
            // No URL means loadUrl is never called, and retry also loads nothing.
            assertNull(shadowOf(web(a)).getLastLoadedUrl());
            a.findViewById(R.id.dl_sdk_core_webview_error_retry).performClick();
            assertNull(shadowOf(web(a)).getLastLoadedUrl());

            a = open(screen, URL);
            WebView web = web(a);
            ShadowWebView shadow = shadowOf(web);
            // A page title of "找不到网页" on its own switches to the error view.
            shadow.getWebChromeClient().onReceivedTitle(web, "找不到网页");
            assertTrue(errorShown(a));

            // A new start and finish of the page reset the error state, which is why the 404 check
            // can see the page again.
            shadow.getWebViewClient().onPageStarted(web, URL, null);
            shadow.getWebViewClient().onPageFinished(web, URL);
            WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null);
            shadow.getWebViewClient().onReceivedHttpError(web, null, notFound);
            // A 404 leaves the page shown; only a 500 switches to the error view.
            assertTrue("only 500 switches", pageShown(a));
            WebResourceResponse serverError = new WebResourceResponse("text/html", "utf-8", 500, "Server Error", Collections.emptyMap(), null);
            shadow.getWebViewClient().onReceivedHttpError(web, null, serverError);
            assertTrue(errorShown(a));

            shadow.getWebViewClient().onPageStarted(web, URL, null);
            shadow.getWebViewClient().onPageFinished(web, URL);
            boolean[] cancelled = {false};
            // The screen cancels the SSL error rather than proceeding, and shows the error view.
            shadow.getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL));
            assertTrue(cancelled[0]);
            assertTrue(errorShown(a));
        }
        // offline: nothing loads
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline. It lasts for the rest of this test, so it comes last.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, URL);
            assertTrue(errorShown(a));
            assertNull(shadowOf(web(a)).getLastLoadedUrl());
        }
    }

    @Test
    public void backStepsThroughHistoryAndNeverCloses() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, URL);
            ShadowWebView shadow = shadowOf(web(a));
            // With two history entries, the first back goes back once and the title becomes URL.
            // The second back is still consumed (returns true) but neither goes back again nor
            // finishes the screen.
            shadow.pushEntryToHistory(URL);
            shadow.pushEntryToHistory("http://127.0.0.1/next.html");
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, shadow.getGoBackInvocations());
            assertEquals(URL, web(a).getTitle());
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(a.isFinishing());
        }
    }
}
