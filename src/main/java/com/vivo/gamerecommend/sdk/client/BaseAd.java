/*
 * Drives an ad through a remote plugin. Each call packs its parameters with buildParams and sends
 * them as a hybrid request. load sends "adOnLoad" and passes the decoded reply to the overridable
 * handleLoadResult, which sets the loaded flag through markLoaded or notifyLoadError. show checks
 * that flag, registers a show request whose replies arrive as events, and then starts the plugin's
 * activity with the request's client key. hide and destroy send their requests and only log the
 * reply.
 */
package com.vivo.gamerecommend.sdk.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.vivo.gamerecommend.sdk.IRecommendAdListener;
import com.vivo.gamerecommend.sdk.hybrid.Hybrid;
import com.vivo.gamerecommend.sdk.hybrid.LogUtils;
import com.vivo.gamerecommend.sdk.hybrid.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseAd implements AdController {

    /**
     * Static, so it is shared by every ad instance in the process. Each load sends the next value,
     * which makes the first load anywhere send count 1.
     */
    private static int loadCount;
    protected Activity activity;
    protected int adType;
    protected IRecommendAdListener listener;
    /**
     * Gates show. It is set only by markLoaded or a subclass override and cleared by
     * notifyLoadError.
     */
    protected boolean loaded = false;
    /**
     * 本实例的广告id，随机生成
     */
    protected String adId = UUID.randomUUID().toString();
    /**
     * May be null. buildParams copies these entries last, so they overwrite any built key with the
     * same name.
     */
    protected Map<String, String> extraParams;

    public BaseAd(Activity activity, int adType, Map<String, String> extraParams, IRecommendAdListener listener) {
        this.activity = activity;
        this.adType = adType;
        this.extraParams = extraParams;
        this.listener = listener;
    }

    @Override
    public void load() {
        Bundle bundle = buildParams();
        // The counter is pre-incremented before it is sent, so the first load sends 1.
        bundle.putInt("count", ++loadCount);
        Hybrid.SingleFileCallback callback = new Hybrid.SingleFileCallback() {
            @Override
            public void callback(int resultCode, String result, ParcelFileDescriptor data) {
                LogUtils.d("DefaultAd", "adOnLoad responseCode " + resultCode + ", responseJson " + result);
                // A nonzero transport code or an empty body becomes a load error. The transport
                // code itself is reported, or 306 when it is 0.
                if (resultCode == 0 && !TextUtils.isEmpty(result)) {
                    Bundle bundle = AdRequests.jsonToBundle(result);
                    handleLoadResult(bundle, data);
                } else {
                    notifyLoadError(resultCode != 0 ? resultCode : 306, "connect fail");
                }
            }
        };
        Request request = new Request("adOnLoad");
        request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
        Hybrid.executeSingleFile(activity, request, callback);
    }

    /**
     * The reply's "code" decides the outcome. A missing code reads as 0 and is treated as success.
     * Any failure is reported as 306, using the server message when one is given or "get data
     * fail" when it is not.
     */
    protected void handleLoadResult(Bundle bundle, ParcelFileDescriptor data) {
        int code = bundle.getInt("code");
        if (code == 0) {
            markLoaded();
        } else {
            String errorMessage = bundle.getString("errorMessage");
            notifyLoadError(306, TextUtils.isEmpty(errorMessage) ? "get data fail" : errorMessage);
        }
    }

    @Override
    public void show() {
        // Showing before a successful load fails at once with 306, and no request is sent.
        if (!loaded) {
            if (listener != null) {
                listener.onAdShow(306, null);
            }
            return;
        }
        // The parameters are built before showAd registers its callback, so the activity extras
        // and the request describe the same ad.
        Bundle bundle = buildParams();
        Request request = AdRequests.showAd(activity, adId, adType, new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {
                LogUtils.d("DefaultAd", "showAd responseCode " + resultCode + ", responseJson " + result);
                if (listener == null) {
                    return;
                }
                // -300 is accepted here as well as 0 when a body is present. replyType 103 means
                // shown, 105 means clicked and 106 means closed. Any other replyType is ignored.
                if ((resultCode == 0 || resultCode == -300) && !TextUtils.isEmpty(result)) {
                    Bundle bundle = AdRequests.jsonToBundle(result);
                    int replyType = bundle.getInt("replyType");
                    if (replyType == 103) {
                        listener.onAdShow(0, null);
                    } else if (replyType == 105) {
                        listener.onAdClick();
                    } else if (replyType == 106) {
                        if (listener != null) {
                            listener.onAdClose(null);
                        }
                    }
                } else {
                    // A failed reply with transport code 0 (that is, an empty body) is reported as
                    // 306.
                    listener.onAdShow(resultCode != 0 ? resultCode : 306, null);
                }
            }
        });

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses an explicit component so the intent is handled by that exact activity in the plugin
        // package.
        intent.setComponent(new ComponentName("com.vivo.sdkplugin", "com.vivo.gamerecommend.server.server.RecommendActivity"));
        // The client key lets the started activity find the show request that showAd registered,
        // so its replies reach the callback above.
        bundle.putString("clientKey", request.getClientKey());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to the plugin activity happen without a
        // transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void hide() {
        // hide does not change loaded; the reply is only logged.
        Bundle bundle = buildParams();
        Hybrid.Callback callback = new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {
                LogUtils.d("DefaultAd", "hideAd responseCode " + resultCode + ", responseJson " + result);
            }
        };
        Request request = new Request("hideAd");
        request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
        Hybrid.execute(activity, request, callback);
    }

    @Override
    public void destroy() {
        Bundle bundle = buildParams();
        Hybrid.Callback callback = new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {
                LogUtils.d("DefaultAd", "destroyAd responseCode " + resultCode + ", responseJson " + result);
            }
        };
        Request request = new Request("destroyAd");
        request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
        Hybrid.execute(activity, request, callback);
    }

    /**
     * Has no effect in the base class; GameInfoAd overrides it.
     */
    @Override
    public void report(int reportType) {

    }

    /**
     * gameType is 2 when the host package is the hybrid package and 1 otherwise. orientation is
     * the configuration value at the moment of the call, so every request reflects the orientation
     * when it was sent.
     */
    protected final Bundle buildParams() {
        Bundle bundle = Hybrid.generateParamsBundle(activity);
        bundle.putString("adId", adId);
        bundle.putInt("adType", adType);
        bundle.putInt("gameType", "com.vivo.hybrid".equals(activity.getPackageName()) ? 2 : 1);
        bundle.putString("pageName", activity.getClass().getName());
        bundle.putInt("sdkVersion", 135);
        bundle.putInt("orientation", activity.getResources().getConfiguration().orientation);
        // Extra values are always written as strings, so an extra named "adType" would replace the
        // int with a String.
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Success is reported as code 0 with no data map.
     */
    protected final void markLoaded() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoad(0, null);
        }
    }

    /**
     * Clears loaded before notifying, so show fails with 306 until a later load succeeds.
     */
    protected final void notifyLoadError(int errorCode, String errorMessage) {
        loaded = false;
        if (listener != null) {
            Map<String, String> map = new HashMap<>();
            map.put("errorMessage", errorMessage);
            listener.onAdLoad(errorCode, map);
        }
    }

}
