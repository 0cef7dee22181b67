/*
 * Dialog that shows and edits the server address saved in local settings. When the dialog is
 * created, the field is filled with the saved address. Confirm saves the text and closes the
 * dialog. Cancel closes it without saving.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 切换服务器环境: 输入服务器地址并保存,之后的请求使用该地址(为空时恢复默认地址)
 */
public class ContextSwitchDialog extends BaseDialog {

    /**
     * These views are found in onCreate, so they are null until the dialog has been created.
     */
    private EditText urlEdit;
    private View confirm;
    private View cancel;

    public ContextSwitchDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("dl_sdk_core_context_switch_dialog"));
        urlEdit = findViewById(ResourcesUtil.getId("dl_sdk_core_context_switch_url"));
        confirm = findViewById(ResourcesUtil.getId("dl_sdk_core_context_switch_confirm"));
        cancel = findViewById(ResourcesUtil.getId("dl_sdk_core_context_switch_cancel"));
        // An empty saved value shows an empty field.
        urlEdit.setText(PlatformSharedUtils.getServerUrl(mActivity));
        // Both buttons use the same listener. onClick tells them apart by comparing the view
        // reference.
        confirm.setOnClickListener(customClick);
        cancel.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View v) {
        if (v == confirm) {
            // Text is trimmed before it is saved, so input that is only spaces is saved as an
            // empty string.
            PlatformSharedUtils.setServerUrl(mActivity, urlEdit.getText().toString().trim());
        }
        // Both buttons close the dialog, whether or not anything was saved.
        dismiss();
    }
}
