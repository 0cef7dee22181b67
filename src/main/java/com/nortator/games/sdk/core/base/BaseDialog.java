/*
 * Base dialog that draws with AutoSize-adapted density without changing the host activity's own
 * Resources. Each constructor wraps the activity in a ContextWrapper holding a separate Resources
 * object, which is re-adapted to 360 or 640 dp on every getResources() call. onCreate makes the
 * dialog fullscreen and untitled, blocks cancelling, sets a fade animation and hides the keyboard
 * on touch; clicks from customClick land in onClick(View), which subclasses override.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * <h1>Function</h1>
 * <pre>
 * Dialog的基类
 * </pre>
 *
 */
public class BaseDialog extends Dialog implements CustomAdapt {

	/**
	 * The unwrapped activity; getContext() returns the wrapper instead, so calls that need the
	 * real Activity, such as ResourcesUtil.init, use this field.
	 */
	protected Activity mActivity;

	/**
	 * Subclasses attach this listener to their views, and every click it receives is forwarded to
	 * onClick(View).
	 */
	protected CustomClickListener customClick = new CustomClickListener() {
		@Override
		protected void onViewClick(View view) {
			BaseDialog.this.onClick(view);
		}
	};

	public BaseDialog(Activity activity) {
		// adjustAutoSize is static because it runs inside the super(...) argument list, before any
		// instance field is set.
		super(adjustAutoSize(activity), ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
		mActivity = activity;
	}

	protected BaseDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(adjustAutoSize(activity), cancelable, cancelListener);
		mActivity = activity;
	}

	public BaseDialog(Activity activity, int theme) {
		super(adjustAutoSize(activity), theme);
		mActivity = activity;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotchUtil.setAndroidP(getWindow());
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		if (getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
		}
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			NotchUtil.hideBottomUIMenu(getWindow());
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}
		ResourcesUtil.init(mActivity);
		// With both off, neither an outside touch nor the back key dismisses the dialog, so it
		// closes only from code.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		if (getContext() != null && getWindow() != null) {
			getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_alpha_anim"));
		}
		if (getWindow() != null && getWindow().getDecorView() != null) {
			getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) { //触摸屏幕时隐藏键盘
						PlatformUtils.closeInputMethod(BaseDialog.this);
					}
					// Returning false leaves the event unconsumed, so normal touch handling
					// continues after the keyboard is closed.
					return false;
				}
			});
		}


	}

	@Override
	public float getSizeInDp() {
		if (PlatformSdk.config().isVertical()) {
			return  360;
		} else {
			return 640;
		}
	}

	@Override
	public boolean isBaseOnWidth() {
		return true;
	}

	/**
	 * The Resources instance is built once from the activity's assets, display metrics and
	 * configuration, so density changes applied to it stay inside this wrapper.
	 */
	private static Context adjustAutoSize(final Activity activity) {
		Context context = new ContextWrapper(activity) {
			private Resources mResources;

			{
				Resources resources = super.getResources();
				mResources = new Resources(
						resources.getAssets(),
						resources.getDisplayMetrics(),
						resources.getConfiguration()
				);
			}

			@Override
			public Resources getResources() {
				// Screen size is refreshed before each conversion, so every call re-applies the
				// 360 or 640 dp width to current values.
				PlatformUtils.setScreenSize(activity);
				if (PlatformSdk.config().isVertical()) {
					AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, 360);
				} else {
					AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, 640);
				}

				return mResources;
			}
		};


		return context;
	}

	/**
	 * Empty by default; subclasses override it to handle clicks routed through customClick.
	 */
	public void onClick(View v){

	}



}
