/*
 * A singleton that fetches the start config, copies it into AppGlobalConfig statics and its own
 * switches, and keeps the home tab list. fetchStartConfigAsync runs fetchStartConfig on a
 * TaskUtils task. That method drops a day-old feed cache, requests the config, and on a good reply
 * applies it, stores the raw JSON in the cross-process KvStore and takes the reply's tabs. Without
 * tabs it falls back to the stored JSON, then to five built-in tabs, and then posts the callback
 * on the main thread. homeTabs is only ever replaced by a new list, never changed in place.
 */
package com.jalsalia.vswxk.main.manager;

import app.res2.ResourceIds;
import app.res2.StringRes;
import app.gson.NetworkUtils2;
import app.monitor2.MonitorLog;
import app.res3.SessionUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.entity.HomeTabInfo;
import com.jalsalia.vswxk.main.model.reponse.AppStartConfigResult;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动配置处理管理器
 */
public class AppStartupManager {

    private static final AppStartupManager INSTANCE = new AppStartupManager();
    /**
     * These values are written on the fetch thread and read from the UI.
     */
    private volatile boolean incomePageAnalyze;
    private volatile boolean inviteReward;
    private volatile boolean goodDetailOptimize;
    /**
     * The defaults 10 and 1 match the fallbacks in applyDynamicTagConfig, so the values are the
     * same before and after a config without limits.
     */
    private volatile int dailyLimit = 10;
    /**
     * The list starts empty, so the lookups below report nothing until a fetch or a cache load has
     * run.
     */
    private volatile List<HomeTabInfo> homeTabs = new ArrayList<>();
    private volatile int sameGoodsLimit = 1;
    private String rankListInSearchSwitch;//榜单是否显示搜索开关
    private String shareSuccess; //分享成功弹窗开关
    private String multiGoodsSwitch; //多商品合并分享开关
    private String transferFormat;   // 转链分享文字格式（统一分享样式）
    private String transferLinkStyle; //品牌会显示转链分享开关
    private String shareSuccessHalfDialogSwitch; //分享成功后半面浮层功能开关
    private String similarImageGoodsSwitch; //支持相似图换款
    /**
     * A value of 1 means on, as read by isSearchImgEnabled.
     */
    private int searchImg; //视觉搜索开关


    /**
     * These three name getters are the same. Each one only labels the tab_name field of a
     * different exposure event.
     */
    private static String getTabNameForInterface(HomeTabInfo tabInfo) {
        return tabInfo.tabName;
    }

    private static String getTabNameForLocal(HomeTabInfo tabInfo) {
        return tabInfo.tabName;
    }

    private static String getTabNameForDefault(HomeTabInfo tabInfo) {
        return tabInfo.tabName;
    }

    /**
     * A null callback is allowed and is skipped.
     */
    private static void notifyCallback(FetchCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Clears stale caches first. homeTabs is replaced as a whole rather than emptied, so the list
     * reflects only this fetch or its fallbacks. A request failure is reported to MonitorLog with
     * status "0" and falls through to
     * the fallback tabs.
     */
    private void fetchStartConfig(FetchCallback callback) {
        // The stale-cache check runs before the request, so an old feed cache is cleared even when
        // the request fails.
        clearStaleMixFlowCache();
        boolean tabsFetched = false;

        BaseParam param = new BaseParam();
        param.ucode = SessionUtils.getUcode();

        BaseResult<AppStartConfigResult> response = null;
        try {
            response = ApiClient.request("https://api.shop.example/getStartConfig", param, new TypeToken<BaseResult<AppStartConfigResult>>() {
            }.getType(), null);
        } catch (RequestsException e) {
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put("api_name", "https://api.shop.example/getStartConfig");
            errorParams.put("status", "0");
            errorParams.put("request_url", "https://api.shop.example/getStartConfig");
            errorParams.put("service_providers", NetworkUtils2.getOperatorName());
            errorParams.put("msg", e.getMessage());
            errorParams.put("network", NetworkUtils2.getNetworkType());
            MonitorLog.sendTechnicality(errorParams);
        }

        // A reply counts only with code 1 and non-null data. A null response from a caught failure
        // and any other code both fall through to the fallback tabs.
        if (response != null && response.code == 1 && response.data != null) {
            applyStartConfig(response.data);
            AppStartConfigResult.HomeTabData tabData = response.data.homeTabData;
            // The whole config is stored even when it has no tabs, so that loadHomeTabsFromCache
            // can later restore its switches.
            KvStore.getCrossProcess().setString("KEY_HOME_STARTUP_DATA", JsonUtils.toJson(response.data));
            if (tabData != null && !CollectionUtils.isEmpty(tabData.tabList)) {
                homeTabs = new ArrayList<>(tabData.tabList);
                tabsFetched = true;
                JsonObject params = new JsonObject();
                // The type field marks where the tabs came from: 1 is the reply, 2 is the stored
                // JSON and 0 is the built-in set.
                params.addProperty("tab_name", AndroidUtils.joinWith(homeTabs, AppStartupManager::getTabNameForDefault));
                params.addProperty("type", "1");
                EventTracker.logActivityWithParam("active_weixiangke_home_tab_interface_expose", params.toString());
            }

            // The preference page check runs only for a fresh reply, never for stored JSON.
            handleUserPreferenceSetting(response.data);
        }

        if (!tabsFetched) {
            initDefaultHomeTabs();
        }
        // postAtFrontOfQueue runs the callback on the main thread ahead of other pending messages.
        // By then homeTabs has been set by one of the three paths.
        new Handler(Looper.getMainLooper())
                .postAtFrontOfQueue(() -> notifyCallback(callback));
    }

    /**
     * A null config, or a null field inside it, falls back to 1 for the same-goods limit and 10
     * for the daily limit. For example, sameGoodsLimit 3 with dailyLimit null gives 3 and 10.
     */
    private void applyDynamicTagConfig(AppStartConfigResult.DynamicTagConfig config) {
        AppStartupManager self = this;
        int currentSameGoods = 1;
        int currentDaily = 10;
        if (config != null) {
            currentSameGoods = config.sameGoodsLimit != null ? config.sameGoodsLimit : 1;
            currentDaily = config.dailyLimit != null ? config.dailyLimit : 10;
        }
        self.sameGoodsLimit = currentSameGoods;
        self.dailyLimit = currentDaily;
    }

    /**
     * Gives an eight-digit year, month and day in the device time zone. A new formatter is made on
     * each call because SimpleDateFormat is not thread-safe and this runs off the main thread.
     */
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timestamp));
    }
    public static AppStartupManager getInstance() {
        return INSTANCE;
    }

    private void applyStartConfig(AppStartConfigResult config) {
        // An empty version falls back to channel code 3.
        AppGlobalConfig.channelCode = TextUtils.isEmpty(config.appHomeVersion) ? "3" : config.appHomeVersion;
        AppGlobalConfig.apiVersion = config.qdFlowVersion;
        AppGlobalConfig.sessionId = config.userBoardGuideImgUrl;

        // String switches are compared with TextUtils.equals, so a null or missing value reads as
        // off.
        AppGlobalConfig.isNotifyEnabled = TextUtils.equals("1", config.userBoard);

        AppGlobalConfig.isNewUserFlag = TextUtils.equals("1", config.mixFlowNewStyle);
        AppGlobalConfig.landingUrl = config.offlineNewUserPullUrl;

        AppGlobalConfig.pageTitle = config.shareOrder;
        AppGlobalConfig.cachedToken = config.barrageRankPageSwitch;
        AppGlobalConfig.sourceType = config.otherPaneLux;


        // The numeric switches are on only at exactly 1.
        AppGlobalConfig.isDebugEnabled = (config.aiMaterialShare == 1);
        AppGlobalConfig.refreshType = config.goodsListExposeContextEnable;
        AppGlobalConfig.maxHotWordCount = config.goodsListExposeContextSize;


        //品牌会显示转链分享开关
        this.transferLinkStyle = config.transferLinkStyle;

        //多商品合并分享
        this.multiGoodsSwitch = config.multiGoodsSwitch;

        // 搜索榜单展示开关
        this.rankListInSearchSwitch = config.rankListInSearchSwitch;
        //分享成功弹窗开关
        this.shareSuccess = config.shareSuccess;

        this.searchImg = config.searchImg;

        //分享成功后半面浮层功能开关
        this.shareSuccessHalfDialogSwitch = config.shareSuccessHalfDialogSwitch;

        //统一转链分享样式
        this.transferFormat = config.transferFormat;

        //相似款换款
        this.similarImageGoodsSwitch = config.similarImageGoodsSwitch;

        this.incomePageAnalyze = TextUtils.equals("1", config.incomePageAnalyze); //收益指标分析开关
        this.inviteReward = TextUtils.equals("1", config.inviteReward); //邀请奖励开关

        AppGlobalConfig.operationFlag = config.subjectShareNew;

        this.goodDetailOptimize = (config.goodDetailOptimize == 1);

        // This step always runs, so the limits are reset to their defaults when the config carries
        // no dynamic tag data.
        applyDynamicTagConfig(config.dynamicTagConfig);

    }

    /**
     * A stored stamp that is not positive is just set to now. A stamp from another day clears both
     * feed caches and is set again. Any error is only logged, so the fetch still goes ahead.
     */
    private void clearStaleMixFlowCache() {
        try {
            long saveDate = KvStore.getCrossProcess().getLong("key_mix_flow_item_data_save_date");
            if (saveDate > 0) {
                // 不是同一天，清除缓存
                if (!DateUtils.isToday(saveDate)) {
                    KvStore.getCrossProcess().setString("key_mix_flow_item_data", "");
                    KvStore.getCrossProcess().setString("key_recommend_item_data", "");
                    KvStore.getCrossProcess().setLong("key_mix_flow_item_data_save_date", SignedParams
                            .getElapsedTime());
                }
            } else {
                KvStore.getCrossProcess().setLong("key_mix_flow_item_data_save_date", SignedParams
                        .getElapsedTime());
            }
        } catch (Exception ex) {
            AppLog.error(AppStartupManager.class, ex.getMessage());
        }
    }

    /**
     * 按配置的间隔天数决定是否展示用户偏好设置页
     */
    private void handleUserPreferenceSetting(AppStartConfigResult config) {
        // Only a remembered user is checked. The whole check is wrapped, so a bad stored value
        // cannot stop the fetch.
        try {
            if (!SessionUtils.isRemembered()) {
                return;
            }
            // The check goes on only when the reply says the setting was not made and gives a URL.
            if (TextUtils.equals(config.isSetUserPreferenceSetting, "0") && !TextUtils.isEmpty(config.userPreferenceSettingUrl)) {
                String url = config.userPreferenceSettingUrl;
                // The gap defaults to 30 days unless the stored JSON config has a showInterval.
                // optInt turns a non-number into 0.
                String showInterval = "30";
                int openInterval = 0;
                String configStr = KvStore.getCrossProcess().getString("wxk_user_preference_setting_config");
                if (!TextUtils.isEmpty(configStr)) {
                    JSONObject mJSONObject = null;
                    try {
                        mJSONObject = new JSONObject(configStr);
                    } catch (JSONException e) {
                        AppLog.error(AppStartupManager.class, e.getMessage());
                    }
                    if (mJSONObject != null && mJSONObject.has("showInterval")) {
                        showInterval = String.valueOf(mJSONObject.optInt("showInterval"));
                    }
                }
                // The last shown date is kept per user, keyed by ucode.
                String closeDate = KvStore.getCrossProcess().getString("k_home_marketing_dlg_close_date" + SessionUtils.getUcode());
                if (!TextUtils.isEmpty(closeDate)) {
                    try {
                        // If the date difference fails, openInterval stays 0 and the page is not
                        // shown this time.
                        openInterval = DateUtils2.daysBetween(AppStartupManager.formatDate(SignedParams.getElapsedTime()), closeDate);
                    } catch (Exception e) {
                        AppLog.error(AppStartupManager.class, e.getMessage());
                    }
                }
                // The page is shown when no date is stored, or when the gap is strictly larger
                // than the interval. With 30, a gap of 31 shows it and 30 does not. Showing stores
                // today's date, so the wait starts again.
                if (openInterval > Integer.parseInt(showInterval) || TextUtils.isEmpty(closeDate)) {
                    AppGlobalConfig.deviceId = url;
                    KvStore.getCrossProcess().setString("k_home_marketing_dlg_close_date" + SessionUtils.getUcode(), AppStartupManager.formatDate(SignedParams.getElapsedTime()));
                }
            }
        } catch (Exception e) {
            AppLog.error(AppStartupManager.class, e.getMessage());
        }
    }

    /**
     * 是否支持相似图换款
     * @return boolean类型
     */
    public boolean isSimilarImageGoodsSwitchOn() {
        return TextUtils.equals("1", this.similarImageGoodsSwitch);
    }
    /**
     * 检查分享成功半面浮层开关是否打开
     */
    public boolean isShareSuccessHalfDialogSwitchOn() {
        return TextUtils.equals("1", this.shareSuccessHalfDialogSwitch);
    }
    /**
     * Null entries in the list are skipped.
     */
    public boolean hasTimelinesTab() {
        if (homeTabs.isEmpty()) {
            return false;
        }
        for (HomeTabInfo tab : homeTabs) {
            if (tab != null && TextUtils.equals(tab.tabCode, "timelines")) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportedByDefault() {
        return true;
    }

    /**
     * 检查多商品开关是否打开
     * @return boolean类型
     */
    public boolean isMultiGoodsSwitchOn() {
        return TextUtils.equals("1", this.multiGoodsSwitch);
    }

    public boolean isRankListInSearchOn(){
        return TextUtils.equals("1", this.rankListInSearchSwitch);
    }

    /**
     * The stored JSON is tried first. loadHomeTabsFromCache assigns a new list only when it finds
     * tabs, so an unchanged reference means it found none. Even then it may already have applied
     * the stored switches.
     */
    public void initDefaultHomeTabs() {
        List<HomeTabInfo> previousTabs = homeTabs;
        loadHomeTabsFromCache();
        if (homeTabs != previousTabs) {
            JsonObject params = new JsonObject();
            params.addProperty("tab_name", AndroidUtils.joinWith(homeTabs, AppStartupManager::getTabNameForInterface));
            params.addProperty("type", "2");
            EventTracker.logActivityWithParam("active_weixiangke_home_tab_interface_expose", params.toString());
            return;
        }

        // Five built-in tabs in a fixed order: home, timelines, discovery, income and userCenter.
        // indexOfHomeTab returns positions in this order.
        List<HomeTabInfo> defaultTabs = new ArrayList<>();
        HomeTabInfo homeTab = new HomeTabInfo();
        homeTab.tabCode = "home";
        homeTab.tabName = BaseApplication.getAppContext().getString(StringRes.tabHome);
        homeTab._defaultIcon = ResourceIds.homeTabIcon;
        homeTab._defaultIconSelected = ResourceIds.homeTabIconSelected;
        defaultTabs.add(homeTab);

        HomeTabInfo timelinesTab = new HomeTabInfo();
        timelinesTab.tabCode = "timelines";
        timelinesTab.tabName = BaseApplication.getAppContext().getString(StringRes.tabTimelines);
        timelinesTab._defaultIcon = ResourceIds.timelinesTabIcon;
        timelinesTab._defaultIconSelected = ResourceIds.timelinesTabIconSelected;
        defaultTabs.add(timelinesTab);

        HomeTabInfo discoveryTab = new HomeTabInfo();
        discoveryTab.tabCode = "discovery";
        discoveryTab.tabName = BaseApplication.getAppContext().getString(StringRes.tabDiscovery);
        discoveryTab._defaultIcon = ResourceIds.discoveryTabIcon;
        discoveryTab._defaultIconSelected = ResourceIds.discoveryTabIconSelected;
        defaultTabs.add(discoveryTab);

        HomeTabInfo incomeTab = new HomeTabInfo();
        incomeTab.tabCode = "income";
        incomeTab.tabName = BaseApplication.getAppContext().getString(StringRes.tabIncome);
        incomeTab._defaultIcon = ResourceIds.incomeTabIcon;
        incomeTab._defaultIconSelected = ResourceIds.incomeTabIconSelected;
        defaultTabs.add(incomeTab);

        HomeTabInfo userCenterTab = new HomeTabInfo();
        userCenterTab.tabCode = "userCenter";
        userCenterTab.tabName = BaseApplication.getAppContext().getString(StringRes.tabUserCenter);
        userCenterTab._defaultIcon = ResourceIds.userCenterTabIcon;
        userCenterTab._defaultIconSelected = ResourceIds.userCenterTabIconSelected;
        defaultTabs.add(userCenterTab);
        // The finished list is assigned in one step, so readers never see a partly built set.
        homeTabs = defaultTabs;

        JsonObject params = new JsonObject();
        params.addProperty("tab_name", AndroidUtils.joinWith(homeTabs, AppStartupManager::getTabNameForLocal));
        params.addProperty("type", "0");
        EventTracker.logActivityWithParam("active_weixiangke_home_tab_interface_expose", params.toString());
    }

    /**
     * Reads the JSON that a good fetch stored and applies all of its switches. It replaces
     * homeTabs only when that JSON has a non-empty tab list. Parse or read errors are logged, and
     * the current state is kept.
     */
    public void loadHomeTabsFromCache() {
        try {
            String cachedConfigJson = KvStore.getCrossProcess().getString("KEY_HOME_STARTUP_DATA");
            if (!TextUtils.isEmpty(cachedConfigJson)) {
                Object configItem = JsonUtils.fromJson(cachedConfigJson, AppStartConfigResult.class);
                // The instanceof test also covers a null parse result.
                if (configItem instanceof AppStartConfigResult) {
                    AppStartConfigResult parsedConfig = (AppStartConfigResult) configItem;
                    applyStartConfig(parsedConfig);
                    AppStartConfigResult.HomeTabData tabData = parsedConfig.homeTabData;
                    if (tabData != null && !CollectionUtils.isEmpty(tabData.tabList)) {
                        homeTabs = new ArrayList<>(tabData.tabList);
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.error(AppStartupManager.class, ex.getMessage());
        }
    }

    /**
     * Returns the first tab whose code matches, or null. An empty list is filled from the stored
     * JSON only in a process whose name ends with ":h5". In other processes it stays empty.
     */
    public HomeTabInfo findHomeTab(String tabCode) {
        if (homeTabs.isEmpty()) {
            String processName = AndroidUtils.getProcessName();
            if (processName.endsWith(":h5")) {
                loadHomeTabsFromCache();
            }
        }
        // A local reference keeps the loop on one list even if a fetch replaces homeTabs
        // meanwhile.
        List<HomeTabInfo> tabs = homeTabs;
        if (tabs.isEmpty()) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabInfo tabInfo = tabs.get(i);
            if (tabInfo != null && TextUtils.equals(tabCode, tabInfo.tabCode)) {
                return tabInfo;
            }
        }
        return null;
    }

    /**
     * Returns the current list, not a copy. A later fetch publishes a new list instead of changing
     * this one.
     */
    public List<HomeTabInfo> getHomeTabs() {
        return homeTabs;
    }

    /**
     * Returns 0 both for the first tab and for a code that is missing or an empty list. For
     * example, with home, timelines and discovery, the code discovery gives 2 and an unknown code
     * gives 0.
     */
    public int indexOfHomeTab(String tabCode) {
        if (homeTabs.isEmpty()) {
            String processName = AndroidUtils.getProcessName();
            if (processName.endsWith(":h5")) {
                loadHomeTabsFromCache();
            }
        }
        List<HomeTabInfo> tabs = homeTabs;
        if (tabs.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabInfo tabInfo = tabs.get(i);
            if (tabInfo != null && TextUtils.equals(tabCode, tabInfo.tabCode)) {
                return i;
            }
        }
        return 0;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getSameGoodsLimit() {
        return sameGoodsLimit;
    }

    /**
     * The fetch, including its network request, runs on a TaskUtils task rather than on the
     * caller's thread.
     */
    public void fetchStartConfigAsync(FetchCallback callback) {
        AppStartupManager self = this;
        TaskUtils.execTask(() -> self.fetchStartConfig(callback));
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean hasDiscoveryTab() {
        if (homeTabs.isEmpty()) {
            return false;
        }
        for (HomeTabInfo tabInfo : homeTabs) {
            if (tabInfo != null && TextUtils.equals(tabInfo.tabCode, "discovery")) {
                return true;
            }
        }
        return false;
    }

    public boolean isGoodDetailOptimize() {
        return goodDetailOptimize;
    }

    public boolean isIncomePageAnalyze() {
        return incomePageAnalyze;
    }

    public boolean isInviteReward() {
        return inviteReward;
    }

    public boolean isShareSuccessOn() {
        return TextUtils.equals("1", shareSuccess);
    }

    public boolean isSearchImgEnabled() {
        return searchImg == 1;
    }

    /**
     * Launcher entry: fetches the start config off the main thread; the callback runs on the
     * main thread once the tabs are known (network, cache or built-in).
     */
    public void runAfterStartup(FetchCallback callback) {
        fetchStartConfigAsync(callback);
    }

    /**
     * Refetch after consent is given; same as {@link #runAfterStartup}.
     */
    public void loadConfig(FetchCallback callback) {
        fetchStartConfigAsync(callback);
    }

    /**
     * Same as indexOfHomeTab, so an unknown code also gives 0.
     */
    public int getTabIndex(String tabCode) {
        return indexOfHomeTab(tabCode);
    }

    /**
     * This looks up by tabCode, exactly like getTabIndex.
     */
    public int getTabByName(String tabCode) {
        return indexOfHomeTab(tabCode);
    }

    public List<HomeTabInfo> getTabList() {
        return getHomeTabs();
    }

    public void initDefaultTabList() {
        initDefaultHomeTabs();
    }

    public boolean isDiscoveryTabEnable() {
        return hasDiscoveryTab();
    }

    public boolean isTimelinesTabEnable() {
        return hasTimelinesTab();
    }

    /**
     * The find-similar entries on goods detail follow the similar-image switch, as the other
     * banner holders check it.
     */
    public boolean isFindSimilarEnabled() {
        return isSimilarImageGoodsSwitchOn();
    }

    /**
     * Gate for recording share-success data; the other share views check the share-success
     * switch at the same place.
     */
    public boolean isStartupFinished() {
        return isShareSuccessOn();
    }

    /**
     * onFinished is called once per fetch, on the main thread.
     */
    public interface FetchCallback {
        void onFinished();
    }
}
