/*
 * Robolectric tests of the in-game web view that PlatformFunction opens over AppActivity. They
 * cover the layout it adds, the orientation it forces and later restores, and its three ways of
 * closing. They also cover the JavaScript bridge registered as DLWebView: page calls appear among
 * ShadowPlatformFunction's recorded calls, and answers return as JavaScript evaluated on the view.
 * Activity lifecycle events and activity results forwarded to the page are checked too, along with
 * showFeedback's customer service page. Every step is followed by idle() because the view changes
 * are posted to the main looper.
 */
package com.nortator.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.k7k7.BaoHuang.AppActivity;
import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.cocos2dx.game.ShadowPlatformFunction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The in-game web view (PlatformFunction's doOpenWebView and its bridge) and customer service (showFeedback). */
@RunWith(RobolectricTestRunner.class)
public class DLWebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> game;
    private AppActivity activity;

    @Before
    public void setUp() {
        ShadowPlatformFunction.reset();
        // Each test gets a fresh game activity, because the web view is added to this activity's
        // layout.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
    }

    @After
    public void tearDown() {
        // Closing before the activity is destroyed removes any view a test left open; idle runs
        // the posted removal.
        DLWebView.closeWebView();
        idle();
        game.pause().stop().destroy();
    }

    @Test
    public void openHideFailAndClose() {
        // Saved so the test can check that closing restores the game's own orientation.
        int gameOrientation = activity.getRequestedOrientation();
        // false gives portrait here; true gives landscape further down.
        PlatformFunction.doOpenWebView("https://page.example/a", false);
        idle();
        WebView web = webView();
        assertEquals("https://page.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        View loading = activity.findViewById(R.id.dl_sdk_webview_plugin_loading_text);
        View failed = activity.findViewById(R.id.dl_sdk_webview_plugin_loading_failed);
        // While the page loads, the loading text shows and the failed view stays hidden.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
        // A host lookup error delivered through the view's client stands for a failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://page.example/a");
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("a failed load shows the failed view", View.VISIBLE, failed.getVisibility());

        PlatformFunction.doHideWebViewCloseButton();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.dl_sdk_webview_plugin_close_btn).getVisibility());

        PlatformFunction.doCloseWebView();
        idle();
        assertNull(activity.findViewById(R.id.dl_sdk_webview_plugin_parent_layout));
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals("the game's orientation comes back", gameOrientation, activity.getRequestedOrientation());
        // The count builds up through this test, reaching 1, 2 and 3 after closes from the game,
        // from the close button and from the page; each close notifies the game exactly once.
        assertEquals(1, ShadowPlatformFunction.calls().stream().filter("onCloseWebView()"::equals).count());

        PlatformFunction.doOpenWebView("https://page.example/b", true);
        idle();
        assertEquals("https://page.example/b", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.dl_sdk_webview_plugin_close_btn).performClick();
        idle();
        assertNull(activity.findViewById(R.id.dl_sdk_webview_plugin_parent_layout));
        assertEquals(2, ShadowPlatformFunction.calls().stream().filter("onCloseWebView()"::equals).count());

        PlatformFunction.doOpenWebView("https://page.example/c", true);
        idle();
        bridge().closeWebView();
        idle();
        assertNull("the page closes itself", activity.findViewById(R.id.dl_sdk_webview_plugin_parent_layout));
        assertEquals(3, ShadowPlatformFunction.calls().stream().filter("onCloseWebView()"::equals).count());
    }

    @Test
    public void pageCallsReachTheGameAndAnswersReachThePage() {
        PlatformFunction.launchWithPolicyAgreed();
        PlatformFunction.doOpenWebView("https://page.example/a", true);
        idle();
        WebView web = webView();
        DLWebView.JsBridge page = bridge();

        // The action name, its JSON argument and the call id "7" are passed to the game as a
        // single doWebViewDoAction call.
        page.doAction("pay", "{\"n\":1}", "7");
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("doWebViewDoAction(pay,{\"n\":1},7)"));
        PlatformFunction.onWebViewActionComplete("{\"ok\":1}", "7");
        idle();
        // The result comes back as a quoted JavaScript string, so its inner quotes are escaped,
        // followed by the same call id.
        assertEquals("doActionComplete(\"{\\\"ok\\\":1}\",\"7\")", js(web));

        page.getMusicSwitch();
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("doWebViewGetMusicSwitch()"));
        PlatformFunction.onWebViewGetMusicSwitchResult(true);
        idle();
        // Switch answers reach the page as bare boolean literals, not strings.
        assertEquals("getMusicSwitchComplete(true)", js(web));
        page.getSoundEffectSwitch();
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("doWebViewGetSoundEffectSwitch()"));
        PlatformFunction.onWebViewGetSoundEffectSwitchResult(false);
        idle();
        assertEquals("getSoundEffectSwitchComplete(false)", js(web));

        // WeChat is not installed, so each share fails at once and the page hears it under its call id
        page.shareLink(0, "https://game.example/l", "保皇", "来玩", null, "9");
        idle();
        assertEquals("shareLinkComplete(false,\"9\")", js(web));
        // A page image share first goes to the game as doWebViewShareImage; the game then shares
        // by calling onWebViewShareImage with the same values.
        page.shareImage(0, 1, "https://game.example/i.png", "8");
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("doWebViewShareImage(0,1,https://game.example/i.png,8)"));
        // Granting the permission first means no tip dialog stands between the call and the
        // missing-WeChat failure.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformFunction.onWebViewShareImage(0, 1, "https://game.example/i.png", "8");
        idle();
        assertEquals("shareImageComplete(false,\"8\")", js(web));

        page.getSharingPlatform();
        idle();
        // The platform list is sent as a JSON array of strings, here holding only "0".
        assertEquals("getSharingPlatformComplete(true,[\"0\"])", js(web));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "房间 8"));
        page.getCopyText();
        idle();
        // The clipboard text is read back as a quoted string.
        assertEquals("getCopyTextComplete(true,\"房间 8\")", js(web));
        page.canOpenApp("com.other.app");
        idle();
        // This is false until the package is installed just below.
        assertEquals("canOpenAppComplete(false)", js(web));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        page.canOpenApp("com.other.app");
        idle();
        assertEquals("canOpenAppComplete(true)", js(web));
        page.openApp("com.missing.app", "https://missing.example/");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // When the package is missing, openApp starts a view of the fallback address.
        assertEquals("a missing app opens its web address", Uri.parse("https://missing.example/"), opened.getData());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Ordinary https pages keep loading in the view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://page.example/next"));
        // A weixin: address is intercepted and handed to the game instead of being loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        idle();
        assertTrue(ShadowPlatformFunction.calls().contains("doWebViewInterceptUrl(weixin://dl/business)"));
    }

    @Test
    public void appEventsAndActivityResultReachThePage() {
        PlatformFunction.doOpenWebView("https://page.example/a", true);
        idle();
        WebView web = webView();
        game.pause();
        idle();
        // Pausing the activity tells the page the app went to the background, and resuming tells
        // it the app came back.
        assertEquals("onAppBackground()", js(web));
        game.resume();
        idle();
        assertEquals("onAppForeground()", js(web));
        shadowOf(activity).callOnActivityResult(5, -1, new Intent().setData(Uri.parse("content://media/1")));
        idle();
        // The request code 5, the result -1 and the data URI are passed on; the URI's slashes
        // appear escaped as \/ in the evaluated call.
        assertEquals("onActivityResult(5,-1,\"content:\\/\\/media\\/1\")", js(web));
    }

    @Test
    public void showFeedbackOpensCustomerService() {
        // the policy's lazy init runs once per process, and static state outlives each test
        ReflectionHelpers.setStaticField(PlatformFunction.class, "lazyInited", false);
        PlatformFunction.launchWithPolicyAgreed();
        PlatformFunction.showFeedback(true);
        idle();
        // With no domain answered, the configured tip is shown and no page opens.
        assertEquals("no domain: the tip shows", PlatformSdk.config().getCustomerServiceTip(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowPlatformFunction.answer("getUdeskDomain", "kefu.example.com");
        ShadowPlatformFunction.answer("getUdeskAppKey", "key1");
        ShadowPlatformFunction.answer("getUdeskAppId", "app1");
        ShadowPlatformFunction.answer("getFeedbackUserId", "u 9");
        ShadowPlatformFunction.answer("getDeviceId", "dev1");
        ShadowPlatformFunction.answer("getChannelType", "vivo");
        ShadowPlatformFunction.answer("getChannelGroupType", "g2");
        // Cleared again so the second launch runs its init with the answers set just above.
        ReflectionHelpers.setStaticField(PlatformFunction.class, "lazyInited", false);
        PlatformFunction.launchWithPolicyAgreed();
        PlatformFunction.showFeedback(true);
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Compares only the simple class name, after stripping everything up to the last dot.
        assertEquals(PlatformSdk.config().isVertical() ? "WebViewActivityPort" : "WebViewActivityLand", page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The URL is built from the domain, app id, user id, device id, channel and channel group,
        // with the user id URL-encoded ("u 9" becomes "u%209"). The app key does not appear in the
        // URL.
        assertEquals("https://kefu.example.com/im_client/?app_id=app1&customer_token=u%209&device_id=dev1&channel=vivo&channel_group=g2",
                page.getStringExtra("CORE_WEBVIEW_UEL"));
    }

    private WebView webView() {
        // Valid only while the view is open; the web view is the parent layout's first child.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.dl_sdk_webview_plugin_parent_layout)).getChildAt(0);
    }

    private DLWebView.JsBridge bridge() {
        return (DLWebView.JsBridge) shadowOf(webView()).getJavascriptInterface("DLWebView");
    }

    private static String js(WebView web) {
        // Only the most recent script is kept, so each check must directly follow the call it
        // expects.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
