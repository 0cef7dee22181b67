// Stand-in for the Cocos2d-x engine's host activity (the engine is not in this repo): its content is a plain View
// in place of the GL surface, and the GL thread is the main thread (runOnGLThread posts to the main looper, so the
// game's notifications arrive in order and after the call that queued them, as on the engine's own thread).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs without the engine's setup: getGLSurfaceView returns a plain View here, while the engine's
 * returns its own GL surface view type.
 */
public class Cocos2dxActivity extends Activity {

    private View mGLSurfaceView;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new View(this);
        setContentView(mGLSurfaceView);
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
