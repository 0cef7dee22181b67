/*
 * Relays the game Activity's lifecycle, result, configuration, intent, state and permission
 * callbacks to DLCore.lifecycle(), so a game either extends this class or copies these calls into
 * its own Activity. Arguments are passed through unchanged.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.DLCore;

/**
 * <h1>Function</h1>
 * <pre>
 * 游戏Activity，需要将游戏的Activity的生命周期回调到SDK，通过集成该Activity，或将该类中的方法调到自己的Activity中
 * </pre>
 */
public class GameActivity extends Activity {
	/**
	 * Each callback forwards to DLCore.lifecycle() after the framework has handled it, so the
	 * SDK sees the Activity already in the new state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only this call hands the Activity itself to the SDK; the later callbacks carry no
		// reference to it.
		DLCore.lifecycle().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DLCore.lifecycle().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DLCore.lifecycle().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DLCore.lifecycle().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DLCore.lifecycle().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DLCore.lifecycle().onStop();
	}

	@Override
	protected void onDestroy() {
		// The order is reversed here: the SDK is told before super.onDestroy(), while the
		// framework has not yet torn the Activity down.
		DLCore.lifecycle().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DLCore.lifecycle().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DLCore.lifecycle().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarded after super has written the view state, so any entries the SDK adds go into
		// the same Bundle that is later restored.
		DLCore.lifecycle().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onStart, with the Bundle that onSaveInstanceState filled on the earlier
		// instance.
		DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
