/*
 * Contract for an ad's lifecycle: load it, show it, hide it, destroy it, and report events.
 */
package com.vivo.gamerecommend.sdk.client;

public interface AdController {

    /**
     * 加载广告
     */
    void load();

    void show();

    void hide();

    void destroy();

    void report(int reportType);

}
