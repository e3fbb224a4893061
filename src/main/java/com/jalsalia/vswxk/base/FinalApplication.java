package com.jalsalia.vswxk.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.net.ApiErrorHandler;
import com.jalsalia.vswxk.base.net.ResultManagerConfig;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.utils.CrashReporter;
import com.jalsalia.vswxk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.utils.GlobalUncaughtHandler;
import com.jalsalia.vswxk.base.utils.ImageNetworkFetcher;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.AppInitHelper;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.model.jump.DeepLinkJumpEntity;
import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flutter.UrlRouteRegistry;
import app.image.FrescoUtils;
import app.pelnoren.DynamicResManager;
import app.res3.SessionUtils;

/**
 * The manifest's Application. onCreate runs the start-up wiring nothing else calls (image pipeline, routes, API
 * result handlers, global params, switch reload receiver, logger); it also holds the pending deep-link and
 * push jumps that MainActivity runs on resume, and the server clock offset.
 */
public class FinalApplication extends BaseApplication {

    /** Hidden-eggs switch: show API data. */
    public static boolean bApiData = false;

    private final List<Activity> activities = new ArrayList<>();

    private boolean isNeedJump;
    private DeepLinkJumpEntity deepLinkJumpEntity;

    private boolean isPushNeedJump;
    private PushMsgEntity pushMsgEntity;

    private boolean crashManagerInited;
    private BroadcastReceiver exitReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());

        boolean mainProcess = isMainProcess();
        FrescoUtils.initialize(this, new ImageNetworkFetcher());
        DynamicResManager.getInstance().init(this, mainProcess);
        UrlRouteRegistry.registerAll();
        ApiRequestUtil.setApiConfig(new ApiErrorHandler());
        AQueryCallbackUtil.setConfig(new ResultManagerConfig());
        AppInitHelper.initGlobalParams();
        SwitchManager.getInstance().registerReceiver();
        if (!mainProcess) {
            return;
        }
        AppInitHelper.initLogger(this);
        DisplayUtils.checkLowEndDevice(this);
        // Without consent the crash manager and the H5 process wait for LauncherActivity's agree
        // button.
        if (PrivacyPolicyUtils.isPrivacyPolicyAgreed()) {
            initCrashManager();
            MainController.initH5Process();
        }
    }

    /**
     * Installs the crash handler and the crash reporter; only the first call does anything.
     */
    public void initCrashManager() {
        if (crashManagerInited) {
            return;
        }
        crashManagerInited = true;
        GlobalUncaughtHandler.Companion.install();
        CrashReporter.getInstance().init(this);
    }

    /**
     * The secret map the signed requests carry: "userSecret" is the current user's token secret,
     * null when no user is logged in.
     */
    public static Map<String, String> getUserSecretMap() {
        UserEntity entity = SessionUtils.getCurrentUser();
        Map<String, String> map = new HashMap<>();
        map.put("userSecret", entity == null ? null : entity.getToken_secret());
        return map;
    }

    /** The current time in ms, corrected by the server clock offset. */
    public static long getExactlyCurrentTime() {
        return SignedParams.getElapsedMillis();
    }

    /** Server time minus device time, in ms. */
    public static long getServerTimeDelta() {
        return -SignedParams.startTime;
    }

    /** A calendar set to the server-corrected current time. */
    public static Calendar getNoWDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getExactlyCurrentTime());
        return calendar;
    }

    /**
     * On the main screen's creation: requests the server config again when no request has
     * answered yet.
     */
    public static void handleActionWhenConfigRequest() {
        if (MainManager.getServerConfig() == null) {
            MainController.syncServerConfig();
        }
    }

    /** Registers the app-wide exit broadcast; only the first call registers it. */
    public void registerBroadcastReceive() {
        if (exitReceiver != null) {
            return;
        }
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exitApp();
            }
        };
        IntentFilter filter = new IntentFilter(ActionConstants.INTENT_ACTION_EXIT_APP);
        ContextCompat.registerReceiver(this, exitReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Finishes every open activity of this process. */
    public void exitApp() {
        List<Activity> open;
        synchronized (activities) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public boolean isIsNeedJump() {
        return isNeedJump;
    }

    public void setNeedJump(boolean needJump) {
        isNeedJump = needJump;
    }

    public DeepLinkJumpEntity getDeepLinkJumpEntity() {
        return deepLinkJumpEntity;
    }

    public void setDeepLinkJumpEntity(DeepLinkJumpEntity deepLinkJumpEntity) {
        this.deepLinkJumpEntity = deepLinkJumpEntity;
    }

    public void resetDeepLink() {
        isNeedJump = false;
        deepLinkJumpEntity = null;
    }

    public boolean isIsPushNeedJump() {
        return isPushNeedJump;
    }

    public void setPushNeedJump(boolean pushNeedJump) {
        isPushNeedJump = pushNeedJump;
    }

    public PushMsgEntity getPushMsgEntity() {
        return pushMsgEntity;
    }

    public void setPushMsgEntity(PushMsgEntity pushMsgEntity) {
        this.pushMsgEntity = pushMsgEntity;
    }

    public void resetPushJump() {
        isPushNeedJump = false;
        pushMsgEntity = null;
    }

    /** Keeps the open activities for exitApp and the current one for AppContext. */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
            AppContext.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppContext.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
            if (AppContext.getInstance().getCurrentActivity() == activity) {
                AppContext.getInstance().setCurrentActivity(null);
            }
        }
    }
}
