/*
 * Loading dialog that uses a layout looked up by name and can show an optional title line.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 加载框,可带提示文字
 */
public class LoadingDialog extends BaseDialog {

    /**
     * The title is read only in onCreate. Set it with setTitle before the dialog is first created
     * for it to appear.
     */
    private String title;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("dl_sdk_core_loading_dialog"));
        // With no title, the layout keeps its default title text.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(ResourcesUtil.getId("dl_sdk_core_loading_title"))).setText(title);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
