/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: the engine is not rebuilt here. A plain
 * Activity with the one member this project calls; there is no GL thread, so a task runs at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /**
     * The engine instead queues the task on its GL surface view.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
