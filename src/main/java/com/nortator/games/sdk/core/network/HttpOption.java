/*
 * Immutable holder for a request URL; VivoNetwork builds it from HttpRequest's base URL plus a
 * path.
 */
package com.nortator.games.sdk.core.network;

/**
 * 请求参数: 请求地址
 */
public class HttpOption {

    private final String url;

    public HttpOption(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
