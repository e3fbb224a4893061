/*
 * Gathers the app's screen navigation, startup configuration and thin API wrappers behind one
 * entry point, mostly as static methods. Most methods build an Intent for one screen and add
 * FLAG_ACTIVITY_NEW_TASK when the caller passes a non-Activity context. Web links that
 * CashPageLoginState marks as wallet URLs open only after an asynchronous login check.
 * initAllConfig runs a one-time background startup sequence, gated by the agreedPrivacy and
 * isAllConfigInited flags. Request helpers fill ucode and userToken from the current session and
 * hand off to MainManager or the API client. Pending deep-link, push and shortcut jumps stored on
 * FinalApplication are dispatched and then cleared here, and CordovaH5ActivityBuilder assembles
 * the hybrid web page intent.
 */
package com.jalsalia.vswxk.main.controller;

import com.jalsalia.vswxk.base.constants.Constants;
import com.jalsalia.vswxk.main.ui.activity.UserBindGuideActivity;
import com.jalsalia.vswxk.promotion.ui.activity.CategorySpreadActivity;
import com.jalsalia.vswxk.promotion.ui.activity.GeneralSpreadActivity;
import com.jalsalia.vswxk.store.ui.activity.VipWareHouseActivity;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;
import com.jalsalia.vswxk.main.model.entity.GetShareCpsinfoEntity;
import com.jalsalia.vswxk.main.model.reponse.GetShareCpsinfoResult;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.table.model.request.GetShareCpsinfoParam;
import app.config.AppConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import user.UserManager;
import kotlin.jvm.functions.Function2;
import app.res3.AttrRes;
import app.res3.SessionUtils;
import util.base64.Base642;
import app.gson.HandlerUtils;
import app.push.jump.PushMessageRouter;
import app.res2.StringRes;
import share.ShareLauncher;
import app.share.host.ShareReadyListener;
import com.jalsalia.vswxk.main.listener.IShareTaskListener;
import app.webview.WebViewUrlGuard;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.DeviceUtil;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.ApiRequestMonitor;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.activity.CbViewActivity;
import com.jalsalia.vswxk.activity.impl.WebImpl2;
import com.jalsalia.vswxk.activity.impl.WebImpl3;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.service.H5EarlyInitService;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.base.utils.ProcessUtils;
import com.jalsalia.vswxk.base.utils.StartupStateManager;
import com.jalsalia.vswxk.base.utils.UrlParams;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewDataCleaner;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.VipPush.PushInitializer;
import com.jalsalia.vswxk.main.VipPush.PushLogger;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.VersionManager;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.manager.ShareReporter;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.ApiDataEntity;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.MixStreamResult;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.model.jump.DeepLinkJumpEntity;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity;
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult;
import com.jalsalia.vswxk.main.model.request.DelNoticeParam;
import com.jalsalia.vswxk.main.model.request.GetAdShareInfoParam;
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam;
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayWithNoPrivacyParam;
import com.jalsalia.vswxk.main.model.request.GetImagesParam;
import com.jalsalia.vswxk.main.model.request.GetNoticeListParam;
import com.jalsalia.vswxk.main.model.request.GetPositionDatasParam;
import com.jalsalia.vswxk.main.model.request.GetTransferGoodsParam;
import com.jalsalia.vswxk.main.model.request.MeiTuanUnionActListParam;
import com.jalsalia.vswxk.main.model.request.PgcRequestListParam;
import com.jalsalia.vswxk.main.model.request.RequestGoodsDetailParam;
import com.jalsalia.vswxk.main.model.request.RequestLinkTransferParam;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponSubscribeParam;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.presenter.MixStreamJsonDeserializer;
import com.jalsalia.vswxk.main.presenter.MixStreamItemDeserializer;
import com.jalsalia.vswxk.main.ui.activity.AllSupportActivity;
import com.jalsalia.vswxk.main.ui.activity.AllSwitchActivity;
import com.jalsalia.vswxk.main.ui.activity.AuthorizePageActivity;
import com.jalsalia.vswxk.main.ui.activity.BulletinRulesActivity;
import com.jalsalia.vswxk.main.ui.activity.CommonGoodsListLandingActivity;
import com.jalsalia.vswxk.main.ui.activity.ContactUsActivity;
import com.jalsalia.vswxk.main.ui.activity.DailyRedEnvelopeActivity;
import com.jalsalia.vswxk.main.ui.activity.FaceVerifyActivity;
import com.jalsalia.vswxk.main.ui.activity.FaceVerifyLaunchActivity;
import com.jalsalia.vswxk.main.ui.activity.FaceVerifyResultActivity;
import com.jalsalia.vswxk.main.ui.activity.GongMallAddBankCardActivity;
import com.jalsalia.vswxk.main.ui.activity.GongMallConfirmWithdrawActivity;
import com.jalsalia.vswxk.main.ui.activity.GoodsDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.GoodsListLandingActivity;
import com.jalsalia.vswxk.main.ui.activity.GoodsListLandingProActivity;
import com.jalsalia.vswxk.main.ui.activity.GoodsShareSuccessActivity;
import com.jalsalia.vswxk.main.ui.activity.GoodsShareSuccessActivityV2;
import com.jalsalia.vswxk.main.ui.activity.LocalVideoPlayActivity;
import com.jalsalia.vswxk.main.ui.activity.LockedFansActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.MeiTuanUnionActivity;
import com.jalsalia.vswxk.main.ui.activity.MoreSettingActivity;
import com.jalsalia.vswxk.main.ui.activity.MyClientListActivity;
import com.jalsalia.vswxk.main.ui.activity.MyClientRecommendActivity;
import com.jalsalia.vswxk.main.ui.activity.NewUserSectionActivity;
import com.jalsalia.vswxk.main.ui.activity.NewUserSectionV2Activity;
import com.jalsalia.vswxk.main.ui.activity.OpenAdvertActivity;
import com.jalsalia.vswxk.main.ui.activity.OrderHistoryActivity;
import com.jalsalia.vswxk.main.ui.activity.OrderListActivity;
import com.jalsalia.vswxk.main.ui.activity.OrderTrackingActivity;
import com.jalsalia.vswxk.main.ui.activity.PromoteHistoryActivity;
import com.jalsalia.vswxk.main.ui.activity.QDListActivity;
import com.jalsalia.vswxk.main.ui.activity.QDListAddActivity;
import com.jalsalia.vswxk.main.ui.activity.RecommendOrderProductActivity;
import com.jalsalia.vswxk.main.ui.activity.RobotOrderDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.RobotPushSettingActivity;
import com.jalsalia.vswxk.main.ui.activity.RobotSelectionQueueActivity;
import com.jalsalia.vswxk.main.ui.activity.RouterTestActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.jalsalia.vswxk.main.ui.activity.ShortCutLandingActivity;
import com.jalsalia.vswxk.main.ui.activity.SignContractActivity;
import com.jalsalia.vswxk.main.ui.activity.SignCountDownActivity;
import com.jalsalia.vswxk.main.ui.activity.SubscribeGoodsListActivity;
import com.jalsalia.vswxk.main.ui.activity.SuperCouponActivity;
import com.jalsalia.vswxk.main.ui.activity.SurprisedCouponActivity;
import com.jalsalia.vswxk.main.ui.activity.TeamDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.UserInfoVerifyActivity;
import com.jalsalia.vswxk.main.ui.activity.VideoPlayActivity;
import com.jalsalia.vswxk.main.ui.util.AdvertUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.RankingListConfig;
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarActivity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.ui.activity.RewardRulesActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SearchShowListActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.store.ui.activity.VipNewInviteCodeActivity;
import com.jalsalia.vswxk.table.model.entity.ReportsPageInfo;
import com.jalsalia.vswxk.table.ui.activity.ApplyRecordListActivity;
import com.jalsalia.vswxk.table.ui.activity.IncomeDetailListActivity;
import com.jalsalia.vswxk.table.ui.activity.OrderDetailActivity;
import com.jalsalia.vswxk.table.ui.activity.OrderListDetailActivity;
import com.jalsalia.vswxk.table.ui.activity.ReportsListActivity;
import com.jalsalia.vswxk.table.ui.activity.ShareRecommendActivity;
import com.jalsalia.vswxk.table.ui.activity.WithDrawSuccessActivity;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.UUID;

import kotlin.Unit;

public class MainController {

    /**
     * Created eagerly when the class loads. The instance methods are reached through getInstance,
     * so the VipPushInit flag is shared by the whole process.
     */
    private static final MainController mController = new MainController();

    /**
     * Becomes true only after the background sequence in initAllConfig reaches its end without
     * throwing. It is volatile so that readers on other threads see the write made by the task
     * thread.
     */
    private static volatile boolean isAllConfigInited = false;   // 所有配置是否初始化完成
    /**
     * Starts as true and changes only through setAgreedPrivacy. initAllConfig and logSenderStart
     * both check it, so setting it to false stops new config runs and log uploads.
     */
    private static volatile boolean agreedPrivacy = true;       // 用户同意了隐私协议

    /**
     * Read and written only inside the synchronized initVipPush, so push setup runs at most once
     * per singleton.
     */
    private boolean VipPushInit = false;

    public static MainController getInstance() {
        return mController;
    }


    /**
     * 启动一个原生H5页面
     *
     * @param context 上下文
     * @param url     链接
     * @param title   标题
     */
    public static void gotoHtml(final Context context, final String url, final String title) {
        // The native web intent is built first so that both branches below start the same Intent;
        // the extra argument is passed as an empty string.
        Intent intent = JumpIntentController.getForNativeWebIntent(context, url, title, "");
        final CashPageLoginState cashPageLoginState =
                CashPageLoginState.INSTANCE;
        // A non-wallet URL opens right away, with no login check.
        if (!cashPageLoginState.isWalletUrl(url)) {
            JumpIntentController.pageJumpActorNoLogin(intent, context);
        } else {
            // The login check is asynchronous. A non-null liveData counts as logged in, and its
            // token is copied into the intent before the page starts. With null, nothing is opened
            // and the caller is not told. The lambda returns Unit.INSTANCE because the callback is
            // a Kotlin function type.
            cashPageLoginState.checkLoginState((liveData) -> {
                boolean isLogin = liveData != null;
                if (isLogin) {
                    cashPageLoginState.putTankTokenExtra(liveData, intent);
                    JumpIntentController.pageJumpActorNoLogin(intent, context);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 启动我的钱包
     *
     * @param context {@link Context}
     */
    public static void openMyWallet(final Context context, final String actionUrl, final String title) {
        String url = actionUrl;
        // Uses the Cordova builder rather than the native web intent. The title is set before
        // getIntent because getIntent reads it, and each getIntent call stamps a new page id.
        CordovaH5ActivityBuilder cordovaH5ActivityBuilder = new CordovaH5ActivityBuilder(context, url);
        cordovaH5ActivityBuilder.setTitle(title);
        final Intent intent = cordovaH5ActivityBuilder.getIntent();
        final CashPageLoginState cashPageLoginState =
                CashPageLoginState.INSTANCE;
        // Same wallet gate as gotoHtml: non-wallet URLs open at once, wallet URLs only after a
        // logged-in result.
        if (!cashPageLoginState.isWalletUrl(url)) {
            JumpIntentController.pageJumpActorNoLogin(intent, context);
        } else {
            cashPageLoginState.checkLoginState((liveData) -> {
                boolean isLogin = liveData != null;
                if (isLogin) {
                    cashPageLoginState.putTankTokenExtra(liveData, intent);
                    JumpIntentController.pageJumpActorNoLogin(intent, context);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 处理首页相关跳转逻辑
     */
    public static GoHomeJumpEntity checkDeeplinkJumpToMain() {
        GoHomeJumpEntity goHomeJumpEntity = null;
        FinalApplication context = (FinalApplication) BaseApplication.getAppContext();
        DeepLinkJumpEntity deepLinkJumpEntity = context.getDeepLinkJumpEntity();
        // Only a pending deep link whose path is exactly "goHome" is considered. Any other path,
        // or no pending link, returns null.
        if (null != deepLinkJumpEntity && "goHome".equals(deepLinkJumpEntity.path)) {
            String jsonQuery = deepLinkJumpEntity.getJsonQuery();
            if (!TextUtils.isEmpty(jsonQuery)) {
                try {
                    // Malformed JSON is printed and swallowed, so the method returns null exactly
                    // as when there is no jump.
                    goHomeJumpEntity = new Gson().fromJson(jsonQuery, GoHomeJumpEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return goHomeJumpEntity;
    }

    /**
     * 处理首页相关跳转逻辑
     */
    public static GoHomeJumpEntity checkPushJumpToMain() {
        GoHomeJumpEntity goHomeJumpEntity = null;
        FinalApplication context = (FinalApplication) BaseApplication.getAppContext();
        PushMsgEntity pushMsgEntity = context.getPushMsgEntity();
        // Only a pending push whose category equals 100 is parsed. Its data field holds the JSON
        // for GoHomeJumpEntity, and a parse failure again yields null.
        if (null != pushMsgEntity && 100 == pushMsgEntity.category) {
            String jsonQuery = pushMsgEntity.data;
            if (!TextUtils.isEmpty(jsonQuery)) {
                try {
                    goHomeJumpEntity = new Gson().fromJson(jsonQuery, GoHomeJumpEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return goHomeJumpEntity;
    }

    // 启动授权页
    public static Intent getAuthorizePageActivityIntent(Context context) {
        Intent intent = new Intent(context, AuthorizePageActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application. The same check recurs in most builders below.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 进入首页
     *
     * @param context 上下文
     * @return mainIntent
     */
    public static Intent getMainActivityIntent(Context context, int initPageId) {
        // Building the home intent also starts config initialisation as a side effect. Once
        // isAllConfigInited is true, these repeat calls do nothing.
        initAllConfig(context);
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // MainActivity reads "key_main_page_init" to pick its first page.
        intent.putExtra("key_main_page_init", initPageId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 进入首页, on the given initial page (0 by default).
     */
    public static void startMainActivity(Context context) {
        // Uses page id 0 as the default first page.
        startMainActivity(context, 0);
    }

    public static void startMainActivity(Context context, int initPageId) {
        context.startActivity(getMainActivityIntent(context, initPageId));
    }

    // 启动用户绑定页
    public static void startUerBindActivity(Context context) {
        // Goes through the Cordova builder with an empty title, so the page opens without the
        // login gate used by gotoHtml.
        context.startActivity(getHtmlIntent(context, Constants.UserBindUrl, ""));
    }

    // 启动用户绑定引导页
    public static void startUseBindGuideActivity(Context context) {
        context.startActivity(new Intent(context, UserBindGuideActivity.class));
    }

    // 启动仓库页, type 为 VipWareHouseActivity.TYPE
    public static void startWareHourseActivity(Context context, int type) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context is expected to be an Activity.
        Intent intent = new Intent(context, VipWareHouseActivity.class);
        intent.putExtra(VipWareHouseActivity.TYPE, type);
        context.startActivity(intent);
    }

    // 推广页: 类型 2 (分类) 有自己的页面, 其余类型 (精选/频道/活动/App...) 共用通用推广页
    public static Intent getSpreadActivityIntent(Context context, int type, CategoryEntity categoryEntity) {
        // Only type 2 selects CategorySpreadActivity. Every other value, for example 1 or 3, opens
        // GeneralSpreadActivity.
        Intent intent = new Intent(context, type == 2 ? CategorySpreadActivity.class : GeneralSpreadActivity.class);
        // Both target pages receive the category under CategorySpreadActivity's key, so
        // GeneralSpreadActivity must read the same key.
        intent.putExtra(CategorySpreadActivity.KEY_PROMOTION_CATEGORY, categoryEntity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startSpreadActivity(Context context, int type, CategoryEntity categoryEntity) {
        context.startActivity(getSpreadActivityIntent(context, type, categoryEntity));
    }

    // 启动全部开关页
    public static Intent startAllSwitchActivity(Context context) {
        Intent intent = new Intent(context, AllSwitchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 启动人脸核验页面
    public static Intent startFaceVerifyActivity(Context context) {
        // A null context returns a null intent instead of throwing, so callers must check the
        // result before starting it.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, FaceVerifyActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    // 启动人脸核验引导页面
    public static Intent startFaceVerifyLauncherActivity(Context context) {
        // Same null-context contract as startFaceVerifyActivity: null in, null out.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, FaceVerifyLaunchActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }


    // 启动人脸核验结果页面
    public static Intent startFaceVerifyResultActivity(Context context) {
        // Unlike the two face-verify builders above, a null context is not checked here.
        Intent intent = new Intent(context, FaceVerifyResultActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getOrderTrackingActivityIntent(Context context) {
        Intent orderTrackingIntent = new Intent(context, OrderTrackingActivity.class);
        if (!(context instanceof Activity)) {
            orderTrackingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return orderTrackingIntent;
    }

    public static Intent getDaileRedEnvelopeActivityIntent(Context context) {
        // Builds the daily red envelope page intent with the usual non-Activity flag rule.
        Intent redIntent = new Intent(context, DailyRedEnvelopeActivity.class);
        if (!(context instanceof Activity)) {
            redIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return redIntent;
    }

    public static Intent getMoreSettingActivityIntent(Context context) {
        Intent moreSettingIntent = new Intent(context, MoreSettingActivity.class);
        if (!(context instanceof Activity)) {
            moreSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return moreSettingIntent;
    }

    public static Intent getMyClientListActivityIntent(Context context) {
        Intent clientList = new Intent(context, MyClientListActivity.class);
        if (!(context instanceof Activity)) {
            clientList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return clientList;
    }

    public static Intent getClientRecommendActivityIntent(Context context) {
        Intent clientList = new Intent(context, MyClientRecommendActivity.class);
        if (!(context instanceof Activity)) {
            clientList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return clientList;
    }

    public static Intent getNewUserSectionActivityIntent(Context context) {
        Intent newUserIntent = new Intent(context, NewUserSectionActivity.class);
        if (!(context instanceof Activity)) {
            newUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return newUserIntent;
    }

    public static Intent getNewUserSectionV2ActivityIntent(Context context) {
        Intent newUserIntent = new Intent(context, NewUserSectionV2Activity.class);
        if (!(context instanceof Activity)) {
            newUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return newUserIntent;
    }

    public static void startReportsActivity(Context context, String title, int type) {
        // The second argument is passed on as the first constructor argument of ReportsPageInfo,
        // the same slot getReportsActivityIntent calls beginDate.
        context.startActivity(getReportsActivityIntent(context, title, type));
    }

    public static Intent getReportsActivityIntent(Context context, String beginDate, int type) {
        // The page info is built first; the switch below then sets its dataType to suit the chosen
        // screen.
        ReportsPageInfo reportsPageInfo = new ReportsPageInfo(beginDate, type);
        Intent reportIntent = null;
        // Only types 2, 3, 4 and 6 have a target screen. For example, type 3 opens
        // OrderListDetailActivity with dataType -1, and type 6 opens IncomeDetailListActivity with
        // dataType 0.
        if (type == 2) {
            reportIntent = new Intent(context, ReportsListActivity.class);
            reportsPageInfo.dataType = 0;
        } else if (type == 3) {
            reportIntent = new Intent(context, OrderListDetailActivity.class);
            reportsPageInfo.dataType = -1;
        } else if (type == 4) {
            reportIntent = new Intent(context, ApplyRecordListActivity.class);
            reportsPageInfo.dataType = 0;
        } else if (type == 6) {
            reportIntent = new Intent(context, IncomeDetailListActivity.class);
            reportsPageInfo.dataType = 0;
        }
        // The receiving activity reads the page info under "key_reports_pageinfo".
        reportIntent.putExtra("key_reports_pageinfo", reportsPageInfo);
        return reportIntent;
    }

    /**
     * 获取普通H5页面的Intent
     *
     * @param context      context
     * @param title        title
     * @param isHorizontal isHorizontal
     * @param url          url
     */
    public static Intent getNormalActivityIntent(Context context, String title, int isHorizontal, String url) {
        // CbViewActivity is a generic host; the "delegate_class" extra (WebImpl3 here) decides the
        // page behaviour. "normal_web_type" carries the isHorizontal value.
        Intent intent = new Intent(context, CbViewActivity.class);
        intent.putExtra("delegate_class", WebImpl3.class);
        intent.putExtra("normal_web_title", title);
        intent.putExtra("normal_web_type", isHorizontal);
        intent.putExtra("normal_web_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 调用普通H5
     *
     * @param context context
     * @param title   title
     * @param type    type
     * @param url     url
     */
    public static void startNormalActivity(Context context, String title, int type, String url) {
        // Same wallet-login gate as gotoHtml, but the intent is started with context.startActivity
        // instead of JumpIntentController.
        Intent intent = MainController.getNormalActivityIntent(context, title, type, url);
        final CashPageLoginState cashPageLoginState =
                CashPageLoginState.INSTANCE;
        if (!cashPageLoginState.isWalletUrl(url)) {
            context.startActivity(intent);
        } else {
            cashPageLoginState.checkLoginState((liveData) -> {
                boolean isLogin = liveData != null;
                if (isLogin) {
                    cashPageLoginState.putTankTokenExtra(liveData, intent);
                    context.startActivity(intent);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 启动联系我们页
     *
     * @param context 上下文
     */
    public static Intent getContactUsIntent(Context context) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getOrderListActivityIntent(Context context) {
        Intent orderListIntent = new Intent(context, OrderListActivity.class);
        if (!(context instanceof Activity)) {
            orderListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return orderListIntent;
    }

    public static Intent getOrderDetailActivityIntent(Context context) {
        Intent orderDetailIntent = new Intent(context, OrderDetailActivity.class);
        if (!(context instanceof Activity)) {
            orderDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return orderDetailIntent;
    }

    public static Intent getForNativeWebIntent(Context context, final String url, final String title, final String extra) {
        // Hosts WebImpl2 inside CbViewActivity. The URL is stored unchanged under
        // "KEY_VIPLOGIN_CHALLENGE", whereas CordovaH5ActivityBuilder adds parameters and a page id
        // to it.
        Intent webIntent = new Intent(context, CbViewActivity.class);
        webIntent.putExtra("delegate_class", WebImpl2.class);

        if (!(context instanceof Activity)) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String tmpUrl = url;
        webIntent.putExtra("KEY_VIPLOGIN_CHALLENGE", tmpUrl);
        webIntent.putExtra("KEY_TITLE_WEB", title);
        return webIntent;
    }

    /**
     * 启动签署合同activity
     *
     * @param context
     * @return
     */
    public static Intent getSignContractIntent(Context context) {
        Intent signIntent = new Intent(context, SignContractActivity.class);
        if (!(context instanceof Activity)) {
            signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return signIntent;
    }

    /**
     * 启动签约倒计时activity
     *
     * @param context
     * @return
     */
    public static Intent getSignCountDownIntent(Context context) {
        Intent signIntent = new Intent(context, SignCountDownActivity.class);
        if (!(context instanceof Activity)) {
            signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return signIntent;
    }


    public static void startThirdSDK(Context context, String url) {
        // The title comes from a string resource, and the page opens through gotoHtml, so the
        // wallet-login gate applies.
        String title = context.getResources().getString(StringRes.thirdSdkList);
        gotoHtml(context, url, title);
    }

    public static void startPersonalInfoCollectionList(Context context, String url) {
        String title = context.getResources().getString(StringRes.personalInfoCollectionList);
        gotoHtml(context, url, title);
    }

    public static void startPrivacyPolicyH5(Context context) {
        String title = context.getResources().getString(StringRes.privacyPolicy);
        gotoHtml(context, "https://pages.example/privacy-policy.php", title);
    }

    public static void startPrivacyPolicyH5(Context context, boolean openUseDeviceBrowser) {
        // When true, the fixed policy URL opens in the device browser through DeviceUtil and skips
        // the in-app wallet gate. Otherwise it opens in the app through the String overload.
        if (openUseDeviceBrowser) {
            DeviceUtil.openUrl(context, "https://pages.example/privacy-policy.php");
        } else {
            startPrivacyPolicyH5(context, "https://pages.example/privacy-policy.php");
        }
    }

    public static void startPrivacyPolicyH5(Context context, String url) {
        String title = context.getResources().getString(StringRes.privacyPolicy);
        gotoHtml(context, url, title);
    }

    public static void startPrivacyPolicyLiteH5(Context context) {
        // The title is a literal here, not a string resource like the other policy pages.
        String title = "隐私政策摘要";
        String url = "https://pages.example/privacy-policy-summary.php";
        gotoHtml(context, url, title);
    }

    /**
     * 初始化所有配置，包含开关、动态配置、服务端配置、推送服务
     */
    private static void initAllConfig(Context context) {
        // Runs initialisation with no callback, as getMainActivityIntent needs.
        initAllConfig(context, null);
    }

    public static void initAllConfig(Context context, Runnable onNetworkResponseCallback) {
        // A network type of 0 or less counts as offline. The callback then runs at once on the
        // calling thread, nothing is set up, and isAllConfigInited stays false so a later call
        // tries again.
        if (NetworkUtils.getNetworkType(BaseApplication.getAppContext()) <= 0) {
            if (onNetworkResponseCallback != null) {
                onNetworkResponseCallback.run();
            }
            return;
        }
        // When privacy is not agreed or the config is already set up, the method returns without
        // running the callback.
        if (agreedPrivacy && !isAllConfigInited) {
            // The whole sequence runs off the calling thread through TaskUtils. Its steps run in
            // order: switches, dynamic config, server config, log upload, login warm-up, push,
            // WebView cleanup, receivers, optional StrictMode, goods config.
            TaskUtils.execTask(() -> {
                try {
                    StartupStateManager.getInstance().setEnabled(false);
                    // The switch is read before syncSwitches runs. initStrictMode reads it again
                    // afterwards, so StrictMode is turned on only when both reads are true.
                    boolean isNeedInitStrickMode = AppConfig.getInstance().isSwitchOn();
                    syncSwitches();
                    syncDynamicConfig();
                    syncServerConfig();
                    logSenderStart();
                    // Starts a login check only for its side effects; the lambda ignores the
                    // result and returns null.
                    CashPageLoginState.INSTANCE.checkLoginState((liveData) -> null);
                    MainController.getInstance().initVipPush();

                    fixWebViewCrash(context);
                    registerBroadcastReceive();
                    if (isNeedInitStrickMode) {
                        initStrictMode();
                    }
                    // Goods config is requested only when none is cached in AppConfig yet.
                    if (AppConfig.goodsConfig == null) {
                        getGoodsConfig();
                    }
                    // Set after every earlier step has finished. A throw in any earlier step
                    // leaves it false so the next call retries. A throw from the SmartMate init
                    // below leaves it true.
                    isAllConfigInited = true;

                    // 初始化智能营销
                    SmartMateManager.INSTANCE.initSmartMate();
                } catch (Throwable e) {
                    // Throwable is caught so that even an Error ends here, and the callback below
                    // is still scheduled.
                    e.printStackTrace();
                }
                if (onNetworkResponseCallback != null) {
                    // The callback is posted with a fixed 1000 ms delay, whether the sequence
                    // succeeded or threw.
                    HandlerUtils.postDelayedMillis(1000L, onNetworkResponseCallback);
                }
            });
        }
    }

    /**
     * 百度地图/定位：同意隐私、初始化SDK，然后回调
     */
    public static void initBaiduConfig(Context context, Runnable onInited) {
        // The application context is used so that the SDK does not hold on to an Activity.
        Context appContext = context.getApplicationContext();
        // Privacy consent is recorded for both the map SDK and the location client before
        // initialize is called. onInited then runs synchronously on the calling thread.
        SDKInitializer.setAgreePrivacy(appContext, true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(appContext);
        if (onInited != null) {
            onInited.run();
        }
    }

    /**
     * 未运行H5进程时启动H5预初始化服务
     */
    public static void initH5Process() {
        try {
            Context appContext = BaseApplication.getAppContext();
            // The service starts only when no H5 process is running. Any exception from the check
            // or from startService is swallowed, so this method never throws.
            if (!ProcessUtils.isH5ProcessRunning(appContext)) {
                appContext.startService(new Intent(appContext, H5EarlyInitService.class));
            }
        } catch (Exception e) {
        }
    }

    /*
       处理快捷方式唤起
    */
    public static void handleShortCut(Context context) {

        JsonObject jsonObject = new JsonObject();

        ShortCutLandingActivity.ShortcutRouter companion = ShortCutLandingActivity.ShortcutRouter.INSTANCE;
        // The pending shortcut source selects an action. Each handled case opens its page, records
        // a type for tracking, and resets the source to "" so the same shortcut is not handled
        // twice.
        final String type = companion.getShortCutFrom();
        switch (type) {
            case "1":
                companion.openSurprisedCouponPage(context);
                jsonObject.addProperty("type", "coupon");
                companion.setShortCutFrom("");
                break;
            case "2":
                companion.openIncomePage(context);
                jsonObject.addProperty("type", "income");
                companion.setShortCutFrom("");
                break;
            case "3":
                companion.checkinWithLogin(context);
                jsonObject.addProperty("type", "checkin");
                companion.setShortCutFrom("");
                break;
            default:
                // An unknown source, including the reset value, returns before the tracking event,
                // so nothing is logged.
                return;
        }

        // Source "2", for example, logs the parameter string {"type":"income"}.
        EventTracker.logActivityWithParam("active_weixiangke_icon_click", jsonObject.toString());
    }


    /**
     * 获取配置商品
     *
     * @param apiCallback
     */
    public static void getConfigGoods(BaseApiCallback apiCallback) {
        BaseApiParam baseApiParam = new BaseApiParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        // With no logged-in user, ucode and userToken are sent as null and the request still goes
        // out.
        baseApiParam.ucode = userEntity != null ? userEntity.getUcode() : null;
        baseApiParam.userToken = userEntity != null ? userEntity.getUserToken() : null;
        MainManager.getInstance().getGoodsConfig(baseApiParam, apiCallback);
    }

    /**
     * 获取商品列表页推荐
     *
     * @param apiCallback
     */
    public static void getGoodsListAdList(BaseApiCallback apiCallback) {
        BaseApiParam baseApiParam = new BaseApiParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        baseApiParam.ucode = userEntity != null ? userEntity.getUcode() : null;
        baseApiParam.userToken = userEntity != null ? userEntity.getUserToken() : null;
        MainManager.getInstance().queryGoodsAdList(baseApiParam, apiCallback);
    }

    /**
     * A blocking variant that returns the result directly. RequestsException is swallowed, so a
     * failed request gives null, the same as an empty start.
     */
    public static BaseResult<List<AdGoodsListVoEntity>> getGoodsListAdListV2() {
        BaseResult<List<AdGoodsListVoEntity>> baseResult = null;
        BaseApiParam baseApiParam = new BaseApiParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        baseApiParam.ucode = userEntity != null ? userEntity.getUcode() : null;
        baseApiParam.userToken = userEntity != null ? userEntity.getUserToken() : null;
        try {
            baseResult = MainManager.getInstance().queryGoodsAdList(baseApiParam);
        } catch (RequestsException ex) {
        }
        return baseResult;
    }

    /**
     * 获取公告/轮训公告
     * @param place
     * @param apiCallback
     */
    public static void getNoticeList(String place,BaseApiCallback apiCallback){
        GetNoticeListParam param = new GetNoticeListParam();
        param.place = place;
        // MainManager takes the callback before the param here, the reverse of most wrappers in
        // this class.
        MainManager.getScrollNotices(apiCallback,param);
    }

    /**
     * 删除公告
     * @param noticeId
     * @param apiCallback
     */
    public static void delNotice(String noticeId,BaseApiCallback apiCallback){
        DelNoticeParam param = new DelNoticeParam();
        param.noticeId = noticeId;
        MainManager.clearScrollNotices(apiCallback,param);
    }

    /**
     * 规则说明页
     *
     * @param permissionRes 标题资源
     */
    public static void startBulletinActivity(Context context, int permissionRes, int type) {
        // Resolves the title resource, then delegates. No FLAG_ACTIVITY_NEW_TASK is added, so the
        // context should be an Activity.
        String installer = context.getString(permissionRes);
        startBulletinActivity(context, installer, type);
    }

    public static void startBulletinActivity(Context context, String installer, int type) {
        Intent intent = new Intent(context, RewardRulesActivity.class);
        intent.putExtra("KEY_BULLETIN_TYPE", type);
        intent.putExtra("KEY_TITLE_STR", installer);
        context.startActivity(intent);
    }

    /**
     * 群规则说明页
     *
     * @param permissionRes 标题资源
     */
    public static void startGroupBulletinActivity(Context context, int permissionRes, int type) {
        String installer = context.getString(permissionRes);
        startGroupBulletinActivity(context, installer, type);
    }

    public static void startGroupBulletinActivity(Context context, String informationType, int type) {
        // Uses the same extra keys as startBulletinActivity but opens BulletinRulesActivity.
        Intent intent = new Intent(context, BulletinRulesActivity.class);
        intent.putExtra("KEY_BULLETIN_TYPE", type);
        intent.putExtra("KEY_TITLE_STR", informationType);
        context.startActivity(intent);
    }


    /**
     * 启动商品列表页
     *
     * @param context
     */
    public static Intent getGoodsListLandingIntent(Context context) {
        Intent intent = new Intent(context, GoodsListLandingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /*
     * 启动超级福利list
     *
     * */
    public static Intent startSuperCouponActivity(Context context) {
        Intent intent = null;
        // A null context yields a null intent, so callers must check it before starting.
        if (context != null) {
            intent = new Intent(context, SuperCouponActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }


    /*
     * 启动惊喜券页面
     *
     * */
    public static Intent startSurprisedCouponActivity(Context context) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, SurprisedCouponActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /*美团联盟*/
    public static Intent startMeiTuanUnionActivity(Context context) {
        // Same null-context contract as the two coupon builders above.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, MeiTuanUnionActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * 商品榜单
     *
     * @param context
     */
    public static Intent getCommonGoodsListLandingIntent(Context context) {
        Intent intent = new Intent(context, CommonGoodsListLandingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 启动商品列表页
     *
     * @param context
     */
    public static Intent getGoodsListLandingProIntent(Context context) {
        Intent intent = new Intent(context, GoodsListLandingProActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * 获取当前用户的ucode
     *
     * @return
     */
    public static String getUserCode() {
        UserEntity userEntity = UserManager.getUserEntity();
        String uCodeString = "";
        // Returns "" rather than null when there is no user or the ucode is empty, so callers can
        // append it without a null check.
        if (null != userEntity && !AndroidUtils.isEmptyValue(userEntity.getUcode())) {
            uCodeString = userEntity.getUcode();
        }
        return uCodeString;
    }

    /**
     * 启动分享成功页
     *
     * @param context
     */
    public static Intent getGoodsShareSuccessActivityIntent(Context context) {
        Intent intent = null;
        // An operation switch decides whether the V2 success page or the older one opens.
        if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn()) {
            intent = new Intent(context, GoodsShareSuccessActivityV2.class);
        } else {
            intent = new Intent(context, GoodsShareSuccessActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing success page and closes the activities
        // above it, so repeated shares do not stack copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 启动商品详情页
     *
     * @param context
     */
    public static Intent getGoodDetailIntent(Context context) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 原生商品详情页, with the jump entity and the already fetched detail, as GoodDetailRouterAction passes them
    public static Intent getGoodDetailIntent(Context context, MainJumpEntity jumpEntity, GoodsDetailModel goodsDetailModel) {
        // Extends the plain detail intent with the jump entity under "jump_params" and the already
        // fetched model under "detail_params".
        Intent intent = getGoodDetailIntent(context);
        intent.putExtra("jump_params", jumpEntity);
        intent.putExtra("detail_params", goodsDetailModel);
        return intent;
    }

    /**
     * 路由到商品详情页
     *
     * @param jumpEntity
     */
    public static void requestDetailInfo(Context context, MainJumpEntity jumpEntity) {
        if (jumpEntity != null) {
            Context activityContext = context;
            // A null context falls back to the application context so the route can still start.
            if (activityContext == null) {
                activityContext = BaseApplication.getAppContext();
            }
            UrlRouterParams urlRouterParams = new UrlRouterParams();
            // Detail pages are opened through the URL router rather than a direct Intent; the jump
            // entity travels in the router's param map under "jump_params".
            urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
            urlRouterParams.getParamMap().put("jump_params", jumpEntity);
            UrlRouterManager.getInstance().startRoute(activityContext, urlRouterParams);
        }
    }

    /**
     * 先请求商品详情：拿到详情时打开原生详情页并回调 actionEventHandle；失败或无数据时把接口 code
     * 交给 handleOldStyle，由调用方走旧的跳转。
     */
    public static void requestDetailInfo(final Context context, final MainJumpEntity jumpEntity, final INavitvePageInterface callback) {
        if (jumpEntity == null) {
            return;
        }
        // The detail is fetched first to decide between the native page and the old jump. On
        // success the route is started with jumpEntity only; the fetched data is not passed on.
        getGoodsDetail(jumpEntity.productId, jumpEntity.destUrl, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // A successful call with no data counts as failure, and the caller gets code -1.
                if (data == null) {
                    if (callback != null) {
                        callback.handleOldStyle(-1);
                    }
                    return;
                }
                requestDetailInfo(context, jumpEntity);
                if (callback != null) {
                    callback.actionEventHandle();
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                if (callback != null) {
                    // A null status also maps to -1, so handleOldStyle always receives a code.
                    callback.handleOldStyle(status != null ? status.getCode() : -1);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (callback != null) {
                    callback.handleOldStyle(status != null ? status.getCode() : -1);
                }
            }
        });
    }

    /**
     * 获取APP分享信息，结果为 GetShareCpsinfoEntity
     */
    public void getShareCpsinfo(VipAPICallback callback) {
        GetShareCpsinfoParam param = new GetShareCpsinfoParam();
        // An asynchronous GET signed with the user's secret parameters. The response is parsed as
        // GetShareCpsinfoResult before the callback gets it.
        AQueryCallbackUtil.get("https://api.affiliate.shop.example/vsp/share/getShareCpsInfo", param,
                RequestUtils.getUserSecretParams(), GetShareCpsinfoResult.class, callback);
    }

    /**
     * 搜索页默认分享内容：APP分享信息中的标题、图片、描述、cps链接，佣金取第一条规则
     */
    public RebateBuyEntity getDefaultShareWithSearch(GetShareCpsinfoEntity shareCpsinfoEntity) {
        // shareCpsinfoEntity and its cpsInfo must be non-null; the fields below are copied one by
        // one into a new RebateBuyEntity.
        GetShareCpsinfoEntity.CpsInfo cpsInfo = shareCpsinfoEntity.cpsInfo;
        RebateBuyEntity rebateBuyEntity = new RebateBuyEntity();
        rebateBuyEntity.schemeCode = cpsInfo.schemeCode;
        rebateBuyEntity.shareTitle = cpsInfo.shareTitle;
        rebateBuyEntity.shareImgUrl = cpsInfo.shareImgUrl;
        rebateBuyEntity.description = cpsInfo.description;
        rebateBuyEntity.cpsUrl = cpsInfo.cpsUrl;
        // Only the first commission rule is used. With a null or empty rule list, sign and both
        // commission values keep their defaults.
        if (cpsInfo.cpsRules != null && cpsInfo.cpsRules.size() > 0) {
            GetShareCpsinfoEntity.CpsRule rule = cpsInfo.cpsRules.get(0);
            rebateBuyEntity.sign = rule.sign;
            rebateBuyEntity.setNewCustCommValue(rule.newcustValue);
            rebateBuyEntity.setOldCustCommValue(rule.oldcustValue);
        }
        return rebateBuyEntity;
    }

    public static Intent getHtmlIntent(Context context, String url, String title) {
        // Unlike gotoHtml, no wallet-login check happens here.
        return new CordovaH5ActivityBuilder(context, url).setTitle(title).getIntent();
    }

    /**
     * 同步获取商品详情
     *
     * @param goodsId
     * @param goodsUrl
     */
    public static void getSyncGoodsDetail(String goodsId, String goodsUrl, Function2<GoodsDetailModel, VipAPIStatus, Unit> callback) {
        RequestGoodsDetailParam param = new RequestGoodsDetailParam();
        param.goodsId = goodsId;
        param.goodsUrl = goodsUrl;
        // Results come back through a Kotlin Function2 that receives the detail model and the
        // status.
        MainManager.getGoodsDetail(param, callback);
    }

    /**
     * 异步获取商品详情，结果（GoodsDetailModel 与接口 code）交给 VipAPICallback
     */
    public static void getGoodsDetail(String goodsId, String goodsUrl, VipAPICallback callback) {
        RequestGoodsDetailParam param = new RequestGoodsDetailParam();
        param.goodsId = goodsId;
        param.goodsUrl = goodsUrl;
        // The async counterpart: the same param fields, sent as a signed GET and parsed as
        // GoodsDetailResult.
        AQueryCallbackUtil.get("https://api.affiliate.shop.example/vsp/goods/detail", param,
                RequestUtils.getUserSecretParams(), GoodsDetailResult.class, callback);
    }

    // 启动订阅商品列表页
    public static Intent getSubscribeGoodsListActivityIntent(Context context) {
        Intent intent = new Intent(context, SubscribeGoodsListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 获取惊喜券tab
    public static void getSurprisedCouponTab(BaseApiCallback baseApiCallback) {
        // Thin pass-throughs to MainManager follow; the caller builds the param.
        MainManager.getSurprisedCouponTabs(baseApiCallback);
    }

    // 惊喜券列表
    public static void getSurprisedCouponList(BaseApiCallback baseApiCallback, SurprisedCouponListParam param) {
        MainManager.getSurprisedCoupons(baseApiCallback, param);
    }

    public static void getSurprisedCouponSubscribe(BaseApiCallback baseApiCallback, SurprisedCouponSubscribeParam param){
        MainManager.subscribeSurprisedCoupon(baseApiCallback,param);
    }


    // 启动推广历史
    public static Intent getPromoteHistoryIntent(Context context) {
        Intent intent = new Intent(context, PromoteHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getQDListActivityIntent(Context context) {
        Intent intent = new Intent(context, QDListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startQDListAddActivity(Context context, AdpUserJingXuanListQueryEntity entity, String goodsId) {
        Intent intent = new Intent(context, QDListAddActivity.class);
        intent.putExtra("qd_list", entity);
        // After starting, the slide transition is overridden, which applies only when the context
        // is an Activity.
        intent.putExtra("goods_id", goodsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(AttrRes.enterAnim, AttrRes.exitAnim);
        }
    }

    // 推荐下单商品页
    public static Intent getRecommendOrderProductActivityIntent(Context context) {
        Intent intent = new Intent();
        // No FLAG_ACTIVITY_NEW_TASK is added, so this intent should be started from an Activity.
        intent.setClass(context, RecommendOrderProductActivity.class);
        return intent;
    }

    public static Intent getRouterTestActivityIntent(Context context) {
        Intent intent = new Intent(context, RouterTestActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void getPGCTabContents(BaseApiCallback apiCallback) {
        BaseApiParam baseApiParam = new BaseApiParam();
        // Sent with an empty BaseApiParam, without the user fields that other wrappers fill.
        MainManager.getShareContentTabList(baseApiParam, apiCallback);
    }

    public static void getShareContents(String module, int pageNo, String contentId, String publisherCode, BaseApiCallback baseApiCallback) {
        // Forwards all arguments unchanged; no page size is ever set on the param.
        getShareContentsNoPageSize(module, pageNo, contentId, publisherCode, baseApiCallback);
    }

    public static void getShareContentsNoPageSize(String module, int pageNo, String contentId, String publisherCode, BaseApiCallback baseApiCallback) {
        PgcRequestListParam param = new PgcRequestListParam();
        param.pageNo = pageNo;
        param.module = module;
        param.contentId = contentId;
        param.publisherCode = publisherCode;
        MainManager.getShareContents(param, baseApiCallback);
    }

    public void getAdshareInfo(String adCode, int positionId, BaseApiCallback apiCallback) {
        GetAdShareInfoParam param = new GetAdShareInfoParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        param.adCode = adCode;
        param.positionId = positionId;
        // With no session user, ucode and userToken are sent as null.
        param.ucode = (userEntity != null) ? userEntity.getUcode() : null;
        param.userToken = (userEntity != null) ? userEntity.getUserToken() : null;
        MainManager.getInstance().getAdShareInfo(param, apiCallback);
    }

    public static Intent getShareRecommendActivityIntent(Context context) {
        Intent recommendActivityIntent = new Intent(context, ShareRecommendActivity.class);
        if (!(context instanceof Activity)) {
            recommendActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return recommendActivityIntent;
    }

    public static Intent getRobotOrderDetailActivityIntent(Context context) {
        Intent robotOrderIntent = new Intent(context, RobotOrderDetailActivity.class);
        if (!(context instanceof Activity)) {
            robotOrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return robotOrderIntent;
    }

    /**
     * 启动指投商品排期中心
     */
    public static Intent getRobotSelectionQueueActivityIntent(Context context) {
        Intent robotOrderIntent = new Intent(context, RobotSelectionQueueActivity.class);
        if (!(context instanceof Activity)) {
            robotOrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return robotOrderIntent;
    }

    /**
     * 启动指投消息推送设置
     */
    public static Intent getRobotPushSettingActivityIntent(Context context) {
        Intent robotOrderIntent = new Intent(context, RobotPushSettingActivity.class);
        if (!(context instanceof Activity)) {
            robotOrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return robotOrderIntent;
    }


    /**
     * 进入历史记录
     *
     * @param context
     */
    public static Intent getOrderHistoryActivityIntent(Context context) {
        Intent historyIntent = new Intent(context, OrderHistoryActivity.class);
        if (!(context instanceof Activity)) {

            // Builds the order history page intent with the usual non-Activity flag rule.
            historyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return historyIntent;
    }

    /**
     * 请求B端导购接口
     *
     * @param orginalUrl
     * @param invokeGatewatGoodsParam
     * @param apiCallback
     */
    public static void getGoodsListGateway(String orginalUrl, GetGoodsGatewayParam invokeGatewatGoodsParam, BaseApiCallback apiCallback) {
        // An empty URL returns without a request, so the callback is never called.
        if (!TextUtils.isEmpty(orginalUrl)) {
            UserEntity userEntity = SessionUtils.getCurrentUser();
            invokeGatewatGoodsParam.ucode = null != userEntity ? userEntity.getUcode() : null;
            invokeGatewatGoodsParam.userToken = null != userEntity ? userEntity.getUserToken() : null;
            Map<String, String> urlParams = new HashMap<String, String>();
            // Parameters parsed from the original URL are sent along as separate request
            // parameters.
            if (UrlParams.parseUrlParams(orginalUrl).size() > 0) {
                urlParams.putAll(UrlParams.parseUrlParams(orginalUrl));
            }
            // The timestamp is in whole seconds: an elapsed value of 90,500 ms is sent as 90.
            invokeGatewatGoodsParam.timestamp = (SignedParams.getElapsedMillis() / 1000L);
            MainManager.queryGoodsList(orginalUrl, invokeGatewatGoodsParam, urlParams, apiCallback);
        }
    }


    /**
     * 请求B端导购接口  V2版本
     */
    public static BaseResult<MixStreamResult> synGoodsListGatewayV2(String orginalUrl, GetGoodsGatewayParam invokeGatewatGoodsParam,
                                                                    MixStreamJsonDeserializer streamJsonDeserializer) throws RequestsException {
        BaseResult<MixStreamResult> baseResult = null;
        // An empty URL returns null without a request.
        if (TextUtils.isEmpty(orginalUrl))
            return baseResult;

        //获取用户的ucode、userToken
        UserEntity userEntity = SessionUtils.getCurrentUser();
        invokeGatewatGoodsParam.ucode = null != userEntity ? userEntity.getUcode() : null;
        invokeGatewatGoodsParam.userToken = null != userEntity ? userEntity.getUserToken() : null;

        //带上url固定参数
        Map<String, String> urlParams = new HashMap<String, String>();
        Map<String, String> temp = UrlParams.parseUrlParams(orginalUrl);
        if (!temp.isEmpty()) {
            urlParams.putAll(temp);
        }

        /* 签名参数 */
        SignedParams signParams = new SignedParams(invokeGatewatGoodsParam,
                urlParams, RequestUtils.getUserSecretParams());
        // The anonymous TypeToken subclass keeps the generic type BaseResult<MixStreamResult> so
        // that Gson can rebuild it at runtime.
        Type type = new TypeToken<BaseResult<MixStreamResult>>() {
        }.getType();
        // The given deserializer is registered for the abstract AbsMixStreamItem type, so it
        // chooses the concrete item class. The call blocks and passes RequestsException to the
        // caller.
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsMixStreamItem.class, streamJsonDeserializer).create();
        baseResult = ApiClient.request(orginalUrl, signParams, type, gson);

        return baseResult;
    }


    /**
     * 请求B端导购接口  V3版本，不带用户信息
     */
    public static BaseResult<MixStreamResult> synGoodsListGatewayV3(String orginalUrl, GetGoodsGatewayWithNoPrivacyParam invokeGatewatGoodsParam,
                                                                    MixStreamJsonDeserializer streamJsonDeserializer) throws RequestsException {
        // Same flow as V2, but no ucode or userToken is set on the param. The request is still
        // signed with the user secret parameters.
        BaseResult<MixStreamResult> baseResult = null;
        if (TextUtils.isEmpty(orginalUrl))
            return baseResult;

        //带上url固定参数
        Map<String, String> urlParams = new HashMap<String, String>();
        Map<String, String> temp = UrlParams.parseUrlParams(orginalUrl);
        if (!temp.isEmpty()) {
            urlParams.putAll(temp);
        }

        /* 签名参数 */
        SignedParams signParams = new SignedParams(invokeGatewatGoodsParam,
                urlParams, RequestUtils.getUserSecretParams());
        Type type = new TypeToken<BaseResult<MixStreamResult>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsMixStreamItem.class, streamJsonDeserializer).create();
        baseResult = ApiClient.request(orginalUrl, signParams, type, gson);

        return baseResult;
    }


    /**
     * 同步开关配置
     */
    public static void syncSwitches() {
        // The three sync wrappers below are called in this order by initAllConfig.
        SwitchManager.getInstance().syncSwitches();
    }

    /**
     * 动态配置
     */
    public static void syncDynamicConfig(){
        DynamicConfigManager.INSTANCE.syncDynamicConfig();
    }

    public static void syncServerConfig() {
        MainManager.syncServerConfig();
    }

    public static void logSenderStart() {
        // No logs are uploaded until privacy is agreed.
        if (!agreedPrivacy) return;

        MainManager.uploadLogs();
    }

    public synchronized void initVipPush() {
        // Runs once per process. With system notifications off, the push SDKs are skipped, but the
        // handler and push service still start and the flag is still set, so later calls do
        // nothing.
        if (!VipPushInit) {
            Application context = BaseApplication.getAppContext();
            NotificationManage.initHandler(context);
            boolean enable = NotificationHelper.areNotificationsEnabled(context);
            if (enable) {
                PushInitializer.initAllPush(context);
            } else {
                PushLogger.debug(context.getClass(), "System Notification close");
            }
            NotificationManage.startPushService(context);
            VipPushInit = true;
        }
    }

    /**
     * 提交推送cid映射关系
     */
    public static void submitPushCidMap(){
        MainManager.uploadDeviceMap();
    }
    public void checkVersion(final Context context, boolean isBack, final boolean isFrameworkUpdate) {
        final boolean updateBack = isBack;
        // The version check runs on a TaskUtils task, not on the calling thread.
        TaskUtils.execTask(()-> VersionManager.getInstance().requestVersionCheck(context, updateBack, isFrameworkUpdate));
    }


    /**
     * 提交反馈内容
     */
    public static void submitFeedbackMsg(String content, BaseApiCallback apiCallback){
        MainManager.submitFeedback(content,apiCallback);
    }

    /**
     * 获取广告位数据
     */
    public void getAdPositionDatas(BaseApiCallback apiCallback) {
        // An empty positionId is passed on as is.
        getAdPositionDatas(apiCallback, "");
    }

    public void getAdPositionDatas(BaseApiCallback apiCallback, String positionId) {
        GetPositionDatasParam param = new GetPositionDatasParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        param.ucode = null != userEntity ? userEntity.getUcode() : null;
        param.userToken = null != userEntity ? userEntity.getUserToken() : null;
        param.appHomeVersion = AppGlobalConfig.channelCode;
        param.positionId = positionId;
        // The async variant sends the ranking-list switch value as convertSize; the blocking
        // getAdPositionData always sends "0".
        param.convertSize = String.valueOf(RankingListConfig.getRankingListSwitch());
        // Wide screens set isFoldScreen to 1; otherwise the param keeps its default.
        if (isFoldScreen()) {
            param.isFoldScreen = 1;
        }
        MainManager.getInstance().loadAdPositionsAsync(param, apiCallback);
    }

    public BaseResult<List<AdPositionData>> getAdPositionData(String positionId) {
        return getAdPositionData(positionId, null);
    }

    public BaseResult<List<AdPositionData>> getAdPositionData(String positionId, String
            cashFlowNo) {
        BaseResult<List<AdPositionData>> baseResult = null;
        GetPositionDatasParam param = new GetPositionDatasParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        param.ucode = null != userEntity ? userEntity.getUcode() : null;
        param.userToken = null != userEntity ? userEntity.getUserToken() : null;
        param.appHomeVersion = AppGlobalConfig.channelCode;
        param.positionId = positionId;
        param.convertSize = "0";
        param.cashFlowNo = cashFlowNo;
        if (isFoldScreen()) {
            param.isFoldScreen = 1;
        }
        try {
            baseResult = MainManager.getInstance().queryAdPositions(param);
        } catch (RequestsException ex) {
            AppLog.errorWithCause(MainController.class, "getAdPositionData ex, positionId=" + positionId + ", flowNo=" + cashFlowNo, ex);
        }
        return baseResult;
    }


    private boolean isFoldScreen() {
        return DisplayUtils.isWideScreen(BaseApplication.getAppContext());
    }

    public static BaseResult<MixStreamResult> getDiscoveryRecommendList(CommonPageGoodsListModel.Param mainPageParam, MixStreamItemDeserializer streamItemDeserializer) throws RequestsException {
        UserEntity userEntity = SessionUtils.getCurrentUser();
        mainPageParam.ucode = userEntity != null ? userEntity.getUcode() : null;
        mainPageParam.userToken = userEntity != null ? userEntity.getUserToken() : null;
        // The URL is fixed here, and the signature covers only the param and the user secret
        // parameters, with no URL-derived parameters.
        String url = "https://api.example/discoveryChannel/getRecommendGoodsList/v2";
        /* 签名参数 */
        SignedParams signParams = new SignedParams(mainPageParam, RequestUtils.getUserSecretParams());
        Type type = new TypeToken<BaseResult<MixStreamResult>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsMixStreamItem.class, streamItemDeserializer).create();
        return ApiClient.request(url, signParams, type, gson);
    }

    public static void getAppOpeningAd(){
        MainController.getInstance().getAppOpeningAdvertData(new BaseApiCallback(){
            @Override
            public void onSuccess(Object result, int retCode, String retMsg) {
                // Only retCode 1 with a non-empty list is processed. The nested group, row and
                // advert lists are flattened into one list for preloading.
                if (retCode == 1){
                    if (result!=null){
                        List<AdPositionData> adPositionDatas = (List<AdPositionData>)result;
                        if (adPositionDatas.size()>0) {
                            List<Advert> adverts = new ArrayList<>();
                            for (AdPositionData adPositionData : adPositionDatas) {
                                if (adPositionData != null) {
                                    for (AdPositionData.AdvertGroup advertGroup : adPositionData.advertGroupList) {
                                        for (AdPositionData.AdGroupRow adGroupRow_ : advertGroup.adGroupRowList) {
                                            // Rows with a null or empty advert list add nothing.
                                            if (adGroupRow_.advertList != null && adGroupRow_.advertList.size() > 0) {
                                                adverts.addAll(adGroupRow_.advertList);
                                            }
                                        }
                                    }
                                }
                            }
                            AdvertUtils.preloadAdverts(adverts);
                        }
                    }
                }

            }

            // Failure and network errors are ignored; no preload happens.
            @Override
            public void onFailed(Object errorData, int serviceErrorCode, String errorMsg) {

            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {

            }
        },"");
    }
    /**
     * 获取开屏广告
     */
    public void getAppOpeningAdvertData(BaseApiCallback apiCallback, String cashFlowNo) {
        BaseApiParam baseApiParam = new BaseApiParam();
        // Sends an empty BaseApiParam. Neither cashFlowNo nor user fields reach the request.
        MainManager.getAppOpeningAd(baseApiParam,apiCallback);
    }

    public static void requestRedPacket(BaseApiCallback apiCallback) {
        BaseApiParam baseApiParam = new BaseApiParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        // Fills the user fields the same way as getConfigGoods.
        baseApiParam.ucode = (userEntity != null) ? userEntity.getUcode() : null;
        baseApiParam.userToken = (userEntity != null) ? userEntity.getUserToken() : null;
        MainManager.getInstance().getRedPacketConfig(baseApiParam, apiCallback);
    }

    /**
     * 配置商品转链
     *
     * @param getTransferGoodsParam
     * @param apiCallback
     */
    public static void getTransferUrlRetGoods(GetTransferGoodsParam getTransferGoodsParam, BaseApiCallback apiCallback) {
        MainManager.getTransferGoods(getTransferGoodsParam, apiCallback);
    }

    /**
     * 链接转换
     *
     * @param content
     * @param apiCallback
     */
    public static void requestLinkTransfer(String content, BaseApiCallback apiCallback) {
        RequestLinkTransferParam requestLinkTransferParam = new RequestLinkTransferParam();
        requestLinkTransferParam.content = content;
        MainManager.transferLink(requestLinkTransferParam, apiCallback);
    }

    public static void requestLinkTransfer(String content, String transferFormat, String adCode, BaseApiCallback apiCallback) {
        RequestLinkTransferParam requestLinkTransferParam = new RequestLinkTransferParam();
        requestLinkTransferParam.content = content;
        requestLinkTransferParam.transferFormat = transferFormat;
        // adCode is set only when non-empty, so an empty value leaves the param field at its
        // default.
        if (!TextUtils.isEmpty(adCode)) {
            requestLinkTransferParam.adCode = adCode;
        }
        MainManager.transferLinkV2(requestLinkTransferParam, apiCallback);
    }

    /**
     * 获取配置图片
     *
     * @param imgCodes
     * @param apiListener
     */
    public void getCfgImages(String imgCodes, BaseApiCallback apiListener) {
        GetImagesParam param = new GetImagesParam();
        param.imgCodes = imgCodes;
        UserEntity userEntity = SessionUtils.getCurrentUser();
        // Same session-user null handling as the other wrappers.
        param.ucode = null != userEntity ? userEntity.getUcode() : null;
        param.userToken = null != userEntity ? userEntity.getUserToken() : null;
        MainManager.getInstance().getCpsImages(param, apiListener);
    }

    /**
     * 普通分享
     *
     * @param activity
     * @param entity
     * @param multiImgPathList
     */
    public void startNormalShare(Activity activity, BaseSpreadEntity entity, String multiImgPathList) {
        // Both overloads hand off to ShareLauncher; the second adds a ready listener.
        ShareLauncher.share(activity, entity, multiImgPathList);
    }

    public void startNormalShare(Activity activity, BaseSpreadEntity entity, String multiImgPathList, ShareReadyListener listener) {
        ShareLauncher.shareWithCallback(activity, entity, multiImgPathList, listener);
    }


    /**
     * 启动搜索结果页
     *
     * @param context
     */
    public static void startSearchShowListActivity(Activity context, String originId, String from) {
        startSearchShowListActivity(context, originId, from, null);
    }

    public static void startSearchShowListActivity(Activity context, String originId, String from, EntryWordEntity entryWordEntity) {
        // A null Activity does nothing. The entry word is attached only when given, so the
        // receiver can tell it is absent.
        if (context != null) {
            Intent intent = new Intent(context, SearchShowListActivity.class);
            intent.putExtra("ORIGIN_ID", originId);
            intent.putExtra("FROMWHERE", from);
            if (entryWordEntity != null) {
                intent.putExtra("EntryWordEntity", entryWordEntity);
            }
            context.startActivity(intent);
        }
    }

    public static void startOpenAdvertActivity(Context context, Advert advert) {
        Intent intent = new Intent();
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
        intent.setClass(context, OpenAdvertActivity.class);
        intent.putExtra("KEY_OPEN_ADVERT_KEY", advert);
        context.startActivity(intent);
    }

    public static void startVipServiceH5(Context context) {
        // The title is a literal; the page opens through gotoHtml.
        String title = "会员服务协议";
        gotoHtml(context, "https://pages.example/member-service-agreement.php", title);
    }

    public static void startVipPrivacyPolicyH5(Context context){
        String title = context.getResources().getString(StringRes.privacyPolicy);
        gotoHtml(context, "https://pages.example/privacy-policy.php", title);
    }

    public static void startWxkServiceH5(Context context) {
        String title = context.getResources().getString(StringRes.wxkServiceAgreement);
        gotoHtml(context, "https://pages.example/partner-service-agreement.php", title);
    }


    public static void startWxkServiceH5(Context context, boolean openUseDeviceBrowser) {
        // Same device-browser choice as startPrivacyPolicyH5, for the service agreement URL.
        if (openUseDeviceBrowser) {
            DeviceUtil.openUrl(context, "https://pages.example/partner-service-agreement.php");
        } else {
            startWxkServiceH5(context);
        }
    }

    /**
     * 启动分享邀请码页面
     *
     * @param context
     */
    public static void startShareInvitedCodeActivity(Context context,  Boolean wxSmall,final String pageSource) {
        Intent intent = new Intent(context, ShareInvitedCodeActivity.class);
        // showWxSmall is put only when wxSmall is non-null, so the receiving page can tell "not
        // given" from false.
        if (wxSmall !=null){
            intent.putExtra("showWxSmall",wxSmall);
        }
        intent.putExtra("pageSource",pageSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 启动旧版邀请码页
     * @param context
     */
    public static void startOldInviteCodeActivity(Activity context){
        Intent intent = new Intent(context, VipNewInviteCodeActivity.class);
        // Started directly from the given Activity with no extras.
        context.startActivity(intent);
    }


    public static void startLocalVideoActivityIntent(Context context, String localVideoPath, String videoImagePath, String from) {
        Intent intent = new Intent(context, LocalVideoPlayActivity.class);
        // Local and remote video pages read the same three extra keys; only the target activity
        // differs.
        intent.putExtra("video_url", localVideoPath);
        intent.putExtra("video_cover_image", videoImagePath);
        intent.putExtra("video_from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startVideoActivityIntent(Context context, String videoUrl, String videoImagePath, String from) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_cover_image", videoImagePath);
        intent.putExtra("video_from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取收益详情
     *
     * @param apiCallback
     */
    public static void getMeiTuanUnionProfitDetail(BaseApiCallback apiCallback) {
        BaseApiParam baseApiParam = new BaseApiParam();
        MainManager.getMeituanOrderSummary(apiCallback, baseApiParam);
    }

    /**
     * 美团联盟活动列表--分页
     *
     * @param apiCallback
     */
    public static void getMeiTuanUnionActList(long nextPageOffset, BaseApiCallback apiCallback) {
        MeiTuanUnionActListParam baseApiParam = new MeiTuanUnionActListParam();
        // The offset comes from the caller and is used for paging.
        baseApiParam.nextPageOffset = nextPageOffset;
        MainManager.getMeituanActList(apiCallback, baseApiParam);
    }


    /**
     * 开启StrictMode模式
     */
    private static void initStrictMode() {
        // Re-reads the switch, so this does nothing when the switch has turned off since
        // initAllConfig captured it.
        if (!AppConfig.getInstance().isSwitchOn()) return;

        // A thread policy applies to the thread that sets it, here the task thread of
        // initAllConfig. Violations are only logged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());

        // API data monitoring is registered only in test mode.
        if (AppConfig.getInstance().testMode) {
            MainController.getInstance().startApiDataMonite();
        }


        // On Android N and above, a VmPolicy built with no detection options is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * 开始监控API接口的请求数据
     */
    public void startApiDataMonite() {
        // startApiDataMonite and stopApiDataMonite register and unregister the same MainManager
        // network callback. The observer methods below read the data it collects.
        MainManager.getInstance().registerNetworkCallback();
    }

    public void stopApiDataMonite() {
        MainManager.getInstance().unregisterNetworkCallback();
    }

    public void stopPeriodTask() {
        // Stops MainManager's heartbeat task.
        MainManager.getInstance().cancelHeartbeat();
    }

    public void addApiDataObserver(Observer observer) {
        MainManager.getInstance().addObserver(observer);
    }

    public void deleteApiDataObserver(Observer observer) {
        MainManager.getInstance().removeObserver(observer);
    }

    public void clearApiDataList() {
        MainManager.getInstance().clearApiDataList();
    }

    // 获取监控到的接口数据
    public List<ApiDataEntity> getApiDataList() {
        // Returns whatever MainManager has recorded while monitoring is on.
        return MainManager.getInstance().getApiDataEntries();
    }

    private static void fixWebViewCrash(Context context) {
        // Only delegates to WebViewDataCleaner; initAllConfig calls it during startup.
        WebViewDataCleaner.clearWebViewDataOnUpgrade(context);
    }

    // 提现成功页
    public static Intent startWithdrawSuccessActivity(Context context) {
        Intent ItemViewIntent = new Intent(context, WithDrawSuccessActivity.class);
        if (!(context instanceof Activity)) {
            ItemViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return ItemViewIntent;
    }

    /*营销日历页面*/
    public static Intent getMarketingCalendarActivityIntent(Context context) {
        Intent ItemViewIntent = new Intent(context, MarketingCalendarActivity.class);
        // The flag is put as the string "0", not as a boolean.
        ItemViewIntent.putExtra("isNeedLogin","0");
        if (!(context instanceof Activity)) {
            ItemViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return ItemViewIntent;
    }

    // 启动团队详情
    public static Intent getTeamDetailActivityIntent(Context context) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 启动锁粉页
    public static Intent getLockedFansActivityIntent(Context context) {
        Intent intent = new Intent(context, LockedFansActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 启动绑定页面
    public static Intent getUserInfoVerifyActivityIntent(Context context, boolean bindMobile) {
        Intent intent = new Intent(context, UserInfoVerifyActivity.class);
        // The receiver reads "bind_mobile" to choose its binding mode.
        intent.putExtra("bind_mobile", bindMobile);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 支持的银行卡页面
    public static Intent getAllSupportBankCardIntent(Context context) {
        Intent intent = new Intent(context, AllSupportActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 新增银行卡页面
    public static Intent getGongMallAddBankIntent(Context context) {
        Intent intent = new Intent(context, GongMallAddBankCardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 确认提现页面
    public static Intent getGongMallAddBankCardIntent(Context context) {
        Intent intent = new Intent(context, GongMallConfirmWithdrawActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 注册广播接收器
     */
    private static void registerBroadcastReceive() {
        // Only a FinalApplication registers receivers; any other application type is left alone.
        if (AppContext.getInstance().getApplication() instanceof FinalApplication) {
            FinalApplication application = (FinalApplication) AppContext.getInstance().getApplication();
            application.registerBroadcastReceive();
        }
    }


    /**
     * 获取商品配置
     */
    public static void getGoodsConfig() {
        MainController.getConfigGoods(new BaseApiCallback() {
            @Override
            public void onSuccess(Object result, int retCode, String retMsg) {
                ConfiGoodsEntity goodsEntity;
                // The result is accepted only when it has the right type and retCode is 1;
                // anything else leaves AppConfig.goodsConfig as it was.
                if (result instanceof ConfiGoodsEntity && retCode == 1) {
                    goodsEntity = (ConfiGoodsEntity) result;
                    AppConfig.goodsConfig = goodsEntity;
                    // Stored in the cross-process store so that other processes of the app can
                    // read the native-detail switch.
                    KvStore.getCrossProcess().setBool("KEY_DETAIL_CONFIG", goodsEntity.goodsLandNativeSwitchOn);
                    if (goodsEntity.goodsUrlRegExList != null && goodsEntity.goodsUrlRegExList.size() > 0) {
                        // The regex list is joined with "$", so ["a","b"] is stored as "a$b". An
                        // empty or null list skips the write and keeps any earlier stored value.
                        String regularString = TextUtils.join("$", goodsEntity.goodsUrlRegExList);
                        KvStore.getCrossProcess().setString("KEY_DETAIL_REGULARSTRING", regularString);
                    }
                }
            }

            // Failures are ignored, so AppConfig.goodsConfig stays null.
            @Override
            public void onFailed(Object errorData, int serviceErrorCode, String errorMsg) {

            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {

            }
        });

    }

    public static void checkDeeplinkAndJump(Context context, boolean canClear) {
        FinalApplication application = (FinalApplication) BaseApplication.getAppContext();
        // Nothing happens unless the application has flagged a pending deep-link jump.
        boolean isNeedJump = application.isIsNeedJump();
        if (isNeedJump) {
            DeepLinkJumpEntity deepLinkJumpEntity = application.getDeepLinkJumpEntity();
            if (null != deepLinkJumpEntity) {
                DeepLinkJumpController.pageJump(context, deepLinkJumpEntity.path, deepLinkJumpEntity.getJsonQuery());
                // The stored deep link is reset only when canClear is false; with true it stays
                // pending.
                if (!canClear) {
                    if (null != application) {
                        application.resetDeepLink();
                    }
                }
            }
        }
    }

    public static void checkPushAndJump(Context context) {
        FinalApplication application = (FinalApplication) BaseApplication.getAppContext();
        boolean isNeedJump = application.isIsPushNeedJump();
        if (isNeedJump) {
            PushMsgEntity pushMsgEntity = application.getPushMsgEntity();
            if (null != pushMsgEntity) {
                // After dispatch, the pending push jump is always reset, so it runs at most once.
                PushMessageRouter.dispatchPushType(context, pushMsgEntity);
                if (null != application) {
                    application.resetPushJump();
                }
            }
        }
    }

    /**
     * 初始化log数据实体类
     */

    public static void initLogDataImpl() {

        // Only delegates logger setup to MainManager.
        MainManager.initLogger();
    }

    /**
     * Receives the context after a successful login.
     */
    public interface ILoginCallback {
        void onLoginSucceed(Context context);
    }

    /**
     * requestDetailInfo calls handleOldStyle with an API code, or -1, when the detail is
     * unavailable, and actionEventHandle after routing to the native page.
     */
    public interface INavitvePageInterface {
        void handleOldStyle(int type);

        void actionEventHandle();
    }

    public static void setAgreedPrivacy(boolean agreedPrivacy) {
        // The flag is written before monitoring and tracking are switched, so both follow the new
        // value.
        MainController.agreedPrivacy = agreedPrivacy;
        ApiRequestMonitor.setEnabled(MainController.agreedPrivacy);
        EventTracker.setDisabled(!MainController.agreedPrivacy);
    }

    public static boolean isAgreedPrivacy() {
        return agreedPrivacy;
    }

    public static boolean isAllConfigInited() {
        return isAllConfigInited;
    }

    public static class CordovaH5ActivityBuilder {
        /**
         * The getters return these defaults whenever the matching field is null or empty.
         */
        public static final String DEFAULT_AD_CODE = "";
        public static final String DEFAULT_FROM = "";
        public static final String DEFAULT_NAME = "";
        public static final String DEFAULT_ORIGIN_ID = "";
        public static final int DEFAULT_REQUEST_CODE = -1;
        public static final String DEFAULT_SCHEME_CODE = "";
        public static final String DEFAULT_TITLE = "";

        private Context context;
        private String url;
        private String title;
        private String name;
        private String from;
        private String action;
        private int positionId;
        private String adCode;
        private int requestCode;
        private String schemeCode;
        private String originId;
        private MainJumpEntity mainJumpEntity;

        /**
         * Returned raw by getSupportShare, so it may be null in the intent.
         */
        private String supportShare;

        private String entranceInfo;

        public CordovaH5ActivityBuilder(Context context, String url) {
            // Stores the context and URL through the setters; every other field keeps its Java
            // default until set.
            this.setContext(context).setUrl(url);
        }

        public CordovaH5ActivityBuilder build() {
            // Returns this without checks; getIntent does all the work.
            return this;
        }

        public String getTitle() {
            // The String getters replace null or empty with the matching default.
            return TextUtils.isEmpty(title) ? DEFAULT_TITLE : title;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
        }

        public String getFrom() {
            return TextUtils.isEmpty(from) ? DEFAULT_FROM : from;
        }

        public String getAction() {
            return TextUtils.isEmpty(action) ? "" : action;
        }

        public CordovaH5ActivityBuilder setSupportShare(String supportShare) {
            this.supportShare = supportShare;
            return this;
        }

        public String getSupportShare() {
            return supportShare;
        }

        public String getAdCode() {
            return TextUtils.isEmpty(adCode) ? DEFAULT_AD_CODE : adCode;
        }

        public int getPositionId() {
            // Defaults to 0 when never set.
            return positionId;
        }

        public int getRequestCode() {
            // Defaults to 0 rather than DEFAULT_REQUEST_CODE when setRequestCode is never called.
            return requestCode;
        }

        public String getSchemeCode() {
            return TextUtils.isEmpty(schemeCode) ? DEFAULT_SCHEME_CODE : schemeCode;
        }

        public String getOriginId() {
            return TextUtils.isEmpty(originId) ? DEFAULT_ORIGIN_ID : originId;
        }


        public CordovaH5ActivityBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CordovaH5ActivityBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CordovaH5ActivityBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CordovaH5ActivityBuilder setName(String name) {
            this.name = name;
            return this;

        }

        public CordovaH5ActivityBuilder setFrom(String from) {
            this.from = from;
            return this;

        }

        public CordovaH5ActivityBuilder setAction(String action) {
            this.action = action;
            return this;

        }

        public CordovaH5ActivityBuilder setAdCode(String adCode) {
            this.adCode = adCode;
            return this;

        }

        public CordovaH5ActivityBuilder setPositionId(int positionId) {
            this.positionId = positionId;
            return this;
        }

        public CordovaH5ActivityBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public CordovaH5ActivityBuilder setSchemeCode(String schemeCode) {
            this.schemeCode = schemeCode;
            return this;
        }

        public CordovaH5ActivityBuilder setOriginId(String originId) {
            this.originId = originId;
            return this;
        }

        public CordovaH5ActivityBuilder setMainJumpEntity(MainJumpEntity mainJumpEntity) {
            this.mainJumpEntity = mainJumpEntity;
            return this;
        }

        public CordovaH5ActivityBuilder setEntranceInfo(String entranceInfo) {
            this.entranceInfo = entranceInfo;
            return this;
        }

        public String getEntranceInfo() {
            return entranceInfo;
        }

        public Intent getIntent() {
            // Always targets SpecialCordovaWebActivity, with the same non-Activity flag rule as
            // the other builders.
            final Intent intent = new Intent(context, SpecialCordovaWebActivity.class);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            final String name = getName();
            Map<String, String> params = new HashMap<String, String>();
            // A user name is added to the URL parameters only when one was set.
            if (!TextUtils.isEmpty(name)) {
                try {
                    // 用户名Base64编码后再URL编码
                    final String base64Name = Base642.encode(name.getBytes());
                    // The name is Base64-encoded and then URL-encoded. Any exception is logged and
                    // the name is left out, so the intent is still built.
                    params.put("userName", URLEncoder.encode(base64Name));
                } catch (Exception e) {
                    Log.w(MainController.class.getSimpleName(), "", e);
                }
            }
            // Each getIntent call makes a new UUID, so two calls on one builder give different
            // page ids. The id goes both into an extra and into the URL.
            String pageId = UUID.randomUUID().toString();
            intent.putExtra("KEY_PAGE_ID", pageId);

            // The URL carries the extra parameters and the page id, and the result is stored under
            // the same key that getForNativeWebIntent uses.
            String tmpUrl = UrlUtils.addParamsWithPageId(url, params, pageId);
            intent.putExtra("KEY_VIPLOGIN_CHALLENGE", tmpUrl);
            intent.putExtra("KEY_TITLE_WEB", getTitle());
            intent.putExtra("action", getAction());
            intent.putExtra("CORDOVA_H5_ADCODE", getAdCode());
            intent.putExtra("CORDOVA_H5_SCHEMECODE", getSchemeCode());
            intent.putExtra("CORDOVA_H5_ORIGINID", getOriginId());
            intent.putExtra("CORDOVA_H5_FROM", getFrom());
            intent.putExtra("isSupportShare", getSupportShare());

            intent.putExtra("KEY_CORDOVA_H5_ENTRANCEINFO", getEntranceInfo());
            intent.putExtra("positionId", getPositionId());
            intent.putExtra("key_jumo_data", mainJumpEntity);
            // FLAG_ACTIVITY_MULTIPLE_TASK works together with NEW_TASK, so each launch from a
            // non-Activity context can open a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            return intent;
        }

        public void startActivity() {
            // A URL rejected by WebViewUrlGuard opens nothing; getIntent itself does not run this
            // check.
            if(!WebViewUrlGuard.checkNavigation(context, url, "CordovaH5ActivityBuilder")) return;
            context.startActivity(getIntent());
        }

        public void startActivityForResult() {
            if(!WebViewUrlGuard.checkNavigation(context, url, "CordovaH5ActivityBuilder")) return;
            // Only an Activity context can deliver a result, so with any other context nothing
            // starts after the guard passes.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(getIntent(), requestCode);
            }
        }

    }


    public static void startShare(Activity context, BaseSpreadEntity entity, String linkUrl, int shareMask) {
        // A null entity does nothing; otherwise the share fields are copied one by one into a new
        // ShareStartEntity.
        if (entity == null) return;
        ShareStartEntity shareStartEntity = new ShareStartEntity();
        shareStartEntity.originid = entity.originid;
        shareStartEntity.ad_code = entity.adcode;
        shareStartEntity.shareAppKey = entity.schemeCode;         //分享appkey
        shareStartEntity.title = entity.shareTitle;           //分享标题
        shareStartEntity.desc = entity.description;                 //分享描述
        shareStartEntity.imageURL = entity.shareImgUrl;       //分享图片
        shareStartEntity.linkUrl = linkUrl;                     //分享链接
        shareStartEntity.shareMask = shareMask;
        shareStartEntity.rebateData = entity.rebateData;
        shareStartEntity.channel = entity.channel;
        shareStartEntity.path = entity.wxXiaochengxuUrl;
        shareStartEntity.isEnableWxMiniPro = entity.isEnableWxMiniPro;
        shareStartEntity.shareStyle = entity.shareStyle;
        shareStartEntity.multiImgPathList = entity.multiImgPathList;
        shareStartEntity.productid = entity.productId;
        shareStartEntity.promotion_type = entity.promotion_type;
        shareStartEntity.poster_style = entity.poster_style;
        shareStartEntity.extendEventObject = entity.extendEventObject;
        shareStartEntity.miniProgramImgUrl = entity.miniProgramImgUrl;
        shareStartEntity.shareType = entity.shareType;
        shareStartEntity.entryId = entity.entryId;
        // The entity's shareType is passed both inside the entity and as a separate argument.
        ShareReporter.startShare(context, shareStartEntity, shareStartEntity.shareType);
    }

    public static void startShare(Activity context, BaseSpreadEntity entity, String linkUrl, int shareMask, CpEvent tracker, IShareTaskListener touchListener) {
        if (entity == null) return;
        // With no listener, the full four-argument overload is used instead.
        if (touchListener == null) {
            startShare(context, entity, linkUrl, shareMask);
            return;
        }

        // Copies only the basic share fields; originid, ad_code, shareStyle, multiImgPathList,
        // productid, poster_style and entryId are left unset here.
        ShareStartEntity shareStartEntity = new ShareStartEntity();
        shareStartEntity.shareAppKey = entity.schemeCode;         //分享appkey
        shareStartEntity.title = entity.shareTitle;           //分享标题
        shareStartEntity.desc = entity.description;                 //分享描述
        shareStartEntity.imageURL = entity.shareImgUrl;       //分享图片
        shareStartEntity.linkUrl = linkUrl;                     //分享链接
        shareStartEntity.shareMask = shareMask;
        shareStartEntity.rebateData = entity.rebateData;
        shareStartEntity.path = entity.wxXiaochengxuUrl;
        shareStartEntity.channel = entity.channel;
        shareStartEntity.isEnableWxMiniPro = entity.isEnableWxMiniPro;
        shareStartEntity.miniProgramImgUrl = entity.miniProgramImgUrl;
        shareStartEntity.shareType = entity.shareType;
        ShareReporter.startShare(context, shareStartEntity, shareStartEntity.shareType);
    }


    /**
     * 获取转链信息
     */
    public static void getTransferInfo(BaseApiCallback apiCallback) {
        // Only delegates to MainManager.getTransferInfo; the callback receives the result.
        MainManager.getTransferInfo(apiCallback);
    }
}
