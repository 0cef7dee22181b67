/*
 * Relays GamePreInitManager progress to EmbeddedGameAd. It keeps preInitRunning in step so load
 * will not start a duplicate pre-init, and sets miniGameReady on success. Success, failure and
 * lack of support are each reported to the server and then to the listener, which also receives
 * every progress step.
 */
package com.vivo.gamerecommend.sdk.client;

import com.vivo.game.os.ui.preinit.GamePreInitManager;

import java.util.HashMap;
import java.util.Map;

final class PreInitCallback implements GamePreInitManager.Callback {

    final EmbeddedGameAd embeddedGameAd;

    PreInitCallback(EmbeddedGameAd embeddedGameAd) {
        this.embeddedGameAd = embeddedGameAd;
    }

    @Override
    public void initProgress(int percent) {
        // Progress from 1 to 99 marks pre-init as running, and 100 clears the flag. 0 and
        // out-of-range values leave it unchanged.
        if (percent > 0 && percent < 100) {
            embeddedGameAd.preInitRunning = true;
        } else if (percent == 100) {
            embeddedGameAd.preInitRunning = false;
        }
        if (embeddedGameAd.listener != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("loadingProgress", String.valueOf(percent));
            // Every progress value, 100 included, is sent as load code 1 with a "loadingProgress"
            // entry, so code 1 is not a final result.
            embeddedGameAd.listener.onAdLoad(1, map);
        }
    }

    @Override
    public void initFailed(int errorCode) {
        embeddedGameAd.preInitRunning = false;
        // The server receives the manager's own error code, but the listener always receives 306.
        embeddedGameAd.reportLoadCode(errorCode);
        if (embeddedGameAd.listener != null) {
            embeddedGameAd.listener.onAdLoad(306, null);
        }
    }

    @Override
    public void initSuccess() {
        // Ready is set before reporting, so a show issued from onAdLoad can already launch.
        embeddedGameAd.miniGameReady = true;
        embeddedGameAd.preInitRunning = false;
        embeddedGameAd.reportLoadCode(0);
        if (embeddedGameAd.listener != null) {
            embeddedGameAd.listener.onAdLoad(0, null);
        }
    }

    @Override
    public void initNotSupport() {
        embeddedGameAd.preInitRunning = false;
        // Reported as 304, the same code load uses when offscreen games are unsupported.
        embeddedGameAd.reportLoadCode(304);
        if (embeddedGameAd.listener != null) {
            embeddedGameAd.listener.onAdLoad(304, null);
        }
    }
}
