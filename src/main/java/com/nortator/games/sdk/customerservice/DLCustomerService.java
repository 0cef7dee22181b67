/*
 * Opens the customer service web page. initApiKey stores the domain, app id and Context.
 * openCustomerService builds a page URL with the user, device and channel as query parameters and
 * opens it in the SDK web page screen. If no domain was set, it shows the configured tip text
 * instead.
 */
package com.nortator.games.sdk.customerservice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 客服(Udesk 网页客服): 在 SDK 网页界面中打开客服页面
 */
public class DLCustomerService {

    /**
     * A single instance created eagerly. State set by initApiKey stays on it for the life of the
     * process.
     */
    private static final DLCustomerService instance = new DLCustomerService();

    private Context mContext;
    private String mDomain;
    private String mAppId;

    public static DLCustomerService getInstance() {
        return instance;
    }

    /**
     * 初始化客服
     *
     * @param domain 客服域名,为空时客服不可用
     * @param appKey 客服应用 key(只在客服后台使用,不放进页面地址)
     * @param appId  客服应用 id
     */
    public void initApiKey(Context context, String domain, String appKey, String appId) {
        // Only the domain and app id are logged. appKey is neither stored nor logged.
        PlatformLog.i("客服初始化 domain:" + domain + " appId:" + appId);
        mContext = context;
        mDomain = domain;
        mAppId = appId;
    }

    /**
     * 为该用户、设备和渠道打开客服页面;未初始化或没有客服域名时提示客服不可用
     */
    public void openCustomerService(String userId, String deviceId, String channelType, String channelGroupType) {
        // This also covers the case where initApiKey was never called, because mDomain is still
        // null.
        if (TextUtils.isEmpty(mDomain)) {
            PlatformUtils.showToast(PlatformSdk.getGameActivity(), PlatformSdk.config().getCustomerServiceTip());
            return;
        }
        // The Uri builder encodes each parameter value, so ids with spaces or symbols stay valid
        // in the query.
        String url = Uri.parse("https://" + mDomain + "/im_client/").buildUpon()
                .appendQueryParameter("app_id", mAppId)
                .appendQueryParameter("customer_token", userId)
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("channel", channelType)
                .appendQueryParameter("channel_group", channelGroupType)
                .build().toString();
        // The Context saved by initApiKey is used, not the game Activity used for the toast.
        PlatformUtils.showWebPage(mContext, url);
    }
}
