/*
 * Image loading helper that sets a local drawable resource on an ImageView directly, on the
 * calling thread.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载: 本地资源图直接设置到 ImageView
 */
public class GlideUtils {

    public static void loadImageView(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
