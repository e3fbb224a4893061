/*
 * Tracks activity creation and destruction in MainManager's activityCount and starts or stops its
 * heartbeat from lifecycle events. The heartbeat starts on a resume and stops on a stop only when
 * the count reads 1. A resume within 1000 ms of the last destroy does not restart it.
 */
package com.jalsalia.vswxk.main.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalsalia.vswxk.commons.utils.VSLog;

class PeriodTaskLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    PeriodTaskLifecycleCallbacks(MainManager instance) {
        mainManager = instance;
        preDestoryTime = 0;
    }

    final MainManager mainManager;
    private long preDestoryTime;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        VSLog.debug("initPeriodTask onActivityCreated");
        int count = MainManager.getActivityCountOf(mainManager);
        MainManager.setActivityCountOf(mainManager,count + 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        VSLog.debug("initPeriodTask onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int count = MainManager.getActivityCountOf(mainManager);
        // Example: an activity destroyed at t and resumed at t + 500 ms gives st = 500, so there
        // is no restart. The first resume compares against 0 and always passes.
        if (count == 1) {
            long now = System.currentTimeMillis();
            long st = now - preDestoryTime;
            // 距上次销毁不超过1秒的resume不重新触发
            if (st > 1000){
                MainManager.triggerHeartbeat(mainManager);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        VSLog.debug("initPeriodTask onActivityStopped");
        int count = MainManager.getActivityCountOf(mainManager);
        if (count == 1) {
            mainManager.cancelHeartbeat();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        int count = MainManager.getActivityCountOf(mainManager);
        MainManager.setActivityCountOf(mainManager,count - 1);
        // Recorded for the one-second check in onActivityResumed.
        preDestoryTime = System.currentTimeMillis();
    }
}
