/*
 * Mirrors Application and Activity callbacks one to one, so a host can forward each lifecycle
 * event, activity result, new intent, saved state, configuration change and permission result to
 * an implementation. Only onAppCreate and onCreate receive the Application or Activity, so an
 * implementation must keep those references itself for the later calls.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SdkLifecycle {

    void attachBaseContext(Context base);
    void onAppCreate(Application application);
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart();
    void onResume() ;
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveInstanceState(Bundle outState);
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
