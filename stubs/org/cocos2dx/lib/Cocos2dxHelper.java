/* Stand-in for Cocos2d-x's Cocos2dxHelper: no engine thread, so runOnGLThread runs its work at once. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    /** Null until the activity has set the engine up. */
    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues this for its GL thread.
        runnable.run();
    }
}
