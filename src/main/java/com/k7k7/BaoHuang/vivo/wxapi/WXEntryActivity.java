/*
 * WeChat callback activity that leaves handling to WeChatHandlerActivity and finishes itself after
 * each new intent, request or response, so it never stays on screen. When WeChat opens the app
 * with a WXAppExtendObject message, its extInfo goes to PlatformFunction. The app's own launch
 * intent is then started through StartActivityManager.
 */
package com.k7k7.BaoHuang.vivo.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.k7k7.jniutil.PlatformFunction;

public class WXEntryActivity extends WeChatHandlerActivity {

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        finish();
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Other message types and null messages are ignored, and no launch happens.
        if(wxMediaMessage != null && wxMediaMessage.mediaObject != null) {
            WXMediaMessage.IMediaObject mediaObject = wxMediaMessage.mediaObject;
            if(mediaObject instanceof WXAppExtendObject) {
                WXAppExtendObject appExtendObject = (WXAppExtendObject) mediaObject;
                // Parameters are stored before the game is brought up, so they are already
                // available when the launch activity starts.
                PlatformFunction.onLaunchAppParamsResult(appExtendObject.extInfo);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // StartActivityManager decides how to start the activity; when it calls back, this
                // activity starts the intent itself.
                StartActivityManager.getInstance().startActivity(this, launchIntent,
                        new StartActivityManager.OnTabPageCallback() {
                            @Override
                            public void onTabPage(Intent intent) {
                                startActivity(intent);
                            }
                        });
            }
        }
    }
}
