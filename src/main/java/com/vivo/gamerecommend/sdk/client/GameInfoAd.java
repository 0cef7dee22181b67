/*
 * Serves a game-info ad that the host draws itself. Loading goes through the base "adOnLoad"
 * request, and a successful reply hands the game's name, description, icon URL and image URL to
 * the listener. show starts no activity: it reports success right away and sends a report of type
 * 1. Caller events go through report with their own type.
 */
package com.vivo.gamerecommend.sdk.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.vivo.gamerecommend.sdk.IRecommendAdListener;
import com.vivo.gamerecommend.sdk.hybrid.Hybrid;

import java.util.HashMap;
import java.util.Map;

public final class GameInfoAd extends BaseAd {

    public GameInfoAd(Activity activity, int adType, Map<String, String> extraParams, IRecommendAdListener listener) {
        super(activity, adType, extraParams, listener);
    }

    @Override
    public void load() {
        super.load();
    }

    /**
     * Sets loaded directly instead of calling markLoaded, because markLoaded would send a null
     * map. A key missing from the reply appears in the map with a null value.
     */
    @Override
    protected void handleLoadResult(Bundle bundle, ParcelFileDescriptor data) {
        int code = bundle.getInt("code");
        if (code == 0) {
            loaded = true;
            Map<String, String> map = new HashMap<>();
            map.put("gameName", bundle.getString("gameName"));
            map.put("gameDescribe", bundle.getString("gameDescribe"));
            map.put("iconUrl", bundle.getString("iconUrl"));
            map.put("imageUrl", bundle.getString("imageUrl"));
            if (listener != null) {
                listener.onAdLoad(0, map);
            }
        } else {
            String errorMessage = bundle.getString("errorMessage");
            notifyLoadError(306, TextUtils.isEmpty(errorMessage) ? "get data fail" : errorMessage);
        }
    }

    @Override
    public void show() {
        // Like the base class, show fails with 306 until a load has succeeded.
        if (!loaded) {
            if (listener != null) {
                listener.onAdShow(306, null);
            }
            return;
        }
        if (listener != null) {
            // Success is reported to the listener before the report request is sent, and does not
            // depend on that request's outcome.
            listener.onAdShow(0, null);
        }
        Bundle bundle = buildParams();
        bundle.putInt("reportType", 1);
        AdRequests.clickOrReportNative(activity, bundle, new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {

            }
        });
    }

    /**
     * hide has nothing to do here because show started no view.
     */
    @Override
    public void hide() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void report(int reportType) {
        // Uses the same request as show, with the type chosen by the caller.
        Bundle bundle = buildParams();
        bundle.putInt("reportType", reportType);
        AdRequests.clickOrReportNative(activity, bundle, new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {

            }
        });
    }

}
