/*
 * Opens an embedded mini game in place of a normal ad. load checks with the plugin that the
 * package is allowed, then either preloads it or pre-initializes it. LoadCallback or
 * PreInitCallback later set miniGameReady and report load results. show skips the check when load
 * already passed it, and launchGame refuses to start until miniGameReady is true. Each launch
 * registers a broadcast receiver that reports the exit and play time, then unregisters itself.
 * Launch, load and exit are also reported back through fire-and-forget hybrid requests.
 */
package com.vivo.gamerecommend.sdk.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.game.os.ui.GameActivity;
import com.vivo.game.os.ui.preinit.GamePreInitManager;
import com.vivo.game.os.utils.HybridUtil;
import com.vivo.gamerecommend.sdk.IRecommendAdListener;
import com.vivo.gamerecommend.sdk.hybrid.Hybrid;
import com.vivo.gamerecommend.sdk.hybrid.LogUtils;
import com.vivo.gamerecommend.sdk.hybrid.Request;
import com.vivo.gamerecommend.sdk.hybrid.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开游戏的操作，需要加载sdk-plugin资源文件，耗时操作将此操作放在load接口中实现，当调用show方法时直接拉起游戏界面。
 */

public final class EmbeddedGameAd extends BaseAd {

    /**
     * Package-private so the two callback classes can write it. It stays false until a preload or
     * pre-init reports success.
     */
    boolean miniGameReady;
    /**
     * Stops load from starting a second pre-init while one is in progress. PreInitCallback clears
     * it on success, failure, lack of support or 100 percent progress.
     */
    boolean preInitRunning;
    private String recommendPkg;
    /**
     * Set as soon as the allow check succeeds, before the game is ready. show uses it only to skip
     * a second check; readiness is still enforced in launchGame.
     */
    private boolean preLoaded;
    /**
     * Makes the first launch report is_first_start "1" and every later launch "0".
     */
    private boolean firstStart = true;
    /**
     * Empty until launchGame parses one from the ext info reply. After a failed fetch the last
     * known value is reused.
     */
    private String openId = "";
    /**
     * True selects HybridUtil.gamePreLoad with LoadCallback; false selects
     * GamePreInitManager.preLaunch with PreInitCallback. It defaults to false when the key is
     * absent or its value does not parse as true.
     */
    private boolean forbiddenPreInit;
    private String channelInfo;

    /**
     * Reads extraParams directly, so it must be non-null here.
     */
    public EmbeddedGameAd(Activity activity, int adType, Map<String, String> extraParams, IRecommendAdListener listener) {
        super(activity, adType, extraParams, listener);
        recommendPkg = extraParams.get("recommendPkgName");
        channelInfo = extraParams.get("channelInfo");
        if (extraParams.containsKey("forbiddenPreInit")) {
            String forbidden = extraParams.get("forbiddenPreInit");
            forbiddenPreInit = Boolean.parseBoolean(forbidden);
        }
    }

    @Override
    public void load() {
        // Without a listener nothing can be reported, so load does nothing.
        if (listener == null) {
            LogUtils.e("EmbeddedGameAd", "iRecommendAdListener is null");
            return;
        }

        // Checks run in order: offscreen support (304), then parameters present (301), then the
        // remote check.
        if (!HybridUtil.isSupportOffscreen(activity)) {
            listener.onAdLoad(304, null);
            LogUtils.e("EmbeddedGameAd", "load, isSupportOpenGame() false");
            return;
        }
        if (extraParams == null || extraParams.isEmpty()) {
            listener.onAdLoad(301, null);
            LogUtils.e("EmbeddedGameAd", "load, params is null");
            return;
        }

        final String pkgName = extraParams.get("recommendPkgName");
        Bundle bundle = Hybrid.generateParamsBundle(activity);
        bundle.putString("ckPkgName", pkgName);
        // In the reply, code 0 means the package is allowed. A nonzero code fails with 313 and
        // starts nothing.
        AdRequests.checkEmbeddedGames(activity, bundle, new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {
                if (resultCode == 0 && !TextUtils.isEmpty(result)) {
                    Bundle bundle = AdRequests.jsonToBundle(result);
                    int code = bundle.getInt("code");
                    if (code == 0) {
                        if (forbiddenPreInit) {
                            HybridUtil.gamePreLoad(activity, recommendPkg, "unionGame", new LoadCallback(EmbeddedGameAd.this));
                        } else {
                            if (!preInitRunning) {
                                preInitRunning = true;
                                GamePreInitManager.preLaunch(activity, recommendPkg, "unionGame", channelInfo, new PreInitCallback(EmbeddedGameAd.this));
                            }
                        }
                        // Set only on the allowed path, never on the fallback path below.
                        preLoaded = true;
                    } else {
                        listener.onAdLoad(313, null);
                        LogUtils.e("EmbeddedGameAd", "recommendPkgName not in the config data");
                    }
                } else {
                    // When the check itself cannot be completed (nonzero transport code or an
                    // empty body), loading goes ahead anyway. preLoaded stays false, so show will
                    // repeat the check.
                    if (forbiddenPreInit) {
                        HybridUtil.gamePreLoad(activity, recommendPkg, "unionGame", new LoadCallback(EmbeddedGameAd.this));
                    } else {
                        if (!preInitRunning) {
                            preInitRunning = true;
                            GamePreInitManager.preLaunch(activity, recommendPkg, "unionGame", channelInfo, new PreInitCallback(EmbeddedGameAd.this));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        if (!HybridUtil.isSupportOffscreen(activity)) {
            if (listener != null) {
                listener.onAdShow(304, null);
            }
            LogUtils.e("EmbeddedGameAd", "show, isSupportOpenGame() false");
            return;
        }
        if (extraParams == null || extraParams.isEmpty()) {
            if (listener != null) {
                listener.onAdShow(301, null);
            }
            LogUtils.e("EmbeddedGameAd", "show, params is null");
            return;
        }

        Bundle bundle = Hybrid.generateParamsBundle(activity);
        bundle.putString("ckPkgName", recommendPkg);

        // When load already passed the check, show launches directly without asking the plugin
        // again.
        if (preLoaded) {
            if (!HybridUtil.isSupportOffscreen(activity)) {
                GameActivity.openByUri(activity, recommendPkg, "unionGame", channelInfo);
            } else {
                launchGame(recommendPkg, channelInfo);
            }
        } else {
            // Same check as in load, but a refused package fails with 302 instead of 313. If the
            // check cannot be completed, the game is launched anyway.
            AdRequests.checkEmbeddedGames(activity, bundle, new Hybrid.Callback() {
                @Override
                public void callback(int resultCode, String result) {
                    if (resultCode == 0 && !TextUtils.isEmpty(result)) {
                        Bundle bundle = AdRequests.jsonToBundle(result);
                        int code = bundle.getInt("code");
                        if (code == 0) {
                            if (!HybridUtil.isSupportOffscreen(activity)) {
                                GameActivity.openByUri(activity, recommendPkg, "unionGame", channelInfo);
                            } else {
                                launchGame(recommendPkg, channelInfo);
                            }
                            // launchGame has already reported 306 when the game is not ready.
                            if (listener != null && (miniGameReady || !HybridUtil.isSupportOffscreen(activity))) {
                                listener.onAdShow(0, null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdShow(302, null);
                            }
                            LogUtils.e("EmbeddedGameAd", "mRecommendPkgName not in the config data");
                        }
                    } else {
                        if (!HybridUtil.isSupportOffscreen(activity)) {
                            GameActivity.openByUri(activity, recommendPkg, "unionGame", channelInfo);
                        } else {
                            launchGame(recommendPkg, channelInfo);
                        }
                        if (listener != null && (miniGameReady || !HybridUtil.isSupportOffscreen(activity))) {
                            listener.onAdShow(0, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fires once per launch. Play times arrive in milliseconds: the listener gets whole seconds,
     * while the report keeps milliseconds.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long gameUsedTime = intent.getLongExtra("gameUsedTime", 0);
            long todayUsedTime = intent.getLongExtra("todayUsedTime", 0);
            if (listener != null) {
                Map<String, String> map = new HashMap<String, String>();
                // Integer division comes before rounding, so 65400 ms becomes "65".
                map.put("gameUsedTime", String.valueOf(Math.round(gameUsedTime / 1000)));
                map.put("todayUsedTime", String.valueOf(Math.round(todayUsedTime / 1000)));
                listener.onAdClose(map);
            }

            Bundle bundle = Hybrid.generateParamsBundle(activity);
            bundle.putString("recommendPkgName", recommendPkg);
            bundle.putString("openId", openId);
            bundle.putLong("used_time", gameUsedTime);
            Request request = new Request("reportExitMiniGame");
            request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
            // Sent with a null callback, so the reply is not observed.
            Hybrid.execute(activity, request, null);

            // Unregisters itself so each launch's registration matches one exit. destroy relies on
            // this when it handles an already-unregistered receiver.
            activity.unregisterReceiver(exitReceiver);
        }
    };

    /**
     * Fails with 306 while the game is not ready, and registers nothing in that case.
     */
    private void launchGame(final String miniGamePkg, final String channelInfo) {
        if (!miniGameReady) {
            if (listener != null) {
                listener.onAdShow(306, null);
            }
            return;
        }

        // Registered before the ext info request, so an exit broadcast is caught even if it
        // arrives before that request finishes.
        registerExitReceiver();

        Bundle bundle = Hybrid.generateParamsBundle(activity);
        AdRequests.getGameExtInfo(activity, bundle, new Hybrid.Callback() {
            @Override
            public void callback(int resultCode, String result) {
                if (resultCode == 0 && !TextUtils.isEmpty(result)) {
                    // On success the raw reply is also handed to the launcher as ext info. On
                    // failure an empty string is passed instead.
                    openId = Utils.parseOpenId(result);
                    Bundle bundle = Hybrid.generateParamsBundle(activity);
                    bundle.putString("recommendPkgName", recommendPkg);
                    // Reported before the flag is cleared, so only the first launch of this
                    // instance sends "1".
                    bundle.putString("is_first_start", firstStart ? "1" : "0");
                    bundle.putString("openId", openId);
                    Request request = new Request("reportLaunchMiniGame");
                    request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
                    Hybrid.execute(activity, request, null);

                    firstStart = false;
                    GameActivity.launcher(activity, miniGamePkg, "unionGame", channelInfo, true, false, result, true);
                } else {
                    Bundle bundle = Hybrid.generateParamsBundle(activity);
                    bundle.putString("recommendPkgName", recommendPkg);
                    bundle.putString("is_first_start", firstStart ? "1" : "0");
                    bundle.putString("openId", openId);
                    Request request = new Request("reportLaunchMiniGame");
                    request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
                    Hybrid.execute(activity, request, null);

                    firstStart = false;
                    GameActivity.launcher(activity, miniGamePkg, "unionGame", channelInfo, true, false, "", true);
                }
            }
        });

    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Unregisters the exit receiver if a launch registered it and no exit broadcast has arrived.
     */
    @Override
    public void destroy() {
        try {
            activity.unregisterReceiver(exitReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: no launch yet, or an exit broadcast has already unregistered it.
        }
    }

    /**
     * Listens only for the "com.vivo.game.os.exit" action.
     */
    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.game.os.exit");
        activity.registerReceiver(exitReceiver, filter);
    }

    /**
     * is_pre_init is 1 when the pre-init path was used and 0 when preloading was forced.
     */
    final void reportLoadCode(int loadCode) {
        Bundle bundle = Hybrid.generateParamsBundle(activity);
        bundle.putString("recommendPkgName", recommendPkg);
        bundle.putInt("code", loadCode);
        bundle.putInt("is_pre_init", forbiddenPreInit ? 0 : 1);
        Request request = new Request("reportLoadMiniGame");
        request.addParam("requestParamsStr", AdRequests.bundleToJson(bundle));
        Hybrid.execute(activity, request, null);
    }

}
