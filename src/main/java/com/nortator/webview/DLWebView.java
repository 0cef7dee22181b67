/*
 * Shows a web page over the game's content view and carries calls both ways between the page and
 * the game. openWebView stores the activity, listener, overlay, WebView and prior orientation in
 * static fields, so only one page is open at a time, and every other method reads those fields.
 * Page calls arrive on JsBridge and are posted to the UI thread for the listener. The game answers
 * through the *Complete methods, which callPage turns into calls of global page functions.
 * closeWebView undoes the setup and clears the fields, so later calls to the page do nothing.
 */
package com.nortator.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.webview.listener.DLWebViewListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 游戏内网页: 盖在游戏画面上的 WebView 和网页与游戏之间的 JS 桥。
 * 网页通过 JS 对象 DLWebView 调用游戏(方法名同 DLWebViewListener),
 * 游戏的结果和事件以同名的网页全局函数回给网页,例如 doActionComplete(data, id)、onAppForeground()。
 */
public class DLWebView {

    private static Activity mActivity;
    private static DLWebViewListener mListener;
    private static View mLayout;                 //网页布局,加在游戏的 content 上
    private static WebView mWebView;
    private static int mOrientation;             //打开网页前游戏的屏幕方向,关闭时恢复

    /**
     * 在游戏画面上打开网页
     *
     * @param landscape 网页横屏(true)或竖屏(false)显示
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void openWebView(Activity activity, String url, boolean landscape, DLWebViewListener listener) {
        // Closing first restores any earlier page's saved orientation and notifies its listener,
        // so the orientation read below is the game's own, not the previous page's.
        closeWebView();
        mActivity = activity;
        mListener = listener;
        // This must be read before the next line changes it, or closing would restore the page's
        // orientation instead of the game's.
        mOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        mLayout = activity.getLayoutInflater().inflate(R.layout.dl_sdk_webview_plugin_layout, null);
        final View loadingText = mLayout.findViewById(R.id.dl_sdk_webview_plugin_loading_text);
        final View loadingFailed = mLayout.findViewById(R.id.dl_sdk_webview_plugin_loading_failed);
        mLayout.findViewById(R.id.dl_sdk_webview_plugin_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebView();
            }
        });

        // Further down, the WebView is added at index 0 of the parent layout, so the loading text,
        // failure view and close button from the inflated layout draw above it.
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The bridge keeps this listener itself, so it does not depend on mListener. Its post step
        // still drops calls once mActivity is cleared.
        mWebView.addJavascriptInterface(new JsBridge(listener), "DLWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) 页面留在网页内,其它地址(应用 scheme 等)交给游戏
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load http(s) pages itself. Returning true
                    // below stops the load once the listener has the URL.
                    return false;
                }
                listener.onInterceptURL(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingText.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the WebView stays in place, and the failure view is shown over
                // it.
                loadingText.setVisibility(View.GONE);
                loadingFailed.setVisibility(View.VISIBLE);
            }
        });
        ((ViewGroup) mLayout.findViewById(R.id.dl_sdk_webview_plugin_parent_layout)).addView(mWebView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
    }

    /**
     * 关闭网页,恢复游戏的屏幕方向并通知监听(网页关闭按钮、网页请求和游戏关闭都走这里)
     */
    public static void closeWebView() {
        // Returns early when nothing is open, so a second close from the button, the page or the
        // game is harmless and the listener hears only one close per page.
        if (mLayout == null) {
            return;
        }
        ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        mWebView.destroy();
        mActivity.setRequestedOrientation(mOrientation);
        // The fields are cleared before the listener runs. If the listener opens a new page from
        // its closeWebView callback, that page's state is not wiped afterwards.
        DLWebViewListener listener = mListener;
        mLayout = null;
        mWebView = null;
        mActivity = null;
        mListener = null;
        listener.closeWebView();
    }

    public static void hideCloseButton() {
        if (mLayout != null) {
            // This hides the button only on the current overlay. The next openWebView inflates a
            // fresh layout with the button visible again.
            mLayout.findViewById(R.id.dl_sdk_webview_plugin_close_btn).setVisibility(View.GONE);
        }
    }

    /**
     * 调用网页的全局函数(无参数),如 onAppForeground、onAppBackground
     */
    public static void callJS(String function) {
        // With no arguments the JSON is "[]", which strips to "", so callJS("onAppForeground")
        // runs onAppForeground().
        callPage(function);
    }

    /**
     * 其它页面返回时把结果交给网页: onActivityResult(requestCode, resultCode, data 的 URI 或 null)
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent or URI is passed as JSON null, so the page receives null as its third
        // argument.
        callPage("onActivityResult", requestCode, resultCode, data == null ? null : data.getDataString());
    }

    public static void doActionComplete(String data, String id) {
        callPage("doActionComplete", data, id);
    }

    public static void getMusicSwitchComplete(boolean isOpen) {
        callPage("getMusicSwitchComplete", isOpen);
    }

    public static void getSoundEffectSwitchComplete(boolean isOpen) {
        callPage("getSoundEffectSwitchComplete", isOpen);
    }

    public static void shareLinkComplete(boolean success, String id) {
        callPage("shareLinkComplete", success, id);
    }

    public static void shareImageComplete(boolean success, String id) {
        callPage("shareImageComplete", success, id);
    }

    public static void canOpenAppComplete(boolean canOpen) {
        callPage("canOpenAppComplete", canOpen);
    }

    public static void getCopyTextComplete(boolean success, String text) {
        callPage("getCopyTextComplete", success, text);
    }

    public static void getSharingPlatformComplete(boolean success, ArrayList<String> platforms) {
        // The Collection constructor of JSONArray wraps a nested list as an array, so ["qq","wx"]
        // reaches the page as a JS array.
        callPage("getSharingPlatformComplete", success, platforms);
    }

    /**
     * 以 JSON 形式的参数调用网页的全局函数,没有打开的网页时不做任何事
     */
    private static void callPage(String function, Object... args) {
        if (mWebView == null) {
            return;
        }
        // For example, ("doActionComplete", "ok", "7") gives ["ok","7"]. Removing the first and
        // last characters leaves "ok","7", so the page runs doActionComplete("ok","7"). Strings
        // are JSON-escaped, so quotes in data stay inside the literal. Like other WebView calls,
        // this needs to run on the UI thread.
        String params = new JSONArray(Arrays.asList(args)).toString();
        mWebView.evaluateJavascript(function + "(" + params.substring(1, params.length() - 1) + ")", null);
    }

    /**
     * 网页中的 JS 对象 DLWebView: 在 JS 线程收到调用,转到 UI 线程交给监听
     */
    static class JsBridge {
        private final DLWebViewListener listener;

        JsBridge(DLWebViewListener listener) {
            this.listener = listener;
        }

        /**
         * Calls that arrive while no page is open (mActivity is null) are silently dropped.
         */
        private void post(Runnable runnable) {
            Activity activity = mActivity;
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }

        @JavascriptInterface
        public void closeWebView() {
            // @JavascriptInterface methods run on a WebView background thread, so the close, which
            // removes views and destroys the WebView, is posted to the UI thread.
            post(() -> DLWebView.closeWebView());
        }

        @JavascriptInterface
        public void doAction(String action, String params, String id) {
            // The id is passed through unchanged so the game can return it with doActionComplete
            // and the page can match the answer to its request.
            post(() -> listener.onDoAction(action, params, id));
        }

        @JavascriptInterface
        public void shareImage(int platform, int shareType, String data, String id) {
            post(() -> listener.shareImage(platform, shareType, data, id));
        }

        @JavascriptInterface
        public void shareLink(int platform, String link, String title, String content, String thumb, String id) {
            post(() -> listener.shareLink(platform, link, title, content, thumb, id));
        }

        @JavascriptInterface
        public void openApp(String canOpenName, String openName) {
            post(() -> listener.openApp(canOpenName, openName));
        }

        @JavascriptInterface
        public void getSharingPlatform() {
            post(() -> listener.getSharingPlatform());
        }

        @JavascriptInterface
        public void getCopyText() {
            post(() -> listener.getCopyText());
        }

        @JavascriptInterface
        public void canOpenApp(String packageName) {
            post(() -> listener.canOpenApp(packageName));
        }

        @JavascriptInterface
        public void getMusicSwitch() {
            post(() -> listener.getMusicSwitch());
        }

        @JavascriptInterface
        public void getSoundEffectSwitch() {
            post(() -> listener.getSoundEffectSwitch());
        }
    }
}
