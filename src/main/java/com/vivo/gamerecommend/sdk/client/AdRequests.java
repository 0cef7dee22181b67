/*
 * Static helpers that turn ad actions into named hybrid requests. Parameters travel as one JSON
 * string built from a Bundle, and replies come back as JSON that jsonToBundle flattens into a
 * Bundle. The helpers keep no state; each call builds a fresh Request and hands it to
 * Hybrid.execute.
 */
package com.vivo.gamerecommend.sdk.client;

import android.content.Context;
import android.os.Bundle;

import com.vivo.gamerecommend.sdk.hybrid.Hybrid;
import com.vivo.gamerecommend.sdk.hybrid.Request;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequests {

    /**
     * Sends the bundle's parameters under the request name "getGameExtInfo". The callback receives
     * the raw reply.
     */
    public static void getGameExtInfo(Context context, Bundle bundle, Hybrid.Callback callback) {
        Request request = new Request("getGameExtInfo");
        request.addParam("requestParamsStr", bundleToJson(bundle));
        Hybrid.execute(context, request, callback);
    }

    public static void checkEmbeddedGames(Context context, Bundle bundle, Hybrid.Callback callback) {
        Request request = new Request("checkEmbeddedGames");
        request.addParam("requestParamsStr", bundleToJson(bundle));
        Hybrid.execute(context, request, callback);
    }

    /**
     * Unlike the other helpers, this passes an extra -1L argument to execute. It returns the
     * Request so the caller can read its client key and pass that key on to the activity that
     * shows the ad.
     */
    public static Request showAd(Context context, String adId, int adType, Hybrid.Callback callback) {
        Request request = new Request("showAd");
        request.addParam("adId", adId);
        request.addParam("adType", adType);
        // needSticky is always sent as true; the caller has no option to change it.
        request.addParam("needSticky", true);
        Hybrid.execute(context, request, callback, -1L);
        return request;
    }

    public static void clickOrReportBanner(Context context, Bundle bundle, Hybrid.Callback callback) {
        Request request = new Request("adBannerClickOrReport");
        request.addParam("requestParamsStr", bundleToJson(bundle));
        Hybrid.execute(context, request, callback);
    }

    public static void clickOrReportNative(Context context, Bundle bundle, Hybrid.Callback callback) {
        Request request = new Request("adNativeClickOrReport");
        request.addParam("requestParamsStr", bundleToJson(bundle));
        Hybrid.execute(context, request, callback);
    }

    /**
     * Copies every top-level key into a JSONObject. When put throws JSONException for one key, the
     * trace is printed and the loop goes on with the next key, so a single bad value does not
     * abort the whole conversion.
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Flattens one JSON level into a Bundle by runtime type. A JSONArray is stored as its JSON
     * text, so {"code":0,"list":[1,2]} gives the int code 0 and the string "[1,2]". Nested objects
     * and JSON nulls match no branch and are dropped. A parse error is printed and returns
     * whatever keys were already copied, which for unparseable text is an empty Bundle.
     */
    public static Bundle jsonToBundle(String result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = json.get(key);
                // The parser decides whether a number is an Integer, a Long or a Double. A caller
                // that reads a key with the wrong getter gets that getter's default value instead.
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof JSONArray) {
                    bundle.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

}
