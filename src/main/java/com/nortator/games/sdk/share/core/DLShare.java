/*
 * Shares content to WeChat. onAppCreate creates the API and registers the app id, and must run
 * before share. share stores the callback, builds the message on a background thread (images may
 * have to be downloaded), then sends it on the main thread. The result comes from
 * WeChatHandlerActivity, or from a local failure, through onShareResult, which calls the stored
 * callback once. Platform 1 shares to the timeline, and any other value shares to a chat session.
 */
package com.nortator.games.sdk.share.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.bean.share.ShareInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 微信分享：按 ShareInfo 生成微信的请求发给微信，结果交给分享回调
 * 平台 0 微信好友，1 微信朋友圈
 */
public class DLShare {

    /**
     * Longest side of the thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 150;          //缩略图边长
    /**
     * In milliseconds. Used separately for the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;       //下载图片超时

    private static final DLShare INSTANCE = new DLShare();

    private IWXAPI api;
    /**
     * Only one share can wait at a time. A new share replaces the earlier callback, and the
     * earlier one is never called.
     */
    private OnShareCallback shareCallback;              //等待微信结果的分享回调
    /**
     * Bound to the main looper, so send and sendReq always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static DLShare sharedInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        //微信分享无需在此初始化
    }

    /**
     * 创建微信接口并向微信注册应用
     */
    public void onAppCreate(Application application) {
        String appId = PlatformSdk.config().weChatAppId();
        // The same app id is used in WeChatHandlerActivity, so responses reach this app.
        api = WXAPIFactory.createWXAPI(application, appId);
        api.registerApp(appId);
    }

    public void share(final int platform, final ShareInfo info, OnShareCallback callback) {
        // The callback is stored first, so a synchronous failure below can still reach it through
        // onShareResult.
        shareCallback = callback;
        if (!api.isWXAppInstalled()) {
            PlatformLog.e("分享失败，未安装微信");
            // When WeChat is missing, the result is reported at once with ERR_UNSUPPORT and no
            // thread is started.
            onShareResult(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        //图片可能需要下载，在子线程生成消息，回到主线程发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                // buildMessage may read files or open network connections, so it must stay off the
                // main thread. It returns null on failure.
                final WXMediaMessage message = buildMessage(info);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        send(platform, message);
                    }
                });
            }
        }).start();
    }

    /**
     * 微信返回的分享结果（或发送失败），交给等待中的分享回调
     */
    public void onShareResult(int errCode) {
        // The slot is cleared before the callback runs, so a repeated result or a late failure
        // does not call it again.
        OnShareCallback callback = shareCallback;
        shareCallback = null;
        if (callback != null) {
            callback.onResult(errCode);
        }
    }

    private void send(int platform, WXMediaMessage message) {
        if (message == null) {
            // A message that failed to build is reported as ERR_SENT_FAILED.
            onShareResult(BaseResp.ErrCode.ERR_SENT_FAILED);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // A platform value of 1 selects the timeline. Any other value, such as 0, selects a chat
        // session.
        req.scene = platform == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq returning false means WeChat did not accept the request, so no response will
        // arrive and the failure is reported here instead.
        if (!api.sendReq(req)) {
            PlatformLog.e("分享失败，微信未接收请求");
            onShareResult(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    private WXMediaMessage buildMessage(ShareInfo info) {
        WXMediaMessage message = new WXMediaMessage();
        // The title and description are set for every type. Type 1 reuses the text as the
        // description.
        message.title = info.getTitle();
        message.description = info.getText();
        switch (info.getShareContentType()) {
            case 1:
                message.mediaObject = new WXTextObject(info.getText());
                // Text messages return early and get no thumbnail.
                return message;
            case 2:
                // A local image path is preferred over the image URL. The URL is used only when
                // the path is empty.
                Bitmap image = loadBitmap(TextUtils.isEmpty(info.getImagePath()) ? info.getImageUrl() : info.getImagePath());
                if (image == null) {
                    // If the image cannot be loaded, the whole share fails.
                    return null;
                }
                message.mediaObject = new WXImageObject(image);
                // For images, the thumbnail is scaled down from the same bitmap.
                message.setThumbImage(thumb(image));
                return message;
            case 3:
                message.mediaObject = new WXWebpageObject(info.getUrl());
                // Types 3 and 4 fall through to the optional thumbnail taken from the image URL.
                break;
            case 4:
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = info.getUrl();
                miniProgram.userName = info.getUserName();
                miniProgram.path = info.getPath();
                miniProgram.miniprogramType = info.getMiniProgramType();
                miniProgram.withShareTicket = info.isWithShareTicket();
                message.mediaObject = miniProgram;
                break;
            default:
                PlatformLog.e("分享失败，不支持的分享类型 " + info.getShareContentType());
                return null;
        }
        // For webpage and mini program shares, the thumbnail is optional. If it fails to load, the
        // message is still sent without one.
        Bitmap thumb = loadBitmap(info.getImageUrl());
        if (thumb != null) {
            message.setThumbImage(thumb(thumb));
        }
        return message;
    }

    /**
     * 读取本地路径的图片，或下载 URL 的图片
     */
    private static Bitmap loadBitmap(String pathOrUrl) {
        // An empty or null input returns null without trying to load anything.
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        try {
            // Local files are checked first. A string that is neither an existing file nor a valid
            // URL throws in new URL and returns null.
            if (new File(pathOrUrl).exists()) {
                return BitmapFactory.decodeFile(pathOrUrl);
            }
            URLConnection connection = new URL(pathOrUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image. try-with-resources
                // closes the stream on every path.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            PlatformLog.e("分享图片读取失败 " + pathOrUrl + " " + e);
            // Every loading failure is logged and returns null, which lets buildMessage decide
            // whether the share fails.
            return null;
        }
    }

    private static Bitmap thumb(Bitmap image) {
        // The scale is capped at 1, so small images are never enlarged. A 600x300 image gets a
        // scale of 150/600 = 0.25, and a 100x80 image keeps a scale of 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        // Each side is rounded and kept at least 1. For example, 3000x8 gives 8 × 0.05 = 0.4,
        // which rounds to 0 and is raised to 1. The result for 600x300 is 150x75.
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
