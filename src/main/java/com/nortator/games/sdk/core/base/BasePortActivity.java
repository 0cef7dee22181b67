/*
 * Portrait-only variant of the base activity built on a plain Activity: density is always adapted
 * to a 360 dp design width once AutoSize is initialised, with no HarmonyOS check and no
 * orientation request. onCreate sets the same no-title, fullscreen and translucent-status flags
 * but not translucent navigation, while notch detection and the finish animation match
 * BaseActivity.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * <h1>Function</h1>
 * <pre>
 * Activity基类，针对只支持竖屏的数据进行了处理
 * </pre>
 */
public class BasePortActivity extends Activity implements CustomAdapt {
	@Override
	public Resources getResources() {
		// Without AutoSize initialised, the framework Resources are returned untouched; otherwise
		// a 720-px-wide screen gets a density of 720 / 360 = 2.
		if (AutoSize.checkInit())
			AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 360);
		return super.getResources();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		if (getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
		}
		super.onCreate(savedInstanceState);
		ResourcesUtil.init(this);
		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			NotchUtil.hideBottomUIMenu(getWindow());
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotchUtil.setAndroidP(getWindow());
		// Insets from getRootWindowInsets() are available only from API 23, so older devices never
		// record a notch value here.
		if (getWindow()!=null&& getWindow().getDecorView() != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PlatformSharedUtils.setNotchScreen(this, NotchUtil.isNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
		}
	}


	@Override
	public void finish() {
		super.finish();
		PlatformUtils.startAnim(this);
	}


	@Override
	public boolean isBaseOnWidth() {
		return true;
	}

	@Override
	public float getSizeInDp() {
		return 360;
	}


}
