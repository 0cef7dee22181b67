/*
 * Turns a preload reply into EmbeddedGameAd state. In a reply with code 0, "result" 0 marks the
 * game ready. Any other result reports "errorCode", or 306 when that key is absent, both to the
 * server and to the listener. A transport failure or unparseable JSON gives 306 with no server
 * report, and a reply without "result" changes nothing.
 */
package com.vivo.gamerecommend.sdk.client;

import com.vivo.gamerecommend.sdk.hybrid.LogUtils;
import com.vivo.hybrid.sdk.Hybrid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the com.vivo.hybrid.sdk Hybrid callback, not the gamerecommend Hybrid type used
 * elsewhere in this package.
 */
final class LoadCallback implements Hybrid.Callback {

    final EmbeddedGameAd embeddedGameAd;

    LoadCallback(EmbeddedGameAd embeddedGameAd) {
        this.embeddedGameAd = embeddedGameAd;
    }

    @Override
    public void callback(int resultCode, String result) {
        if (resultCode == 0) {
            try {
                JSONObject jResult = new JSONObject(result);
                // When "result" is absent, neither the ready flag nor the listener is touched.
                if (jResult.has("result")) {
                    embeddedGameAd.miniGameReady = jResult.getInt("result") == 0;
                    if (embeddedGameAd.miniGameReady) {
                        embeddedGameAd.reportLoadCode(0);
                        // listener is not null-checked here. load creates this callback only after
                        // it has confirmed a listener exists.
                        embeddedGameAd.listener.onAdLoad(0, null);
                    } else {
                        // For example, {"result":1} reports 306, while the same reply with an
                        // "errorCode" reports that code instead.
                        int loadCode = 306;
                        if (jResult.has("errorCode")) {
                            loadCode = jResult.getInt("errorCode");
                        }
                        embeddedGameAd.reportLoadCode(loadCode);
                        embeddedGameAd.listener.onAdLoad(loadCode, null);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("EmbeddedGameAd", "parse load result error", e);
                embeddedGameAd.listener.onAdLoad(306, null);
            }
        } else {
            embeddedGameAd.listener.onAdLoad(306, null);
        }
    }
}
