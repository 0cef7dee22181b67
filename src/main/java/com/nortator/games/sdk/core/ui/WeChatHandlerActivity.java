/*
 * Activity that receives callbacks from the WeChat OpenSDK. It creates an API object with the
 * configured WeChat app id and passes its launch Intent to the SDK, which calls onReq or onResp.
 * Share responses are sent to DLShare, which completes the share that is waiting.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.share.core.DLShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：接收微信发来的请求、分享结果和“显示消息”启动
 */
public class WeChatHandlerActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id must match the one DLShare registers, or the SDK may not deliver responses
        // here.
        api = WXAPIFactory.createWXAPI(this, PlatformSdk.config().weChatAppId());
        // If the SDK does not recognise the Intent, no callback will come, so the Activity closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest Intent instead of the first
        // launch Intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are handled. Other request types are ignored.
        if (req instanceof ShowMessageFromWX.Req) {
            onShowMessageFromWXReq(((ShowMessageFromWX.Req) req).message);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only share responses are forwarded, with the SDK's errCode. Responses of other types are
        // dropped.
        if (resp instanceof SendMessageToWX.Resp) {
            DLShare.sharedInstance().onShareResult(resp.errCode);
        }
    }

    /**
     * 微信中点击应用消息启动应用
     */
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
    }
}
