package com.nortator.games.sdk.core.autosize.internal;

/**
 * 页面自定义适配参数
 */
public interface CustomAdapt {

    /**
     * 是否以宽度为基准适配
     */
    boolean isBaseOnWidth();

    /**
     * 设计图尺寸(dp)
     */
    float getSizeInDp();
}
