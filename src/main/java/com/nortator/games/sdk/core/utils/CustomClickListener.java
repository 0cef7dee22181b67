/*
 * Abstract click listener that sends every click to onViewClick, which subclasses implement.
 */
package com.nortator.games.sdk.core.utils;

import android.view.View;

/**
 * 点击监听,点击交给 onViewClick 处理
 */
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
