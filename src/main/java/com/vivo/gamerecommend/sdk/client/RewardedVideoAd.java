/*
 * Shows a rewarded video ad that BaseAd has loaded by handing the show to a separate video
 * activity, then turns the hybrid replies into listener events. show first registers a callback
 * through AdRequests.showAd. It then starts that activity with the built parameters plus the new
 * request's client key. load, hide and destroy only defer to BaseAd. Results arrive later on the
 * callback, which can be reached more than once for one show: when shown, on a click and on close.
 */
package com.vivo.gamerecommend.sdk.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.gamerecommend.sdk.IRecommendAdListener;
import com.vivo.gamerecommend.sdk.hybrid.Hybrid;
import com.vivo.gamerecommend.sdk.hybrid.LogUtils;
import com.vivo.gamerecommend.sdk.hybrid.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video ad subclass
 */

public final class RewardedVideoAd extends BaseAd {

    /**
     * All arguments go unchanged to BaseAd, which holds the activity, ad type, parameters and
     * listener used by show.
     */
    public RewardedVideoAd(Activity activity, int adType, Map<String, String> params, IRecommendAdListener listener) {
        super(activity, adType, params, listener);
    }

    @Override
    public final void load() {
        super.load();
    }

    @Override
    public final void show() {
        // The show is refused with code 306 before any request is made or activity started, so
        // nothing remote happens for an ad that is not loaded.
        if (!mLoaded) { // If ad is not valid
            if (mListener != null)
                mListener.onAdShow(306, null);
            return;
        }
        final Bundle bundle = buildParams(); // Build show parameters
        // The request is created before the intent so that its client key exists when it is copied
        // into the extras below; each reply is ignored once the listener is null.
        Request request = AdRequests.showAd(mActivity, mAdId, mAdType, new Hybrid.Callback() {
            public final void callback(int responseCode, String responseJson) {
                LogUtils.d("RewardedVideoAd", "showAd responseCode " + responseCode + ", responseJson " + responseJson);
                if (mListener == null) {
                    return;
                }
                boolean fail = false;
                // Code -300 is handled like 0 here. Any other code, or an empty body, is reported
                // as a failed show carrying that code, or 306 when it is 0. An unknown replyType
                // is ignored.
                if (responseCode == 0 || responseCode == -300) {
                    if (TextUtils.isEmpty(responseJson)) {
                        fail = true;
                    } else {
                        Bundle reply = AdRequests.jsonToBundle(responseJson);
                        int replyType = reply.getInt("replyType");
                        // Reply types map to listener events: 103 to a successful onAdShow with
                        // code 0, 105 to onAdClick and 106 to onAdClose.
                        if (replyType == 103) { // Shown
                            mListener.onAdShow(0, null);
                        } else if (replyType == 105) { // Click
                            mListener.onAdClick();
                        } else if (replyType == 106) { // Close
                            Map<String, String> extras = new HashMap<>(); // Ad playing progress
                            // The progress is passed as text because the listener takes a string
                            // map; for example, an int 15 becomes "15".
                            extras.put("videoProgress", String.valueOf(reply.getInt("videoProgress")));
                            mListener.onAdClose(extras);
                        }
                    }
                } else
                    fail = true;

                if (fail)
                    mListener.onAdShow(responseCode != 0 ? responseCode : 306, null);
            }
        });
        // Start the video ad activity
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.vivo.sdkplugin", "com.vivo.gamerecommend.server.server.RecommendVideoActivity"));
        // The key added here is the one the request just obtained, so the video activity receives
        // it alongside the ad parameters.
        bundle.putString("clientKey", request.getClientKey());
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0); // Disable transition animation
    }

    @Override
    public final void hide() {
        super.hide();
    }

    @Override
    public final void destroy() { // Release ad resources
        super.destroy();
    }
}
