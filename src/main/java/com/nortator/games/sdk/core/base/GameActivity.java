package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.DLGameSdk;

/**
 * <h1>Function</h1>
 * <pre>
 * 游戏Activity，需要将游戏的Activity的生命周期回调到SDK，通过集成该Activity，或将该类中的方法调到自己的Activity中
 * </pre>
 */
public class GameActivity extends Activity {
	/**
	 * Each callback forwards to DLGameSdk.lifecycle() after the framework has handled it, so the
	 * SDK sees the Activity already in the new state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This Activity is passed here; the other callbacks carry no Activity.
		DLGameSdk.lifecycle().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DLGameSdk.lifecycle().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DLGameSdk.lifecycle().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DLGameSdk.lifecycle().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DLGameSdk.lifecycle().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DLGameSdk.lifecycle().onStop();
	}

	@Override
	protected void onDestroy() {
		// The only callback where the SDK runs first, before super.onDestroy() tears the Activity
		// down.
		DLGameSdk.lifecycle().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLGameSdk.lifecycle().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DLGameSdk.lifecycle().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DLGameSdk.lifecycle().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Called after super has written its state, so the SDK adds to the same Bundle.
		DLGameSdk.lifecycle().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DLGameSdk.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only reaches the SDK for requests made from this Activity.
		DLGameSdk.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
