/*
 * Runs the app's main screen: a bottom tab bar whose tab fragments come from AppStartupManager's
 * tab list, with launch, deeplink and push intents routed to a tab, and badges, bubbles and popups
 * shown on the tabs. Most setup waits on agreedPrivacy; before consent a NoPrivacyFragment covers
 * the content, and the ACTION_2ND_PRIVACY_AGREED broadcast sets the flag, runs initViewInternal
 * again and starts reporting and config loading. Intents are handled in onResume: onNewIntent and
 * setStartIntent only write the current intent, and processExtraData reads it to pick the bottom
 * tab, pass arguments to fragments and select an inner home tab. The tab-selected listener keeps
 * HomeViewManager's main tab in step and logs clicks. Network reconnects refresh dynamic resources
 * at most once per 10 seconds.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res3.SessionUtils;
import app.broadcast.BroadcastActions;
import app.config.AppConfig;
import app.pelnoren.DynamicResManager;
import screen.ScreenLayoutChangedEvent;
import report.ReportsApi;
import app.res2.ResourceIds2;
import app.res2.StringRes;
import app.session.SessionActions;
import stats.TimerStats;
import app.gson.EventBusUtils;
import app.gson.NetworkUtils2;
import validation.Validator;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal;
import com.synerel.sdk.customui.tablayout.VipTabLayout;
import com.synerel.sdk.customui.tablayout.widget.VipTabView;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.model.result.CheckCashPageLoginState;
import com.jalsalia.vswxk.appstart.AsyncInflateManager;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabAdapter;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.CrashReporter;
import com.jalsalia.vswxk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.commons.model.LowDeviceConfigModel;
import com.jalsalia.vswxk.commons.model.WeakNetworkConfigModel;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NetworkMgr;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.constants.H5SendCpEventReceiver;
import com.jalsalia.vswxk.main.constants.RefreshGiftCouponReceiver;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.TimelinesUnreadManager;
import com.jalsalia.vswxk.main.manager.WorkWeChatPopupManager;
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips;
import com.jalsalia.vswxk.main.model.entity.HomeTabInfo;
import com.jalsalia.vswxk.main.model.entity.TimelinesUnreadCount;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.fragment.DiscoveryHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.HomeFragmentCallback;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.NoPrivacyFragment;
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager;
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper;
import com.jalsalia.vswxk.main.ui.repository.DeviceCollRepository;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil;
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager;
import com.jalsalia.vswxk.main.ui.view.PlaceholderBaseFinalV2;
import com.jalsalia.vswxk.table.manager.NotificationDialogManager;
import com.jalsalia.vswxk.table.manager.UserMarketingReporter;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;
import com.jalsalia.vswxk.timelines.TimelinesFragment;
import com.jalsalia.vswxk.utils.MainTab;
import com.jalsalia.vswxk.utils.NavLifecycleManager;
import com.jalsalia.vswxk.utils.NetworkHelper;
import com.jalsalia.vswxk.utils.ViewUtils2;
import com.jalsalia.vswxk.widget.BaseFragmentEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主Activity
 */
public class MainActivity extends BaseCommonActivity implements NetworkMgr.NetworkChangeListener {

    /**
     * Broadcast action listed in provideBroadcastActions; onReceiveBroadcast treats it as consent
     * given while the activity is already running and runs the initialisation skipped in onCreate.
     */
    public static final String ACTION_2ND_PRIVACY_AGREED = "action_2nd_privacy_agreed";
    /**
     * Request code handed to PushPermissionHelper by gotoNotifySetting; onActivityResult matches
     * it to log whether notifications were switched on after the user comes back from settings.
     */
    public static final int REQ_GOTO_NOTIFY_SETTING = 444;

    private HomeTabLayout mTabLayout;
    private View mFlContentLayout;
    /**
     * True from onResume until onStop, so other code can tell whether this screen is currently in
     * the foreground.
     */
    public boolean isShowMainActivity;

    /**
     * Most recent main-screen jump target from the deeplink or push checks; its homeIndex and
     * homeTabType are copied into the intent by setStartIntent before processExtraData reads them.
     */
    private GoHomeJumpEntity goHomeJumpEntity;

    /**
     * Last known connectivity. It starts true, so only a change from false to true triggers a
     * refresh: a first callback of true changes nothing, while false followed by true refreshes.
     */
    private boolean isNetworkConnected = true;
    /**
     * Time in milliseconds of the last dynamic-resource refresh; -1 means none yet, which lets the
     * first reconnect pass the 10 second throttle.
     */
    private long lastDynamicResNetworkChange = -1;

    /**
     * Static and set true in onCreate, false in onDestroy, so it can be read without a reference
     * to the activity.
     */
    public static boolean isAlive = false;
    private FragmentManager mFM;
    /**
     * Created on the thread that constructs the activity, so dynamicResLazyLoad's delayed reload
     * runs on that thread's looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Last content width and big-screen state seen by the layout listener; the -1 start guarantees
     * that the first laid-out positive width posts a ScreenLayoutChangedEvent.
     */
    private int mLastContentWidthPx = -1;
    private boolean mLastBigScreenState = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private RefreshGiftCouponReceiver receiver;

    private H5SendCpEventReceiver h5SendCpEventReceiver;
    /**
     * True until the first onResume finishes, so the launch intent is processed once even without
     * onNewIntent; later plain resumes keep the current tab.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in onNewIntent and cleared in onResume after the new intent has been processed.
     */
    private boolean onNewIntent = false;
    /**
     * Polling task built in postDelayStickTop; it reposts itself on stickTopHandler every 50 ms,
     * and onDestroy removes it.
     */
    private Runnable stickTopRunnable;
    private final Handler stickTopHandler = new Handler();
    /**
     * Time of the last back press that showed the exit toast. With 0, the first press is always
     * more than 2000 ms later, so it only shows the toast.
     */
    private long exitTime = 0;
    /**
     * Read once when the activity is constructed; afterwards only the ACTION_2ND_PRIVACY_AGREED
     * broadcast sets it to true.
     */
    private boolean agreedPrivacy = MainController.isAgreedPrivacy();
    /**
     * Non-null only while the consent screen is showing; handleNoPrivacyFragment creates it and
     * removes it.
     */
    private NoPrivacyFragment noPrivacyFragment;

    /***
     * 为true且由onNewIntent触发处理启动参数时，不再选中首页内的tab，处理完后重置为false
     */
    public static boolean disAllowSelectHomeTab = false;
    /**
     * Lets the first home-tab selection, made during initViewInternal, skip NavLifecycleManager;
     * later home selections with a remembered session run it.
     */
    private boolean isFirstSelected = true;

    @Override
    protected int provideLayoutResId() {
        // No layout id is supplied here; provideContentView returns the view to use instead.
        return -1;
    }

    @Override
    protected View provideContentView() {
        // The view is inflated ahead of time under the key "activity_main"; initViewInternal then
        // looks up fl_content and tab_layout inside it.
        return AsyncInflateManager.INSTANCE.getAsyncInflateView("activity_main", this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs whether or not consent is given; the consent broadcast calls initViewInternal again
        // once agreedPrivacy is true.
        initViewInternal();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Before consent nothing is loaded; the unread observer and fetch below are repeated in
        // the consent broadcast's initAllConfig callback.
        if (!agreedPrivacy) {
            return;
        }

        // 激活或者静默上报
        ReportsApi.getInstance().reportAppOpen();

        // 获取启动闪屏
        MainController.getAppOpeningAd();
        TimelinesUnreadManager timelinesUnreadManager = TimelinesUnreadManager.INSTANCE;
        // Observing with the activity as lifecycle owner ties the badge updates to this activity's
        // lifecycle; the observer updates the timelines tab badge.
        timelinesUnreadManager.getUnreadLiveData().observe(MainActivity.this, mTimelinesUnreadCountObserver);
        timelinesUnreadManager.fetchUnreadCount();
        ViewUtils2.setGrayscale(mTabLayout);
    }

    @Override
    @RequiresApi(api = 33)
    public String[] provideRequestPermission() {
        // POST_NOTIFICATIONS is only a runtime permission from API 33, which is why this method
        // carries @RequiresApi(33).
        return new String[]{"android.permission.POST_NOTIFICATIONS"};
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate, so the base activity's creation work falls inside the
        // measured enter time.
        TimerStats.INSTANCE.start("enter_time");
        super.onCreate(savedInstanceState);
        isAlive = true;
        // This activity listens for connectivity changes through onNetworkChanged; onDestroy
        // removes the listener.
        NetworkMgr.getInstance(BaseApplication.getAppContext()).addListener(this).register();
        CrashReporter.getInstance().scheduleFirstCheck(true);
        // Work that needs consent; if consent arrives later, onReceiveBroadcast repeats the device
        // report and start-result report but not onCreateOld.
        if (agreedPrivacy) {
            onCreateOld();
            reportDeviceCollIfNeeded();
            reportStrartResult();
        }
        // Runs regardless of consent, so animation speed is forced to normal before any content is
        // shown.
        initHookAnimatorDurationScale();

        JsonObject params = new JsonObject();
        boolean isLowDevice = DisplayUtils.isLowEndDevice();
        // Flag is sent as the string "1" for a low-end device and "0" otherwise.
        params.addProperty("is_low_performance_device", isLowDevice ? "1" : "0");
        CpTracker.logEventWithParams("active_weixiangke_low_performance_device", params);

        // 请求通知权限弹窗
        NotificationDialogManager.INSTANCE.requestUploadPushPermission(this);
        receiver = new RefreshGiftCouponReceiver();
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_GIFT_COUPON");
        // The lint suppression on onCreate covers this and the later registerReceiver call, which
        // pass no export flag.
        registerReceiver(receiver, filter);

        // 埋点上报用户推广标识
        UserMarketingReporter.INSTANCE.report(this);
        // Loads the cached weak-network and low-device configs into AppContext and logs them.
        sendConfigModelCp();
        h5SendCpEventReceiver = new H5SendCpEventReceiver();
        IntentFilter intentFilter = new IntentFilter(BroadcastActions.sendCpEventAction);
        // Second receiver, for the sendCpEventAction broadcast; it is unregistered together with
        // the first one in onDestroy.
        registerReceiver(h5SendCpEventReceiver, intentFilter);
    }

    private void onCreateOld() {
        // If a pending deeplink targets the main screen, its tab choice is written into the intent
        // here, so the first onResume selects it through processExtraData.
        GoHomeJumpEntity goHomeJumpEntity = MainController.checkDeeplinkJumpToMain();
        this.goHomeJumpEntity = goHomeJumpEntity;
        if (goHomeJumpEntity != null) {
            setStartIntent(goHomeJumpEntity.homeIndex, goHomeJumpEntity.homeTabType);
        }
        MainManager.getInstance().onMainActivityCreate();
        FinalApplication.handleActionWhenConfigRequest();
        dialogSwitchToNotySetting();
    }

    /**
     * 未开启通知时，仅提示一次去系统设置开启
     */
    private void dialogSwitchToNotySetting() {
        // This event is sent on every creation with consent, before the once-only check below.
        GotoSysSetting.checkNotificationStatusAndSendCp(this);
        // The flag is written only when notifications are off, just before the dialog shows, so
        // the dialog appears at most once. For example, a first launch with notifications off sets
        // it and shows the dialog, and every later launch returns here.
        if (KvStore.getCrossProcess().getBoolean("checked-notify_status", false)) {
            return;
        }
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }
        KvStore.getCrossProcess().putBoolean("checked-notify_status", true);
        // The left button only closes the dialog; the right button opens the system notification
        // settings for a result.
        new GeneralCommonDialog(this, "通知权限",
                "您需要打开唯享客的系统通知选项，才能接受消息通知。",
                "暂不开启", "去开启", new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onSubmitClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                gotoNotifySetting();
            }

            @Override
            public void onLeftClick(View view) {
            }
        }).show();
    }

    private void gotoNotifySetting() {
        PushPermissionHelper.openNotifySettingsForResult(this, REQ_GOTO_NOTIFY_SETTING);
    }

    private void initViewInternal() {
        // The version check runs only after consent; on the second run after consent agreedPrivacy
        // is already true.
        if(agreedPrivacy) {
            MainController.getInstance().checkVersion(mActivity, true, false);
        }
        // Cached because initViewInternal can run twice, from initView and again after consent.
        if (mFM == null) {
            mFM = getSupportFragmentManager();
        }
        mFlContentLayout = findViewById(ResourceIds2.fl_content);
        setupContentLayoutScreenListener();
        mTabLayout = findViewById(ResourceIds2.tab_layout);
        initTabLayout();
        // Starts on the home tab; processExtraData in onResume may later switch to the tab carried
        // by the intent.
        mTabLayout.setTabSelected(AppStartupManager.getInstance().getTabIndex("home"));
        // Must run after mFlContentLayout is found, since it hides or shows that view.
        handleNoPrivacyFragment();
        // Read after the tab layout is built; until then the field is false, which makes
        // processExtraData and showDiscoveryTab skip discovery work.
        mIsDiscoveryTabEnable = AppStartupManager.getInstance().isDiscoveryTabEnable();
    }

    private void initHookAnimatorDurationScale() {
        // The global setting defaults to 0 when unset. Any value other than 1, such as 0 with
        // animations off or 0.5, makes the reflective call to ValueAnimator's hidden static
        // setDurationScale force 1.0 for this process; any failure of the reflection is ignored.
        float animatorDurationScale = Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        if (animatorDurationScale != 1f) {
            try {
                ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1.0f);
            } catch (Throwable ignore) {}
        }
    }

    /**
     * 处理启动逻辑
     */
    private void processExtraData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without the extra, the home tab index is used.
        int selectedTab = intent.getIntExtra("key_main_page_init", AppStartupManager.getInstance().getTabIndex("home"));
        // Income tab with isHomeGuide "1" selects income without requiring login, shows the
        // new-user guide and returns early, skipping stick-top, the inner home tab and the
        // disAllowSelectHomeTab reset.
        if (selectedTab == AppStartupManager.getInstance().getTabIndex("income") && TextUtils.equals("1", intent.getStringExtra("isHomeGuide"))) { //新用户引导
            mTabLayout.setTabSelectedWithoutLogin(selectedTab);
            HomeTabView incomeTabView = mTabLayout.getIncomeTabView();
            NewHomeGuideManager.INSTANCE.showIncomeGuideIfNeed(incomeTabView);
            return;
        }
        // Without a remembered session, income and userCenter targets fall back to the home tab.
        if (!SessionUtils.isRemembered()
                && (selectedTab == AppStartupManager.getInstance().getTabIndex("income") || selectedTab == AppStartupManager.getInstance().getTabIndex("userCenter"))) {
            mTabLayout.setTabSelectedByTab("home");
        } else {
            if (selectedTab == AppStartupManager.getInstance().getTabIndex("discovery")) {
                // Discovery only gets the defaultSelectedTabName argument when the tab is enabled
                // and the adapter exists; the tab itself is selected further down.
                if (mIsDiscoveryTabEnable && mTabLayout.getTabViewAdapter() != null) {
                    Fragment discoveryFt = mTabLayout.getFragment(mTabLayout.getTabViewAdapter().getDiscoveryPosition());
                    if (discoveryFt instanceof DiscoveryHomeFragment) {
                        Bundle bundle = new Bundle();
                        bundle.putString("defaultSelectedTabName",
                                        intent.getStringExtra("defaultSelectedTabName"));
                        discoveryFt.setArguments(bundle);
                    }
                }
            } else if (selectedTab == AppStartupManager.getInstance().getTabIndex("timelines") && mTabLayout.getTabViewAdapter() != null && mTabLayout.getTabViewAdapter().getTimelinesPosition() > -1) {
                // Reached only when the adapter exists and has a timelines position above -1.
                Fragment timelineFt = mTabLayout.getFragment(mTabLayout.getTabViewAdapter().getTimelinesPosition());
                if (timelineFt instanceof TimelinesFragment) {
                    String tab = intent.getStringExtra("tab");
                    String groupId = intent.getStringExtra("groupId");
                    String groupType = intent.getStringExtra("groupType");
                    String contentId = intent.getStringExtra("contentId");
                    String ucode = intent.getStringExtra("ucode");
                    String topTaskNo = intent.getStringExtra("topTaskNo");
                    String activityStatus = intent.getStringExtra("activityStatus");

                    Bundle bundle = new Bundle();
                    bundle.putString("selected_tab", tab);
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupType", groupType);
                    bundle.putString("contentId", contentId);
                    bundle.putString("ucode", ucode);
                    bundle.putString("topTaskNo", topTaskNo);
                    bundle.putString("activityStatus", activityStatus);
                    // An already added fragment receives the values through updateArguments;
                    // setArguments is only used on a fragment that is not yet added.
                    if (timelineFt.isAdded()) {
                        ((TimelinesFragment) timelineFt).updateArguments(bundle);
                    } else {
                        timelineFt.setArguments(bundle);
                    }
                }
            }
            mTabLayout.setTabSelected(selectedTab);
        }
        // Runs only when the intent carries key_main_page_stick_top true, which setStartIntent
        // always sets.
        postDelayStickTop(intent);
        // After a login broadcast sets the flag, an intent arriving through onNewIntent keeps the
        // current inner home tab.
        if (disAllowSelectHomeTab && onNewIntent) {
            VSLog.debug("onResume_disAllowSelectHomeTab");
        } else {
            // The same variable is reused for the inner home tab index, defaulting to 0;
            // getHomeFragment is null unless home is the current bottom tab, so the inner
            // selection only applies there.
            selectedTab = intent.getIntExtra("key_main_page_select_tab", 0);
            HomeFragmentCallback homeFragment = getHomeFragment();
            if (homeFragment != null) {
                homeFragment.selectTabItemByPosition(selectedTab);
                homeFragment.selectTopTab();
            }
        }
        // Reset once the intent has been handled; onResume also resets it.
        disAllowSelectHomeTab = false;
    }

    private void setupContentLayoutScreenListener() {
        if (mFlContentLayout == null) {
            return;
        }
        mFlContentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int w = right - left;
            int h = bottom - top;
            // Zero or negative width means the view is not laid out yet, so nothing is reported.
            if (w <= 0) {
                return;
            }
            // Called on every positive-width layout pass, before the duplicate check, so the
            // helper always sees the latest width.
            boolean isBigScreen = FoldGridLayoutHelper.onMainContentWidthChanged(this, w);
            int oldW = oldRight - oldLeft;
            // Duplicate passes are dropped: stored width 1080, old width 1080, new width 1080 and
            // the same big-screen state posts nothing, while a change in any of them posts the
            // event.
            if (w == mLastContentWidthPx && oldW == w && isBigScreen == mLastBigScreenState) {
                return;
            }
            mLastContentWidthPx = w;
            mLastBigScreenState = isBigScreen;
            EventBusUtils.post(new ScreenLayoutChangedEvent(w, h, isBigScreen));
        });
    }
    @Override
    protected void initListener() {
    }

    public HomeTabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is forwarded to the timelines fragment, whose return value is ignored;
        // normal dispatch always follows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Fragment topFragment = mTabLayout.getCurrentFragment();
            if (topFragment instanceof TimelinesFragment) {
                ((TimelinesFragment) topFragment).dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null when the current bottom tab is not the home fragment, so callers check for
     * null.
     */
    public NewHomeFragment getHomeFragment() {
        NewHomeFragment homeFragment = null;
        Fragment topFragment = mTabLayout.getCurrentFragment();
        if (topFragment instanceof NewHomeFragment) {
            homeFragment = (NewHomeFragment) topFragment;
        }
        return homeFragment;
    }

    /**
     * Returns null unless the timelines fragment is the current tab.
     */
    public TimelinesFragment getTimelinesFragment() {
        TimelinesFragment fragment = null;
        Fragment topFragment = mTabLayout.getCurrentFragment();
        if (topFragment instanceof TimelinesFragment) {
            fragment = (TimelinesFragment) topFragment;
        }
        return fragment;
    }

    /**
     * 双击退出
     * 
     * @return 是否退出
     */
    private boolean exitBy2Click() {
        // The back press is logged before any decision.
        sendBackCp();
        // Away from the home page, back switches to the home tab and the press is consumed without
        // exiting.
        if (!HomeViewManager.getInstance().isInHomePage()) {
            mTabLayout.setTabSelected(AppStartupManager.getInstance().getTabIndex("home"));
            return false;
        }
        // Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast and
        // stores 10,000; a press at 11,500 (1,500 later) exits, while one at 12,500 (2,500 later)
        // shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showLongToastResId(StringRes.exit_app_tips);
            exitTime = System.currentTimeMillis();
            return false;
        } else {
            // Clears the income tax account state, finishes the activity, then asks
            // FinalApplication to exit the app.
            IncomeTaxController.getInstance().clearAccountStatus();
            Application app = getApplication();
            finish();
            if (app instanceof FinalApplication) {
                FinalApplication finalApplication = (FinalApplication) app;
                finalApplication.exitApp();
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before consent the base class handles every key.
        if (!agreedPrivacy) {
            return super.onKeyDown(keyCode, event);
        }

        // Home popups are closed first, then the two-press exit logic decides; keys other than
        // back return false without calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HomeFragmentCallback cb = getHomeFragment();
            if (cb != null) {
                cb.closePopwindow();
            }
            return exitBy2Click();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowMainActivity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        NetworkMgr.getInstance(BaseApplication.getAppContext()).removeListener(this);
        // Stops the stick-top polling so it does not run after destruction.
        if(stickTopHandler != null && stickTopRunnable != null) {
            stickTopHandler.removeCallbacks(stickTopRunnable);
        }
        if (NetworkHelper.getInstance().isCellularEnabled()){
            NetworkHelper.getInstance().setNetworkChangeListener(null);
        }
        // Any exception during the remaining cleanup is ignored.
        try {
            HomeViewManager.getInstance().clearGlobalDialog();
            // Clears the static goods config shared through AppConfig.
            if (AppConfig.goodsConfig != null && AppConfig.goodsConfig.goodsUrlRegExList != null) {
                AppConfig.goodsConfig.goodsUrlRegExList.clear();
            }
            AppConfig.goodsConfig = null;
            if (mDiscoveryTipsPop != null) {
                mDiscoveryTipsPop.dismiss();
                mDiscoveryTipsPop = null;
            }
            unregisterReceiver(receiver);
            unregisterReceiver(h5SendCpEventReceiver);
        } catch (Exception e) {}
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // super saves the state first, then the fragment entry is removed from what it saved.
        super.onSaveInstanceState(outState);
        // 去掉FragmentManager保存的fragments状态
        clearFragmentsBundle(outState);
    }

    /**
     * Depth-first search: scans the bundle's keys and recurses into nested bundles; it returns
     * true as soon as the "android:support:fragments" key is removed at any depth. If a child
     * bundle holds the key, the recursive call removes it and true propagates up.
     */
    private boolean clearFragmentsBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String key = null;
        // The matching key is only recorded here and removed after the loop, so the key set is not
        // changed while being iterated.
        for (String childKey : bundle.keySet()) {
            if (android.text.TextUtils.equals(childKey, "android:support:fragments")) {
                key = childKey;
                break;
            }
            Object object = bundle.get(childKey);
            if (object instanceof Bundle) {
                if (clearFragmentsBundle((Bundle) object)) {
                    return true;
                }
            }
        }
        if (key != null) {
            bundle.remove(key);
            return true;
        }
        return false;
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Login, third-party login and registration success share one path.
        if (action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)) {
            // Keeps the current inner home tab when the next intent is processed.
            disAllowSelectHomeTab = true;
            // After the cash-page login state is checked, "h5_login_success" is broadcast; the
            // callback returns null as its required return value.
            CashPageLoginState.INSTANCE.checkLoginState((CheckCashPageLoginState cashPageLoginState) -> {
                Intent notifyIntent = new Intent("h5_login_success");
                sendBroadcast(notifyIntent);
                return null;
            });
            TimelinesUnreadManager.INSTANCE.fetchUnreadCount();
            reportDeviceCollIfNeeded();
        } else if (ACTION_2ND_PRIVACY_AGREED.equals(action)) {
            // Consent was given while the activity was running; this matches what onCreate does
            // when agreedPrivacy is already true.
            agreedPrivacy = true;
            reportDeviceCollIfNeeded();

            reportStrartResult();

            // Config is loaded with an empty completion callback.
            AppStartupManager.getInstance().loadConfig(() -> {

            });
            // Once all config is ready, initViewInternal runs again with agreedPrivacy true, so
            // the version check runs and handleNoPrivacyFragment removes the consent screen and
            // shows the content.
            MainController.initAllConfig(this, () -> {
                initViewInternal();
                TimelinesUnreadManager.INSTANCE.getUnreadLiveData().observe(MainActivity.this, mTimelinesUnreadCountObserver);
                TimelinesUnreadManager.INSTANCE.fetchUnreadCount();
            });
            DynamicResManager.getInstance().onPrivacyAgreed();
        } else if (action.equals(SessionActions.ACTION_LOGOUT)) {
            TimelinesUnreadManager.INSTANCE.clear();
            PrivacyPolicyNoticeManager.INSTANCE.hideRedPoint();
        }
    }

    @Override
    public void onNetworkChanged(boolean networkConnected, NetworkInfo curNetworkInfo) {
        // The crash check runs on every connected callback, even when the state did not change.
        if (networkConnected) {
            CrashReporter.getInstance().checkCrashIfDue();
        }
        NetworkUtils2.clearSimOperatorCache();
        // Only a real change of connectivity is recorded, and only a change to connected refreshes
        // dynamic resources.
        if (isNetworkConnected != networkConnected) {
            isNetworkConnected = networkConnected;
            if (isNetworkConnected) {
                dynamicResHandlerNetworkConnected();
            }
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Base actions are kept and this screen's actions are appended; the array is built anew on
        // each call.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(SessionActions.ACTION_LOGOUT);
        actionList.add(BroadcastActions.newMessageCountAction);
        actionList.add(BroadcastActions.orderTodayPointChangeAction);
        actionList.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actionList.add(SessionActions.ACTION_LOGOUT);
        actionList.add(MainActivity.ACTION_2ND_PRIVACY_AGREED);
        return actionList.toArray(new String[actionList.size()]);
    }

    public void refreshPgcCountUI(String pgcCount) {
        if (isFinishing()) {
            return;
        }
        // Without a pgc tab view there is nothing to update.
        HomeTabView pgcTabView = mTabLayout.getPgcTabView();
        if (pgcTabView == null) {
            return;
        }
        // While the pgc tab is selected its badge stays cleared.
        if (isSelectedPgc()) {
            pgcTabView.setRedText(null);
            return;
        }
        long val = Validator.toLong(pgcCount);
        // Counts above 99 show "99+", zero or less hides the badge: "5" shows 5, "120" shows 99+,
        // "0" clears.
        String realVal = val <= 0 ? null : val > 99 ? "99+" : String.valueOf(val);
        pgcTabView.setRedText(realVal);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before consent new intents are ignored.
        if (!agreedPrivacy) {
            return;
        }
        VSLog.debug("onNewIntent111");
        // Stored so that processExtraData, run in the following onResume, reads the new extras.
        setIntent(intent);
        onNewIntent = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowMainActivity = true;
        VSLog.debug("onResume");
        if (!agreedPrivacy) {
            return;
        }

        // One-off log of the notification state after the permission flow, then the check flag is
        // cleared.
        if (NotificationDialogManager.INSTANCE.isCheckNotificationPermission()) {
            JsonObject params = new JsonObject();
            params.addProperty("result", NotificationManagerCompat.from(this).areNotificationsEnabled() ? "1" : "0");
            EventTracker.logActivityWithParam("active_weixiangke_income_reopenpush_result", params.toString());
            NotificationDialogManager.INSTANCE.setCheckNotificationPermission(false);
        }
        // A pending deeplink takes priority. If it does not target the main screen,
        // checkDeeplinkAndJump navigates; otherwise the tab is written into the intent and
        // processed. resetDeepLink stops it from being handled again.
        if (((FinalApplication) BaseApplication.getAppContext()).isIsNeedJump()) {
            VSLog.debug("onNewIntent = false");
            GoHomeJumpEntity goHomeJumpEntity = MainController.checkDeeplinkJumpToMain();
            this.goHomeJumpEntity = goHomeJumpEntity;
            if (goHomeJumpEntity == null) {
                MainController.checkDeeplinkAndJump(this, false);
            } else {
                setStartIntent(this.goHomeJumpEntity.homeIndex, this.goHomeJumpEntity.homeTabType);
                processExtraData();
            }
            onNewIntent = false;
            FinalApplication appContext = (FinalApplication) BaseApplication.getAppContext();
            if (appContext != null) {
                appContext.resetDeepLink();
            }
        } else if (((FinalApplication) BaseApplication.getAppContext()).isIsPushNeedJump()) {
            GoHomeJumpEntity goHomeJumpEntity = MainController.checkPushJumpToMain();
            this.goHomeJumpEntity = goHomeJumpEntity;
            if (goHomeJumpEntity == null) {
                MainController.checkPushAndJump(this);
            } else {
                setStartIntent(this.goHomeJumpEntity.homeIndex, this.goHomeJumpEntity.homeTabType);
                processExtraData();
            }
            onNewIntent = false;
            FinalApplication appContext = (FinalApplication) BaseApplication.getAppContext();
            if (appContext != null) {
                appContext.resetPushJump();
            }
        } else if (onNewIntent) {
            processExtraData();
            onNewIntent = false;
        } else {
            // On plain resumes only the very first one processes the launch intent.
            VSLog.debug("isFirstLoad1=" + isFirstLoad);
            if (isFirstLoad) {
                processExtraData();
            }
        }
        isFirstLoad = false;
        disAllowSelectHomeTab = false;
        MainController.handleShortCut(this);
        // The current tab fragment receives an extra onResume call here, in addition to its own
        // lifecycle callbacks.
        if (mTabLayout != null && mTabLayout.getCurrentFragment() instanceof BaseFragment) {
            mTabLayout.getCurrentFragment().onResume();
        }
        // The value held in AppGlobalConfig.deviceId is used as the page URL base with
        // need_nav_bar=1 added, opened once in an H5 activity and then cleared to null.
        if (!TextUtils.isEmpty(AppGlobalConfig.deviceId)) {
            Map<String, String> params = new HashMap<>();
            params.put("need_nav_bar", "1");
            String url = UrlUtils.addCommonParams(AppGlobalConfig.deviceId, params);
            MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(this, url);
            Intent intent = builder.build().getIntent();
            intent.putExtra("action", "action_user_preference_setting");
            startActivity(intent);
            AppGlobalConfig.deviceId = null;

        }
    }

    private void initTabLayout() {
        // An empty tab list is replaced by the default list before the adapter is built.
        List<HomeTabInfo> tabInfos = AppStartupManager.getInstance().getTabList();
        if(CollectionUtils.isEmpty(tabInfos)){
            AppStartupManager.getInstance().initDefaultTabList();
            tabInfos = AppStartupManager.getInstance().getTabList();
        }
        HomeTabAdapter tabAdapter = new HomeTabAdapter(this, tabInfos);
        List<Fragment> fragmentList = tabAdapter.createFragments();
        // One fragment is created per tab info and attached into the fl_content container.
        mTabLayout.setupWithFragment(getSupportFragmentManager(), ResourceIds2.fl_content, fragmentList, tabAdapter, true);
        mTabLayout.addOnTabSelectedListener(mTabSelectedCpListener);
        // A click on the tab already shown refreshes it; this relies on home being at index 0 and
        // timelines at index 1.
        mTabLayout.setTabClickListener((view, index) -> {
            if (HomeViewManager.getInstance().getMainTab() == MainTab.HOME && index == 0) {
                if (getHomeFragment() != null) {
                    getHomeFragment().refresh();
                }
            } else if (HomeViewManager.getInstance().getMainTab() == MainTab.TAB_TIMELINES && index == 1) {  // 第二位为社区fragment
                if (getTimelinesFragment() != null) {
                    getTimelinesFragment().refresh();
                }
            }
        });

        // Timelines data config is requested only when that tab is enabled.
        if (AppStartupManager.getInstance().isTimelinesTabEnable()) {
            TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        }
        JsonObject params = new JsonObject();
        // The exposure event lists all tab names joined by AndroidUtils.joinWith.
        params.addProperty("tab_name", AndroidUtils.joinWith(tabInfos, i -> i.tabName));
        EventTracker.logActivityWithParam("active_weixiangke_home_tab_expose", params.toString());
    }

    private final VipTabLayout.TabSelectedListener mTabSelectedCpListener = new VipTabLayout.TabSelectedListener() {
        @Override
        public void onTabSelected(VipTabView tab, int position, Intent intent, boolean fromUser) {
            // The tab list is re-read on every selection and the position is bounds-checked before
            // use.
            List<HomeTabInfo> tabs = AppStartupManager.getInstance().getTabList();

            if (position < tabs.size()) {
                HomeTabInfo tabInfo = tabs.get(position);
                sendTabClickEvent(tabInfo);
                // 不是社区tab，显示底部导航条
                if (!TextUtils.equals(tabInfo.tabCode, "timelines")) {
                    EventBusUtils.post(new PlaceholderBaseFinalV2());
                }
                // Each known tabCode maps to a MainTab value in HomeViewManager; unknown codes
                // leave it unchanged.
                if (TextUtils.equals(tabInfo.tabCode, "material")) {
                    refreshPgcCountUI(null);
                    HomeViewManager.getInstance().setMainTab(MainTab.MATERIAL);
                    WorkWeChatPopupManager.INSTANCE.dismissWorkWeChatPopupWidowIfShowing();
                } else if (TextUtils.equals(tabInfo.tabCode, "discovery")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.DISCOVERY);
                    WorkWeChatPopupManager.INSTANCE.dismissWorkWeChatPopupWidowIfShowing();
                    // 用户选中发现tab，消除引导
                    refreshDiscoveryGuide();
                } else if (TextUtils.equals(tabInfo.tabCode, "home")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.HOME);
                    WorkWeChatPopupManager.INSTANCE.dismissWorkWeChatPopupWidowIfShowing();
                    if(!isFirstSelected && SessionUtils.isRemembered()){
                        NavLifecycleManager.INSTANCE.processEvent(MainActivity.this);
                    }
                    isFirstSelected = false;
                } else if (TextUtils.equals(tabInfo.tabCode, "income")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.INCOME);
                } else if (TextUtils.equals(tabInfo.tabCode, "userCenter")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.USER);
                } else if (TextUtils.equals(tabInfo.tabCode, "timelines")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.TAB_TIMELINES);
                } else if (TextUtils.equals(tabInfo.tabCode, "calendar")) {
                    HomeViewManager.getInstance().setMainTab(MainTab.CALENDAR);
                }
            }
            // A BaseFragment tab gets onTabChange and every BaseFragmentEx tab is told it is
            // hidden; otherwise a current BaseFragmentEx is told it is visible.
            if (mTabLayout.getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) mTabLayout.getCurrentFragment()).onTabChange();
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    Fragment fragment = mTabLayout.getFragment(i);
                    if (fragment instanceof BaseFragmentEx) {
                        ((BaseFragmentEx) fragment).onFragmentVisibleChanged(false);
                    }
                }
            } else if (mTabLayout.getCurrentFragment() instanceof BaseFragmentEx) {
                ((BaseFragmentEx) mTabLayout.getCurrentFragment()).onFragmentVisibleChanged(true);
            }
        }

        @Override
        public void onTabReselected(VipTabView tab, int position) {
            // A reselect is forwarded to whichever fragment base type the current tab has.
            if (mTabLayout.getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) mTabLayout.getCurrentFragment()).onTabReselected();
            } else if (mTabLayout.getCurrentFragment() instanceof BaseFragmentEx) {
                ((BaseFragmentEx) mTabLayout.getCurrentFragment()).onTabReselected();
            }
        }

        @Override
        public void onTabUnselected(VipTabView tab, int position) {
            // Leaving the timelines tab reports how long it stayed there; out-of-range positions
            // are ignored.
            List<HomeTabInfo> tabs = AppStartupManager.getInstance().getTabList();
            if (position < 0 || position >= tabs.size()) {
                return;
            }
            HomeTabInfo tabInfo = tabs.get(position);
            if (TextUtils.equals(tabInfo.tabCode, "timelines")) {
                Fragment fragment = mTabLayout.getFragment(position);
                if (fragment instanceof TimelinesFragment) {
                    ((TimelinesFragment) fragment).reportWxqTabStay();
                }
            }
        }

    };

    private void sendTabClickEvent(HomeTabInfo tabInfo) {
        try {
            // tab点击埋点
            if (tabInfo._isClickByDiscoveryBubble) {
                tabInfo._isClickByDiscoveryBubble = false;
                return;
            }
            JsonObject params = new JsonObject();
            params.addProperty("tab_name", tabInfo.tabName);
            params.addProperty("tab_code", tabInfo.tabCode);

            // Defaults when no tips apply: tips type "0" and the tab name as content.
            String tipsType = "0";
            String tipsContent = tabInfo.tabName;
            if (TextUtils.equals(tabInfo.tabCode, "discovery")) {
                HomeDiscoveryTabTips tips = HomeTabPopupUtil.getInstance().getTips();
                if (tips != null) {
                    HomeTabView discoveryTabView = mTabLayout.getDiscoveryTabView();
                    // 当popup在显示，或者气泡在显示的时候，点击tab 标识为气泡卡片
                    if (mDiscoveryTipsPop != null && mDiscoveryTipsPop.isShowing() || (discoveryTabView != null && discoveryTabView.isShowCustomStyle())) {
                        if (TextUtils.equals("1", tips.type)) {
                            tipsType = "2";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                        } else if (TextUtils.equals("4", tips.type)) {
                            tipsType = "4";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                            discoveryBubbleCpClick(tips);
                        } else if (TextUtils.equals("5", tips.type)) {
                            tipsType = "7";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> {return o.pmsCouponDesc + ";" + o.text;});
                        } else if (TextUtils.equals("6", tips.type)) {
                            tipsType = "8";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> {return o.pmsCouponDesc + ";" + o.text;});
                            discoveryBubbleCpClick(tips);
                        } else if (TextUtils.equals("3", tips.type)) {
                            tipsType = "3";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.text);
                        } else if (TextUtils.equals("7", tips.type)) {
                            tipsType = "9";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                        } else if (TextUtils.equals("8", tips.type)) {
                            tipsType = "10";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                        } else if (TextUtils.equals("9", tips.type)) {
                            tipsType = "11";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                        } else if (TextUtils.equals("10", tips.type)) {
                            tipsType = "11";
                            tipsContent = AndroidUtils.joinWith(tips.contentList, o -> o.goodsId);
                        }
                    } else {//气泡 6
                        // Tips exist but neither the popup nor the custom style is showing.
                        tipsType = "6";
                    }
                }
            }
            params.addProperty("tips_type", tipsType);
            params.addProperty("tips_content", tipsContent);
            EventTracker.logActivityWithParam("active_weixiangke_home_tab_click", params.toString());
        } catch (Exception e) {}
    }

    private void dynamicResHandlerNetworkConnected() {
        // Before consent nothing refreshes, although onNetworkChanged has already recorded the
        // reconnect.
        if(!agreedPrivacy) {
            return;
        }
        if (isNetworkConnected) {
            // Throttle example: a refresh at 100,000 ms stores that time; a reconnect at 105,000
            // (5,000 later) is skipped and one at 112,000 refreshes again.
            if (lastDynamicResNetworkChange <= 0 || (System.currentTimeMillis() - lastDynamicResNetworkChange >= 10 * 1000)) {
                lastDynamicResNetworkChange = System.currentTimeMillis();
                AppLog.info(MainActivity.class, "DynamicResManager dynamicResHandlerNetworkConnected ");
                DynamicResManager.getInstance().refreshData();
                dynamicResLazyLoad();
            }
        }
    }

    private void dynamicResLazyLoad() {
        // A fuller reload follows 10 seconds after each refresh; its exceptions are ignored.
        mHandler.postDelayed(() -> {
            try {
                AppLog.info(MainActivity.class, "DynamicResManager loadLazyTask ");
                DynamicResManager.getInstance().reloadData();
            } catch (Exception e) {
            }
        }, 10 * 1000L);
    }

    private void setStartIntent(int selectTab, String tabType) {
        // Writes into the current intent, or a new one if there is none, so processExtraData reads
        // these values.
        Intent in = getIntent();
        if (in == null) {
            in = new Intent();
        }
        in.putExtra("key_main_page_select_tab", selectTab);
        // Stick-top is always requested, which makes processExtraData start postDelayStickTop.
        in.putExtra("key_main_page_stick_top", true);
        // The top tab type is written only when non-empty, so an earlier value in the intent stays
        // otherwise.
        if (!TextUtils.isEmpty(tabType)) {
            in.putExtra("key_main_page_select_top_tab", tabType);
        }
        setIntent(in);
    }

    public boolean isSelectedPgc() {
        // False when the adapter is missing; otherwise compares the pgc position with the current
        // position.
        return mTabLayout.getTabViewAdapter() != null && mTabLayout.getTabViewAdapter().getPgcPosition() == mTabLayout.getCurrentPosition();
    }

    public boolean isSelectedDiscovery() {
        return mTabLayout.getTabViewAdapter() != null && mTabLayout.getTabViewAdapter().getDiscoveryPosition() == mTabLayout.getCurrentPosition();
    }

    public boolean isSelectedIncome() {
        return mTabLayout.getTabViewAdapter() != null && mTabLayout.getTabViewAdapter().getIncomePosition() == mTabLayout.getCurrentPosition();
    }

    public boolean isSelectedMy() {
        return mTabLayout.getTabViewAdapter() != null && mTabLayout.getTabViewAdapter().getUserCenterPosition() == mTabLayout.getCurrentPosition();
    }

    /**
     * Example: an unread message count of 5 shows "5" and 150 shows "99+"; a count of 0 with
     * showBubble and unreadCount "3" shows a red point; anything else clears the badge.
     */
    private final Observer<TimelinesUnreadCount> mTimelinesUnreadCountObserver = (TimelinesUnreadCount timelinesUnreadCount) -> {
        if (timelinesUnreadCount.unreadMsgCount > 0) {
            showTimelinesUnreadCount(timelinesUnreadCount.unreadMsgCount > 99 ? "99+" : timelinesUnreadCount.unreadMsgCount + "");
        } else {
            if (timelinesUnreadCount.showBubble && NumberUtils.toInt(timelinesUnreadCount.unreadCount) > 0) {
                showTimelinesUnreadRedPoint();
            } else {
                clearTimelinesUnreadCount();
            }
        }
    };

    /*** 显示未读消息 ***/
    public void showTimelinesUnreadCount(String showText) {
        // Returns early once the activity is destroyed, before touching the tab layout.
        if (isDestroyed()) {
            return;
        }
        HomeTabView weChatView = mTabLayout.getTimelinesTabView();
        if (weChatView == null || TextUtils.isEmpty(showText)) {
            return;
        }
        // The text badge and the red point are exclusive: text shown, point hidden.
        weChatView.setRedText(showText, true);
        weChatView.hideRedPoint();
    }

    /*** 显示未读红点 ***/
    public void showTimelinesUnreadRedPoint() {
        if (isDestroyed()) {
            return;
        }
        HomeTabView weChatView = mTabLayout.getTimelinesTabView();
        if (weChatView == null) {
            return;
        }
        // Uses the same setRedText call as clearTimelinesUnreadCount; the only difference is
        // showRedPoint instead of hideRedPoint.
        weChatView.setRedText("0", false);
        weChatView.showRedPoint();
    }

    /*** 清空消息红点 ***/
    public void clearTimelinesUnreadCount() {
        if (isDestroyed()) {
            return;
        }
        HomeTabView weChatView = mTabLayout.getTimelinesTabView();
        if (weChatView == null) {
            return;
        }
        weChatView.setRedText("0", false);
        weChatView.hideRedPoint();
    }

    /**
     * Current discovery popup, if any; checked to avoid stacking popups, read in sendTabClickEvent
     * and dismissed in refreshDiscoveryGuide and onDestroy.
     */
    private PopWinWithAnimationNormal mDiscoveryTipsPop;
    /**
     * Set at the end of initViewInternal from AppStartupManager.
     */
    private boolean mIsDiscoveryTabEnable;

    /**
     * Does nothing for null tips, a disabled discovery tab, discovery already selected, a popup
     * already showing, no tab view or a custom style already shown.
     */
    public void showDiscoveryTab(HomeDiscoveryTabTips tips) {
        if (tips == null) {
            return;
        }
        if (!mIsDiscoveryTabEnable) {
            return;
        }

        if (isSelectedDiscovery()) {
            return;
        }
        if (mDiscoveryTipsPop != null && mDiscoveryTipsPop.isShowing()) {
            return;
        }
        HomeTabView discoveryTabView = mTabLayout.getDiscoveryTabView();
        if (discoveryTabView == null) {
            return;
        }
        if (discoveryTabView.isShowCustomStyle()) {
            return;
        }
        discoveryTabView.hideRedPoint();
        // Types "4" and "6" get a bubble on the tab, with no popup stored; "7" to "11" get
        // showPopup; any other type, such as "5", gets the marquee popup.
        if (TextUtils.equals("4", tips.type) || TextUtils.equals("6", tips.type)) {
            HomeTabPopupUtil.getInstance().showTabBubble(mTabLayout, tips);
        } else if (TextUtils.equals("7", tips.type) || TextUtils.equals("8", tips.type) || TextUtils.equals("9", tips.type) || TextUtils.equals("10", tips.type) || TextUtils.equals("11", tips.type)) {
            mDiscoveryTipsPop = HomeTabPopupUtil.getInstance().showPopup(this, mTabLayout, tips);
        } else {
            mDiscoveryTipsPop = HomeTabPopupUtil.getInstance().showMarqueePopup(this, mTabLayout, tips);
        }
    }

    private void refreshDiscoveryGuide() {
        // Selecting discovery clears the stored tips, dismisses any popup and returns the tab to
        // its normal style.
        HomeTabPopupUtil.getInstance().clearTips();
        if (mDiscoveryTipsPop != null) {
            mDiscoveryTipsPop.dismiss();
        }
        HomeTabView discoveryTabView = mTabLayout.getDiscoveryTabView();
        if (discoveryTabView != null) {
            discoveryTabView.hideRedPoint();
            discoveryTabView.showNormalStyle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_GOTO_NOTIFY_SETTING) {
            JsonObject params = new JsonObject();
            // Status is logged as the number 1 or 0 after returning from notification settings.
            params.addProperty("status", NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0);
            EventTracker.logActivityWithParam("active_weixiangke_push_message_switch", params.toString());
        }
    }

    /**
     * 新用户引导，在首页tab上展示
     */
    public void showNewUserGuideView() {
        // getHomeTabView supplies the view; onlyShowNotInHome is passed to HomeViewManager with
        // it.
        HomeTabView discoveryTabView = mTabLayout.getHomeTabView();
        if (discoveryTabView != null) {
            HomeViewManager.ViewModule viewModule = new HomeViewManager.ViewModule();
            viewModule.view = discoveryTabView;
            viewModule.onlyShowNotInHome = true;
            HomeViewManager.getInstance().addViewAndShow(viewModule);
        }
    }

    private void handleNoPrivacyFragment() {
        try {
            if (!agreedPrivacy) {
                // The consent fragment is created once through the FragmentFactory; the replace
                // below runs on every call made before consent.
                if (noPrivacyFragment == null) {
                    mFlContentLayout.setVisibility(View.GONE);
                    findViewById(ResourceIds2.fl_no_privacy).setVisibility(View.VISIBLE);
                    noPrivacyFragment = (NoPrivacyFragment) mFM.getFragmentFactory().instantiate(getClassLoader(), NoPrivacyFragment.class.getName());
                }
                // commitAllowingStateLoss lets the transaction go through even after state has
                // been saved.
                mFM.beginTransaction().replace(ResourceIds2.fl_no_privacy, noPrivacyFragment).commitAllowingStateLoss();
            } else {
                // After consent the content is shown again and the consent fragment is removed,
                // only if one was created.
                if (noPrivacyFragment != null) {
                    mFlContentLayout.setVisibility(View.VISIBLE);
                    findViewById(ResourceIds2.fl_no_privacy).setVisibility(View.GONE);
                    mFM.beginTransaction().remove(noPrivacyFragment).commitAllowingStateLoss();
                    noPrivacyFragment = null;
                }
            }
        } catch (Throwable e) {
            // Any failure while switching views is logged and otherwise ignored.
            Log.e(getTAG(), "", e);
        }
    }

    private void sendConfigModelCp() {
        // Each cached config is parsed into AppContext; the raw string is logged whether or not
        // parsing succeeded.
        String weakNetworkMonitorConfig = KvStore.getCrossProcess().getString("weak_network_monitor_config_wxk");
        if (!TextUtils.isEmpty(weakNetworkMonitorConfig)) {
            try {
                AppContext.getInstance().setWeakNetworkConfig(new Gson().fromJson(weakNetworkMonitorConfig, WeakNetworkConfigModel.class));
            } catch (Exception e) {
                AppLog.errorWithThrowable(MainActivity.class, e);
            }
            JsonObject params = new JsonObject();
            params.addProperty("config_data", weakNetworkMonitorConfig);
            CpTracker.logEventWithParams("active_weixiangke_weak_network_monitor_config", params);
        }
        String lowDeviceMonitorConfig = KvStore.getCrossProcess().getString("low_device_monitor_config_wxk");
        if (!TextUtils.isEmpty(lowDeviceMonitorConfig)) {
            AppLog.debug(getClass(), "config: " + lowDeviceMonitorConfig);
            try {
                // Parsed through a TypeToken type, which gives the same model class as the direct
                // class parse above.
                LowDeviceConfigModel config = new Gson().fromJson(lowDeviceMonitorConfig, new TypeToken<LowDeviceConfigModel>(){}.getType());
                AppContext.getInstance().setLowDeviceConfig(config);
            } catch (Exception e) {
                AppLog.errorWithThrowable(MainActivity.class, e);
            }
            JsonObject params = new JsonObject();
            params.addProperty("config_data", lowDeviceMonitorConfig);
            CpTracker.logEventWithParams("active_weixiangke_low_device_monitor_config", params);
        }
    }

    private void postDelayStickTop(Intent intent) {
        if (intent == null) {
            return;
        }
        // Nothing is scheduled unless the intent asks for stick-top.
        boolean isStickTop = intent.getBooleanExtra("key_main_page_stick_top", false);
        VSLog.debug("isStickTop_:" + isStickTop);
        if (!isStickTop) {
            return;
        }
        // Polls every 50 ms, calling stickTabTop(true) until isEndStickTop is true; if the home
        // fragment is not current it stops without reposting.
        stickTopRunnable = () -> {
            HomeFragmentCallback fragmentCallback = getHomeFragment();
            if (fragmentCallback == null) {
                return;
            }
            if (fragmentCallback.isEndStickTop()) {
                VSLog.debug("removeCallbacks");
                if (stickTopHandler != null) {
                    stickTopHandler.removeCallbacks(stickTopRunnable);
                }
            } else {
                VSLog.debug("start_stickTabTop");
                fragmentCallback.stickTabTop(true);
                if (stickTopHandler != null) {
                    stickTopHandler.postDelayed(stickTopRunnable, 50);
                }
            }
        };
        // The first poll runs 50 ms after processing.
        stickTopHandler.postDelayed(stickTopRunnable, 50);
    }

    private void reportDeviceCollIfNeeded() {
        DeviceCollRepository.reportOnHomeIfNeeded(this);
    }

    private void reportStrartResult() {
        JsonObject params = new JsonObject();
        // Logs whether notifications are enabled, as 1 or 0.
        params.addProperty("result", NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0);
        EventTracker.logActivityWithParam("active_weixiangke_strart_result", params.toString());
    }

    // 互动指标埋点
    private void discoveryBubbleCpClick(HomeDiscoveryTabTips tips) {
        JsonObject params = new JsonObject();
        params.addProperty("skip_page", "page_weixiangke_discover");
        params.addProperty("tips_type", tips.type);
        // Content depends on type: goodsIds for "4", coupon description and text for "6", texts
        // otherwise; text_template is always the joined texts.
        params.addProperty("tips_content", TextUtils.equals("4", tips.type) ?
                AndroidUtils.joinWith(tips.contentList, o -> o.goodsId) :
                TextUtils.equals("6", tips.type) ?
                        AndroidUtils.joinWith(tips.contentList, o -> {
                            return o.pmsCouponDesc + ";" + o.text;
                        }) :
                        AndroidUtils.joinWith(tips.contentList, o -> o.text));
        params.addProperty("user_type", tips.userType);
        params.addProperty("text_template", AndroidUtils.joinWith(tips.contentList, o -> o.text));
        EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_click", params.toString());
    }

    private void sendBackCp() {
        JsonObject jsonObject = new JsonObject();
        // The current bottom tab position is sent as the source of the back press.
        jsonObject.addProperty("source", mTabLayout.getCurrentPosition());
        EventTracker.logActivityWithParam("active_weixiangke_return_identification", jsonObject);
    }
}
