/*
 * Entry point for decrypting the app config. It always throws UnsupportedOperationException and
 * returns nothing, so every caller must catch the exception.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 应用配置解密入口。应用配置对读者保持加密,这里不带解密: 调用即抛出,
 * AppConfigParams 在自身的 catch 中保留默认参数。
 */
public class XxteaUtils {

    public static String decryptAppConfig(Context context) {
        throw new UnsupportedOperationException("应用配置保持加密,不提供解密");
    }
}
