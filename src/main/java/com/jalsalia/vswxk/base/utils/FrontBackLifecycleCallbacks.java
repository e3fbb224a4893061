/*
 * Tracks whether the app is in the foreground by keeping a started-minus-stopped activity count in
 * a cross-process key-value store. It fires the helper's listener when that count moves from 0 to
 * 1 or from 1 to 0. It also mirrors the latest created, started or resumed activity into the
 * helper and clears it when that activity is destroyed.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalsalia.vswxk.commons.utils.KvStore;

class FrontBackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    FrontBackLifecycleCallbacks(AppFrontBackHelper appFrontBackHelper) {
        helper = appFrontBackHelper;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppFrontBackHelper.setCurrentActivity(helper, activity);
        currentActivity = activity;

        // The count is shared through the cross-process store, so a stored 0 becomes 1 and fires
        // onForeground, while a stored 1 becomes 2 and fires nothing.
        int count = KvStore.getCrossProcess().getInt("KEY_APP_FRONT_ACTIVITY_COUNT") + 1;
        KvStore.getCrossProcess().putInt("KEY_APP_FRONT_ACTIVITY_COUNT", count);

        if (count == 1) {
            AppFrontBackHelper.setInFront(helper, true);
            if (AppFrontBackHelper.getListener(helper) != null) {
                AppFrontBackHelper.getListener(helper).onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stored 1 becomes 0 and fires onBackground; a stored 2 becomes 1 and the app stays in
        // front.
        int count = KvStore.getCrossProcess().getInt("KEY_APP_FRONT_ACTIVITY_COUNT") - 1;
        KvStore.getCrossProcess().putInt("KEY_APP_FRONT_ACTIVITY_COUNT", count);

        if (count == 0) {
            AppFrontBackHelper.setInFront(helper, false);
            if (AppFrontBackHelper.getListener(helper) != null) {
                AppFrontBackHelper.getListener(helper).onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppFrontBackHelper.setCurrentActivity(helper, activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity: destroying an older activity after a newer one was resumed keeps
        // the newer reference.
        if (currentActivity != activity) {
            return;
        }
        currentActivity = null;
        AppFrontBackHelper.setCurrentActivity(helper, null);
    }

    /**
     * Pausing leaves the count alone, because foreground state follows only start and stop.
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppFrontBackHelper.setCurrentActivity(helper, activity);
        currentActivity = activity;
    }

    AppFrontBackHelper helper;

    /**
     * The last activity passed to create, start or resume, used only for the identity check on
     * destroy.
     */
    private Activity currentActivity;
}
