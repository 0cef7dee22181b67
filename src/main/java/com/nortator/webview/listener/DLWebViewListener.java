package com.nortator.webview.listener;

/**
 * 游戏内网页的回调: 网页的请求交给游戏处理,结果通过 DLWebView 的 *Complete 方法回给网页
 */
public interface DLWebViewListener {

    /** 网页已关闭 */
    void closeWebView();

    /** 网页加载了非 http(s) 的地址 */
    void onInterceptURL(String url);

    /** 网页调用游戏的动作,结果用 DLWebView.doActionComplete(data, id) 返回 */
    void onDoAction(String action, String params, String id);

    /** 分享图片,结果用 DLWebView.shareImageComplete 返回 */
    void shareImage(int platform, int shareType, String data, String id);

    /** 分享链接,结果用 DLWebView.shareLinkComplete 返回 */
    void shareLink(int platform, String link, String title, String content, String thumb, String id);

    /** 打开第三方应用 */
    void openApp(String canOpenName, String openName);

    /** 获取可分享平台,结果用 DLWebView.getSharingPlatformComplete 返回 */
    void getSharingPlatform();

    /** 获取剪贴板内容,结果用 DLWebView.getCopyTextComplete 返回 */
    void getCopyText();

    /** 是否可以打开指定应用,结果用 DLWebView.canOpenAppComplete 返回 */
    void canOpenApp(String packageName);

    /** 获取音乐开关,结果用 DLWebView.getMusicSwitchComplete 返回 */
    void getMusicSwitch();

    /** 获取音效开关,结果用 DLWebView.getSoundEffectSwitchComplete 返回 */
    void getSoundEffectSwitch();
}
