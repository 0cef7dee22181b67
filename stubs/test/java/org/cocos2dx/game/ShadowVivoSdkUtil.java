// Stand-in for the game's C++ side of com.k7k7.sdk.vivo.VivoSdkUtil (the native library is not in this repo):
// a Robolectric shadow of its native methods. Each call it receives is recorded as "name(args)" and printed.
// VivoSdkUtil declares no native getter; answer(...) is kept so both shadows offer the same API.
package org.cocos2dx.game;

import com.k7k7.sdk.vivo.VivoSdkUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps calls apart from ShadowPlatformFunction's list but locks that class's monitor, the one
 * record holds, so both shadows' lists change under one lock.
 */
@Implements(VivoSdkUtil.class)
public class ShadowVivoSdkUtil {

    private static final List<String> calls = new ArrayList<>();
    private static final Map<String, String> answers = new HashMap<>();

    /** The calls received so far, oldest first. */
    public static List<String> calls() {
        synchronized (ShadowPlatformFunction.class) {
            return new ArrayList<>(calls);
        }
    }

    /** Sets what the getter of that name answers. */
    public static void answer(String getterName, String value) {
        synchronized (ShadowPlatformFunction.class) {
            answers.put(getterName, value);
        }
    }

    public static void reset() {
        synchronized (ShadowPlatformFunction.class) {
            calls.clear();
            answers.clear();
        }
    }

    @Implementation
    protected static void onPayComplete() {
        ShadowPlatformFunction.record(calls, "[game] VivoSdkUtil.", "onPayComplete");
    }

    @Implementation
    protected static void onRewardTaskComplete() {
        ShadowPlatformFunction.record(calls, "[game] VivoSdkUtil.", "onRewardTaskComplete");
    }
}
