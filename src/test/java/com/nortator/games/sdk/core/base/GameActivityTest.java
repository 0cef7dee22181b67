/*
 * Checks that a bare GameActivity subclass forwards every lifecycle callback, in order, to each
 * SdkLifecycle registered with LifecycleImpl. A dynamic proxy records the method names and keeps
 * onCreate's first argument. The controller and direct calls then drive the activity through
 * create, new intent, result, configuration change, permissions, save, restart, restore and
 * teardown, and the recorded list must match exactly.
 */
package com.nortator.games.sdk.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.LifecycleImpl;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A game's activity built on GameActivity: every lifecycle call reaches DLCore.lifecycle(). */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Adds nothing, so all forwarding comes from GameActivity; it is public static so Robolectric
     * can create it.
     */
    public static class MyGameActivity extends GameActivity {
    }

    @Test
    public void everyLifecycleCallReachesTheSdk() {
        List<String> calls = new ArrayList<>();
        // A one-slot array lets the lambda store the onCreate argument.
        Object[] created = {null};
        // records each call it receives from the lifecycle dispatcher
        LifecycleImpl.getInstance().addLifecycle((SdkLifecycle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkLifecycle.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCreate")) created[0] = args[0];
                    calls.add(method.getName());
                    return null;
                }));
        ActivityController<MyGameActivity> controller = Robolectric.buildActivity(MyGameActivity.class).setup();
        MyGameActivity activity = controller.get();
        // onNewIntent goes through the controller. The next three callbacks are called on the
        // activity directly and still have to be forwarded.
        controller.newIntent(new Intent("open"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        controller.pause().saveInstanceState(new Bundle()).stop().restart(); // restart runs onRestart then onStart
        // Called directly between restart's onStart and the next resume, which puts it between
        // onStart and onResume in the list.
        activity.onRestoreInstanceState(new Bundle());
        controller.resume().pause().stop().destroy();

        // onCreate must pass the activity itself as its first argument.
        assertSame(activity, created[0]);
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult",
                "onConfigurationChanged", "onRequestPermissionsResult", "onPause", "onSaveInstanceState", "onStop",
                "onRestart", "onStart", "onRestoreInstanceState", "onResume", "onPause", "onStop", "onDestroy"), calls);
    }
}
