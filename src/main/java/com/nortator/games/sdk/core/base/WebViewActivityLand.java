/*
 * Shows one web page whose URL comes from the intent extra CORE_WEBVIEW_UEL, switching between a
 * loading view, the WebView and an error view with retry and close buttons. onCreate inflates the
 * layout by name, then initView binds the views, initData configures the WebView and either starts
 * the load or shows the error, and initEvent wires the buttons. The two clients drive the switch
 * through the shared loadFailed flag, and the back key walks page history without closing the
 * screen.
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
 * <h1>Function</h1>
 * <pre>
 * 展示网页的页面
 * </pre>
 */
public class WebViewActivityLand extends BaseActivity {
    private WebView mWebView;
    private String webViewUrl;
    private LinearLayout loadingLayout;
    private ImageView loadingImg;
    private LinearLayout errorLayout;
    private ImageView errorImg;
    private Button retry;
    private ImageView close;
    /**
     * Set by showErrorView and cleared in onPageStarted; onPageFinished reads it so that an error
     * during a load keeps the error view up instead of revealing the page.
     */
    private boolean loadFailed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("dl_sdk_core_webview"));

        // initView must run first, because initData dereferences mWebView and may call
        // showErrorView, which touches the layouts.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Fixed at 100 so the system font-size setting does not rescale page text.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setWebViewClient(userAgreementClient);
        mWebView.setWebChromeClient(userAgreementChromeClient);
        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");
        // With no connection, or with a missing or empty URL, nothing is loaded and the error view
        // appears at once.
        if (mWebView != null && HttpUtils.isNetworkConnected(this) && !TextUtils.isEmpty(webViewUrl)) {
            mWebView.loadUrl(webViewUrl);
        } else {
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
                // Retry does not hide the error view itself; the page replaces it when
                // onPageFinished runs after onPageStarted has cleared loadFailed. Without a
                // connection or a URL the tap does nothing.
                if (mWebView != null && HttpUtils.isNetworkConnected(getApplicationContext()) && !TextUtils.isEmpty(webViewUrl)) {
                    mWebView.loadUrl(webViewUrl);
                }

            }
        });
    }

    public WebChromeClient userAgreementChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            checkError(title);
        }
    };

    private void checkError(String title) {
        // This is a plain substring match on the page title; for example, a title such as "500
        // Internal Server Error" matches and switches to the error view.
        if (title.contains("网页无法打开") || title.contains("找不到网页") ||
                title.contains("500") || title.contains("Error")) {
            showErrorView();
        }
    }

    public WebViewClient userAgreementClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this WebView, and returning true tells the WebView that the
            // host has handled the navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page is shown first unless this load already failed; the title check can then
            // switch straight to the error view.
            if (!loadFailed) {
                showWebView();
            }
            // Runs even after showWebView, so a server error page that loaded normally is still
            // caught by its title.
            checkError(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("setWebViewClient 加载页面的服务器出现错误:" + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorView();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only status 500 switches to the error view; other codes, such as 404, are just
            // logged.
            int code = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // HTTP请求错误的状态码
                code = errorResponse.getStatusCode();
            }
            PlatformLog.e("setWebViewClient onReceivedHttpError code:" + code);

            if (500 == code) {
                showErrorView();
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认实现会取消加载
            super.onReceivedSslError(view, handler, error);
            showErrorView();
        }
    };


    private void showErrorView() {
        // Marked as failed first, so a later onPageFinished for this load does not bring the
        // WebView back.
        loadFailed = true;
        loadingLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
        errorLayout.setVisibility(View.VISIBLE);

    }

    private void showWebView() {
        loadingLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in page history when possible and otherwise does
        // nothing, so only the close button finishes this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Torn down before super.onDestroy() while the view hierarchy still exists; destroy() must
        // be the last call made on this WebView.
        if (mWebView != null) {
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
        // The loading animation is set up immediately; loadingLayout is hidden later by
        // showWebView or showErrorView.
        GlideUtils.loadImageView(this,ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"),loadingImg);

        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));

        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        NotchUtil.setNotchScreenParentLayout(this, findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));
    }
}
