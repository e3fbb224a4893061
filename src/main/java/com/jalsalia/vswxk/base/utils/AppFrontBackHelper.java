/*
 * Declares the Listener pair of callbacks for app foreground and background changes, plus static
 * helpers that take a helper instance along with an activity or flag.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;

public class AppFrontBackHelper {

    static Listener getListener(AppFrontBackHelper helper) {
        throw null;
    }

    static void setCurrentActivity(AppFrontBackHelper helper, Activity activity) {
        throw null;
    }

    static void setInFront(AppFrontBackHelper helper, boolean inFront) {
        throw null;
    }

    /**
     * 应用前后台切换回调
     */
    public interface Listener {
        /**
         * Receives the activity whose start took the shared front-activity count from zero to one.
         */
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

}
