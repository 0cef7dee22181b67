/*
 * Shows a web page whose address arrives in the launching intent, switching between a loading
 * layout, the WebView and a failure layout. onCreate binds the views, configures the WebView and
 * starts the load, then wires the close and retry buttons. The WebViewClient and WebChromeClient
 * callbacks decide which layout is visible. They use the loadFailed flag so that a failure
 * reported during a load is not hidden again when the page finishes. Back presses step through
 * page history rather than leaving the screen.
 */
package com.nortator.games.sdk.core.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 网页加载页面，用于用户协议等界面的加载
 *  1.加载网页
 *  2.加载网页加载监听
 *  3.处理等待加载界面等进度效果
 */

public class WebViewActivityPort extends BasePortActivity {
    private WebView mWebView;               //网页加载控件
    private String webViewUrl;              //需要加载的网页地址
    private LinearLayout loadingLayout;     //加载界面根布局
    private LinearLayout errorLayout;       //加载失败界面
    private ImageView loadingImg;           //加载进度图
    private ImageView errorImg;             //加载失败背景
    private ImageView close;                //关闭按钮
    private Button retry;                   //重试按钮
    /**
     * Set by showErrorView and cleared in onPageStarted; while it is true for the current load,
     * onPageFinished leaves the failure layout in place.
     */
    private boolean loadFailed;             //本次加载已失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("dl_sdk_core_webview"));
        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);             //支持js
        mWebView.setHorizontalScrollBarEnabled(false);                 //水平滚动条失效
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 建议缓存策略为，判断是否有网络，有的话，使用LOAD_DEFAULT,无网络时，使用LOAD_CACHE_ELSE_NETWORK
        mWebView.getSettings().setDomStorageEnabled(true);             //开启dom storage api功能
        mWebView.getSettings().setTextZoom(100);                       //禁止随着系统字体的变化而变化
        mWebView.setWebViewClient(userAgreementClient);                //设置WebViewClient
        mWebView.setWebChromeClient(userAgreementChromeClient);        //设置WebChromeClient

        // The address comes from the extra named CORE_WEBVIEW_UEL; an absent extra gives null,
        // which the check below treats like an empty string.
        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");
        // Loading starts only when the device reports a network connection and an address exists;
        // otherwise the failure layout is shown at once and the retry button is the way back.
        if (null != mWebView && HttpUtils.isNetworkConnected(this) && !TextUtils.isEmpty(webViewUrl)) {
            mWebView.loadUrl(webViewUrl);
        }else{
            showErrorView();
        }
    }

    private void initEvent() {
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Retry repeats the checks from initData but does nothing when they fail, so the
                // failure layout stays visible; a load that does start passes through
                // onPageStarted, which clears loadFailed.
                if (null != mWebView && HttpUtils.isNetworkConnected(getApplicationContext()) && !TextUtils.isEmpty(webViewUrl)) {
                    mWebView.loadUrl(webViewUrl);
                }
            }
        });
    }

    public WebChromeClient userAgreementChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title is checked as soon as WebView reports it, in addition to the check made in
            // onPageFinished.
            checkError(title);
        }
    };

    public WebViewClient userAgreementClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows is loaded into this same WebView, and returning true
            // tells WebView the navigation is handled here, so links stay on this screen.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the flag for each new load, so a page that loads after an earlier failure,
            // such as after retry, can be shown again.
            loadFailed = false;
        }

        //======监听网页标题======
        @Override
        public void onPageFinished(WebView view, String url) {
            // showWebView runs first, unless this load already failed, so that an error title
            // found by checkError can still replace the page with the failure view.
            if (!loadFailed) {
                showWebView();
            }
            checkError(view.getTitle());
        }
        //====接受错误回调=====
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("setWebViewClient 加载页面的服务器出现错误:"+errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any call to this callback, whatever the error code, replaces the page with the
            // failure layout.
            showErrorView();
        }

        //===处理网页加载http失败=====
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            // Stays 0 on versions below Lollipop, so there no HTTP status switches to the failure
            // layout.
            int code = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                code = response.getStatusCode();
            }
            PlatformLog.e("setWebViewClient onReceivedHttpError code:" + code);
            // Only a 500 status switches to the failure layout; other statuses such as 404 are
            // only logged here.
            if (code == 500) {
                showErrorView();
            }
        }
        //===证书校验失败时取消加载=====
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load on a certificate error, and the failure layout
            // is then shown instead of the page.
            super.onReceivedSslError(view, handler, error);
            showErrorView();
        }
    };

    /**
     * 其他异常处理
     */
    private void checkError(String title) {
        // Matching is by substring, so a title such as "Error 404" or "HTTP 500" triggers the
        // failure layout.
        if (title.contains("网页无法打开") || title.contains("找不到网页") || title.contains("500") || title.contains("Error")) {
            showErrorView();
        }
    }
    /**
     * 显示加载失败界面
     */
    private void showErrorView() {
        // Marking the failure before hiding the WebView keeps a later onPageFinished of the same
        // load from bringing the page back.
        loadFailed = true;
        loadingLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        // The failure image is loaded every time the failure layout is shown, whereas the loading
        // image is loaded once in initView.
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网页
     */
    private void showWebView() {
        loadingLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every case: it goes back in page history when possible and
        // otherwise does nothing, so within this class only the close button finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != mWebView && mWebView.canGoBack()) {
                mWebView.goBack();
            }
            return true;
        }

        // 将按键事件下发给系统
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, has JavaScript turned off and is destroyed before
        // super.onDestroy, so no page work continues after the activity is gone.
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        mWebView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        // The loading layout starts visible; showWebView and showErrorView hide it, and nothing in
        // this class shows it again.
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);
        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        NotchUtil.setNotchScreenParentLayout(this,findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));
    }
}
