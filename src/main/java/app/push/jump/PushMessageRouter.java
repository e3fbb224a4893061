/*
 * Routes a received push message to an app screen and records where it went. dispatchPushType is
 * the entry point: it clears any pending login callback, drops a null message, and hands type 1 to
 * dispatchPushCategory. dispatchPushCategory switches on the message category, reads optional JSON
 * from the data string with Gson or org.json, and opens a page through JumpIntentController or
 * UrlRouterManager. It then reports the outcome through trackPushRoute and closes the
 * NotificationActionActivity that hosted the push. The login-gated and product-detail categories
 * instead close that activity on their own paths, sometimes only inside user-info callbacks. State
 * shared across calls is the static login callback held by VipAccountLoginActivity.
 */
package app.push.jump;

import share.ProductListIntents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.utils.DebugLog;
import com.jalsalia.vswxk.main.VipPush.activity.NotificationActionActivity;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.model.entity.UrlEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.jump.CategoryOrSearchProductEntity;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.jump.ShowStationNewsEntity;
import com.jalsalia.vswxk.main.model.jump.ShowWvJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;
import com.jalsalia.vswxk.main.ui.activity.OrderListActivity;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.rebate.model.entity.PushUrlEntity;
import com.jalsalia.vswxk.table.ui.activity.IncomeDetailListActivity;
import com.jalsalia.vswxk.table.ui.activity.WithdrawRecordActivity;

import java.util.ArrayList;

import app.res3.SessionUtils;
import app.res2.StringRes;

import org.json.JSONObject;

/**
 * 推送消息路由处理类
 */
public abstract class PushMessageRouter {

    /**
     * 推送跳转
     *
     * @param context 跳转的上下文
     * @param model   推送消息的内容
     */
    public static void dispatchPushCategory(Context context, PushMsgEntity model) {
        // A null context falls back to the application context. That context is never a
        // NotificationActionActivity, so every closing step below does nothing for it. In category
        // 340 it is not an Activity either, so only the main screen is opened.
        if (null == context) {
            context = BaseApplication.getAppContext();
        }

        Context context_fix = context;
        // The raw data string is kept unchanged in parameters so the tracking call reports exactly
        // what was received, whatever the branches below parse from it.
        int receivedType = model.category;
        String parameters = model.data;
        // 1：成功，0：解析失败，-1：解析失败或未知类型
        int status = 1;
        // Each case sets status only on its own failure paths, so a case that opens nothing can
        // still report 1. Categories not listed here fall to default and report -1.
        switch (receivedType) {
            case 100:   //首页
            case 892:   //首页的指定频道（如果没有指定频道，跳到首页）
                // Categories 100 and 892 share this path. A missing or malformed payload leaves
                // the entity null, and the app still routes to the plain home page instead of
                // failing.
                GoHomeJumpEntity goHomeJumpEntity = null;
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        goHomeJumpEntity = new Gson().fromJson(model.data, GoHomeJumpEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = -1;
                    }
                }

                UrlRouterParams urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://main/home";
                // Only category 892 reads homeTabType; for 100 a parsed tab is ignored. Example:
                // 892 with a parsed, non-empty homeTabType adds it as destUrl, while 892 with
                // empty data opens home with no destUrl.
                if (goHomeJumpEntity != null && receivedType == 892 && !TextUtils.isEmpty(goHomeJumpEntity.homeTabType)) {
                    urlRouterParams.getParamMap().put("destUrl", goHomeJumpEntity.homeTabType);
                }
                // isFromPush is added on every home route, including when parsing failed.
                urlRouterParams.getParamMap().put("isFromPush", Boolean.TRUE);
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 120:   //我的优惠券
                JumpIntentController.pageJumpActor(JumpIntentController.getCouponActivityIntent(context_fix), context_fix);
                break;
            case 121:   //邀新送好礼
                JumpIntentController.pageJumpActor(JumpIntentController.getInviteActivityIntent(context_fix), context_fix);
                break;
            case 200:// 素材
                UrlRouterManager.getInstance().startRoute(context_fix, "wxkrouter://main/material");
                break;
            case 300:   //收入
                UrlRouterManager.getInstance().startRoute(context_fix, "wxkrouter://main/income");
                break;
            case 340:   //我的收入
                // Category 340 builds a stack of intents. The main activity on the income tab
                // always goes first, and at most one detail screen may be placed on top of it.
                ArrayList<Intent> list = new ArrayList<>();
                list.add(JumpIntentController.getStartMainActivityIntent(context_fix, AppStartupManager.getInstance().getTabByName("income")));

                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        PushUrlEntity pushUrlModel = new Gson().fromJson(model.data, PushUrlEntity.class);
                        if (pushUrlModel != null) {
                            String url = pushUrlModel.url;
                            // A detail screen is added only when the context is an Activity and
                            // the url is non-empty, even when the chosen target is a native screen
                            // that does not use the url.
                            if (context_fix instanceof Activity) {
                                if (!TextUtils.isEmpty(url)) {
                                    // The flags are checked in a fixed order and the first one
                                    // equal to "1" wins. Example: orderNative "1" together with
                                    // incomeNative "1" opens only OrderListActivity. When no flag
                                    // matches, the url opens in a web page.
                                    if (TextUtils.equals(pushUrlModel.orderNative, "1")) {
                                        list.add(new Intent(context_fix, OrderListActivity.class));
                                    } else if (TextUtils.equals(pushUrlModel.applyRecordNative, "1")) {
                                        list.add(new Intent(context_fix, WithdrawRecordActivity.class));
                                    } else if (TextUtils.equals(pushUrlModel.incomeNative, "1")) {
                                        list.add(new Intent(context_fix, IncomeDetailListActivity.class));
                                    } else {
                                        list.add(JumpIntentController.getForCordovaWebIntent(context_fix, url, "", ""));
                                    }

                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = 0;
                    }
                }
                // The list always holds at least the income-tab intent, so empty or malformed data
                // still lands the user on that tab.
                JumpIntentController.pageJumpActor(list, context_fix, null);
                break;
            case 400: // 个人中心
                UrlRouterManager.getInstance().startRoute(context_fix, "wxkrouter://main/user_center");
                break;
            case 600:   //特卖详情
                // Category 600 opens a sale detail. The parsed entity has originid and destUrlType
                // overwritten before the intent is built, so any values in the payload for those
                // fields are discarded.
                MainJumpEntity destination = null;
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        destination = new Gson().fromJson(model.data, MainJumpEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = 0;
                    }
                }

                if (destination != null) {
                    destination.originid = "35";
                    destination.destUrlType = 1;
                    JumpIntentController.pageJumpActor(MainJumpController.getSpecialWebActivityIntent(context_fix, destination), context_fix);
                } else {
                    // 没有跳转数据时，跳转到首页
                    JumpIntentController.pageJumpActor(JumpIntentController.getStartMainActivityIntent(context_fix, AppStartupManager.getInstance().getTabByName("home")), context_fix, false);
                }
                break;
            case 610:   //商品详情
                // Category 610 closes the notification activity on every path itself, because the
                // shared close at the end returns early for it. On success, routeToProductDetail
                // closes it right after routing.
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        MainJumpEntity model1 = new Gson().fromJson(model.data, MainJumpEntity.class);
                        if (model1 != null) {
                            model1.originid = "35";
                            jumpToMainJumpDetail(context_fix, model1);
                        } else {
                            // A payload that parses to null, such as the JSON literal null,
                            // reports status 0, the same as a syntax error. Empty data opens
                            // nothing but keeps status 1.
                            status = 0;
                            // 关闭推送Activity
                            if (context_fix instanceof NotificationActionActivity) {
                                ((NotificationActionActivity) context_fix).finish();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = 0;
                        // 关闭推送Activity
                        if (context_fix instanceof NotificationActionActivity) {
                            ((NotificationActionActivity) context_fix).finish();
                        }
                    }
                } else {
                    // 关闭推送Activity
                    if (context_fix instanceof NotificationActionActivity) {
                        ((NotificationActionActivity) context_fix).finish();
                    }
                }
                break;
            case 710:   //个人资料需要登录
                // Categories 710 and 720 need a logged-in user. Their helpers either fetch user
                // info now or register a post-login callback, and they close the notification
                // activity themselves.
                jumpPersonalInfoWithLogin(context_fix);
                break;
            case 720:   //账户信息需要登录
                jumpAccountInfoWithLogin(context_fix);
                break;
            case 750:   // 分类类目
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        // Only the category id and name are copied into a new CategoryNode. Other
                        // fields of the payload are not used for the product-list intent.
                        CategoryOrSearchProductEntity categoryOrSearchProductEntity = new Gson().fromJson(model.data, CategoryOrSearchProductEntity.class);
                        if (null != categoryOrSearchProductEntity) {
                            FindProductModel findProductModel = new FindProductModel();
                            CategoryNode categoryNode = new CategoryNode();
                            categoryNode.categoryId = categoryOrSearchProductEntity.categoryID;
                            categoryNode.name = categoryOrSearchProductEntity.categoryName;
                            findProductModel.categoryNode = categoryNode;
                            Intent intent = ProductListIntents.newFindGoodsIntent(context_fix, findProductModel);
                            JumpIntentController.pageJumpActor(intent, context_fix, false);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = -1;
                    }
                }
                break;
            case 760:   // 特卖商品搜索
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        CategoryOrSearchProductEntity categoryOrSearchProductEntity = new Gson().fromJson(model.data, CategoryOrSearchProductEntity.class);
                        if (null != categoryOrSearchProductEntity) {
                            FindProductModel model1 = new FindProductModel();
                            // The search keyword comes from the payload, but the adCode is a fixed
                            // value set by this code for every category 760 push.
                            model1.keyWord = categoryOrSearchProductEntity.keyword;
                            model1.adCode = "6upyjx51";
                            Intent intent = ProductListIntents.newProductFilterIntent(context_fix, model1);
                            JumpIntentController.pageJumpActor(intent, context_fix, false);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        status = -1;
                    }
                }
                break;
            case 770: //webview控制器
                ShowWvJumpEntity showWvJumpModel = null;
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        // Unlike the other parse failures, this one is not printed. It only sets
                        // status -1 and leaves the model null, so no page opens.
                        showWvJumpModel = new Gson().fromJson(model.data, ShowWvJumpEntity.class);
                    } catch (JsonSyntaxException e) {
                        status = -1;
                    }
                }

                // The url is opened through the help-and-feedback intent builder only when it is
                // non-empty. Otherwise nothing opens and the activity is still closed at the end.
                if (showWvJumpModel != null && !TextUtils.isEmpty(showWvJumpModel.url)) {
                    JumpIntentController.pageJumpActor(JumpIntentController.getHelpAndFeedBackActivityIntent(context_fix, showWvJumpModel.url), context_fix);
                }
                break;
            case 780:   //意见反馈
                JumpIntentController.pageJumpActor(new Intent(context_fix, OpinionActivity.class), context_fix);
                break;
            case 790:   //联系我们
                UrlRouterManager.getInstance().startRoute(context_fix, "wxkrouter://user/contactus");
                break;
            case 800:
                // Categories 800 and 810 open fixed web pages, with titles read from string
                // resources of the current context.
                JumpIntentController.pageJumpActor(MainController.getHtmlIntent(context_fix, "https://promo.mall.example/YJCxOQ_e-WNcdDbmxSelsg.php?wapid=mst_100102668&_src=mst&extra_banner=115102668&nova=1&nova_platform=1&mst_page_type=guide", context_fix.getResources().getString(StringRes.practiceGuideTitle)), context_fix);
                break;
            case 810:   //新手引导
                JumpIntentController.pageJumpActor(MainController.getHtmlIntent(context_fix, "https://promo.mall.example/PEf-sj1UHGIsEU0Jh_e7Tw.php?wapid=mst_100112133&_src=mst&extra_banner=115112133&nova=1&nova_platform=1&mst_page_type=guide", context_fix.getResources().getString(StringRes.newbieGuideTitle)), context_fix);
                break;
            case 830:   //消息首页
                if (!TextUtils.isEmpty(model.data)) {
                    // The message home opens only when data is non-empty, but the content of data
                    // is never read; the screen always gets the argument 3.
                    JumpIntentController.pageJumpActor(JumpIntentController.getMessageV2Intent(context_fix, 3), context_fix);
                }
                break;
            case 840:   //消息详情
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        ShowStationNewsEntity stationNewsModel = new Gson().fromJson(model.data, ShowStationNewsEntity.class);
                        // The parsed msgType, subType and title select the sub-message screen. A
                        // null parse result falls back to the home tab. A syntax error opens
                        // nothing, and status stays 1.
                        if (null != stationNewsModel) {
                            JumpIntentController.pageJumpActor(MessageController.startSubMessageIntentBySubtype(context_fix, stationNewsModel.msgType, stationNewsModel.subType, stationNewsModel.title), context_fix);
                        } else {
                            JumpIntentController.pageJumpActor(JumpIntentController.getStartMainActivityIntent(context_fix, AppStartupManager.getInstance().getTabByName("home")), context_fix);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 850:   // 推广历史记录
                JumpIntentController.pageJumpActor(MainController.getPromoteHistoryIntent(context_fix), context_fix);
                break;
            case 860:   // 素材列表
                UrlRouterManager.getInstance().startRoute(context_fix, "wxkrouter://main/material");
                break;
            case 870:   // 分享赚钱优惠券
                // The coupon intent is built before parsing, so it still opens with no extras when
                // data is empty or invalid JSON.
                Intent intent = MainController.startSurprisedCouponActivity(context_fix);
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(model.data);
                        String[] tabFragmentTypes = new String[]{"today_distributed", "new_forecast", "mission_rewards"};
                        int tab = jsonObject.optInt("tab", 0);
                        // The tab index is clamped to the three names above. Example: tab 2
                        // selects "mission_rewards", while -1, 5 or a missing tab (optInt default
                        // 0) select "today_distributed".
                        tab = tab >= 0 && tab < tabFragmentTypes.length ? tab : 0;
                        intent.putExtra("selected_tab", tabFragmentTypes[tab]);
                        // optString returns an empty string for a missing key, so both extras are
                        // always strings once parsing succeeds.
                        intent.putExtra("adCode", jsonObject.optString("adCode"));
                        intent.putExtra("isSupportShare", jsonObject.optString("isSupportShare"));
                    } catch (Exception e) {
                        Log.e(PushMessageRouter.class.getSimpleName(), "", e);
                    }
                }
                JumpIntentController.pageJumpActor(intent, context_fix);
                break;
            case 880:
                JumpIntentController.pageJumpActor(MainController.startSuperCouponActivity(context_fix), context_fix);
                break;
            case 891: // 我的提醒
                // urlRouterParams is the variable declared in the home case. It shares the switch
                // block's scope, so each case that uses it must assign a fresh instance before
                // use, as this one does.
                urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://main/my_remind";
                urlRouterParams.getParamMap().put("ORIGIN_ID", "3");
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 893: // 特卖分类频道
                urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://main/discovery_channel";
                try {
                    if (!TextUtils.isEmpty(model.data)) {
                        JSONObject jsonObject = new JSONObject(model.data);
                        // The tab name from the payload becomes the default selected tab. Empty or
                        // unparseable data still routes to the channel page without it.
                        urlRouterParams.getParamMap().put("defaultSelectedTabName", jsonObject.optString("tab"));
                    }
                } catch (Exception e) {
                    Log.e(PushMessageRouter.class.getSimpleName(), "", e);
                }
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 894: // 我的订单
                urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://user/order_list";
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 895: // 机器人订单详情
                // Categories 894 to 896 route to fixed pages and pass no parameters from the
                // payload.
                urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://user/robot_order_detail";
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 896: // 新手赚钱
                urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://user/new_user_section";
                UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                break;
            case 900: // 按推送数据中的地址路由
                if (!TextUtils.isEmpty(model.data)) {
                    try {
                        urlRouterParams = new UrlRouterParams();
                        // The page url is taken verbatim from the payload. Any exception,
                        // including a null parse result, is caught, so nothing is routed while
                        // status stays 1.
                        urlRouterParams.pageUrl = new Gson().fromJson(model.data, UrlEntity.class).url;
                        UrlRouterManager.getInstance().startRoute(context_fix, urlRouterParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                status = -1;
                break;
        }
        // Tracking runs for every category, unknown ones included, before any closing step, so a
        // failed or unknown push is still reported.
        trackPushRoute(status, receivedType, parameters, model.type, model.messageId);

        // 这些类型由各自的跳转逻辑关闭推送Activity
        if (receivedType == 610 || receivedType == 710 || receivedType == 720) {
            return;
        }
        DebugLog.logTagged("PushMessageController", "page jump : pageID = " + model.category);

        // 关闭推送Activity
        if (context_fix instanceof NotificationActionActivity) {
            ((NotificationActionActivity) context_fix).finish();
        }
    }

    /**
     * 根据消息类型，做相应的跳转处理
     *
     * @param context 跳转的上下文
     * @param model   推送消息的内容
     */
    public static void dispatchPushType(Context context, PushMsgEntity model) {
        // The callback is cleared before the null check, so even a null message drops any
        // post-login action registered by an earlier login-gated push.
        VipAccountLoginActivity.setINeedLoginCallbackInterface(null);
        if (null == model) {
            return;
        }

        switch (model.type) {
            case 1:   //分类跳转
                dispatchPushCategory(context, model);
                break;
            // Type 2 is accepted but does nothing, not even closing the notification activity,
            // unlike unknown types.
            case 2:
                break;
            default:
                // 关闭推送Activity
                if (context instanceof NotificationActionActivity) {
                    ((NotificationActionActivity) context).finish();
                }
                break;
        }
    }

    // 需要登录：直接跳转到账户信息的页面
    private static void jumpAccountInfoWithLogin(final Context context) {
        // With a remembered session the page opens after a user-info fetch. Otherwise the target
        // is stored as the login callback, login starts, and the notification activity closes at
        // once. The callback keeps the original context for use after login.
        if (SessionUtils.isRemembered()) {
            jumpToAccountInfo(context);
        } else {
            VipAccountLoginActivity.setINeedLoginCallbackInterface(() -> openAccountInfoAfterLogin(context));
            LoginController.getInstance().startVipLoginActivity(context);
            if (context instanceof NotificationActionActivity) {
                ((NotificationActionActivity) context).finish();
            }
        }
    }

    // 需要登录：直接跳转到修改个人资料的页面
    private static void jumpPersonalInfoWithLogin(final Context context) {
        // Same flow as the account-info helper, but it targets the personal-info page, both
        // directly and through the post-login callback.
        if (SessionUtils.isRemembered()) {
            jumpToPersonalInfo(context);
        } else {
            VipAccountLoginActivity.setINeedLoginCallbackInterface(() -> openPersonalInfoAfterLogin(context));

            LoginController.getInstance().startVipLoginActivity(context);
            if (context instanceof NotificationActionActivity) {
                ((NotificationActionActivity) context).finish();
            }
        }
    }

    // 登录成功：打开账户信息的页面
    private static void openAccountInfoAfterLogin(Context context) {
        // Post-login callback for category 720. It repeats the user-info fetch rather than reusing
        // the login result.
        jumpToAccountInfo(context);
    }

    // 登录成功：打开修改个人资料的页面
    private static void openPersonalInfoAfterLogin(Context context) {
        // Post-login callback for category 710, which fetches user info again before opening the
        // personal-info page.
        jumpToPersonalInfo(context);
    }

    /**
     * 跳转商品详情
     */
    private static void jumpToMainJumpDetail(Context context, MainJumpEntity model) {
        // Category 610 reaches the product page only through this method, which passes the entity
        // on unchanged.
        routeToProductDetail(context, model);
    }

    /**
     * 跳转商品详情
     */
    private static void routeToProductDetail(Context context, MainJumpEntity model) {
        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
        // The whole parsed entity, with originid already set, travels to the product page under
        // the jump_params key.
        urlRouterParams.getParamMap().put("jump_params", model);
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams);

        // 关闭推送Activity
        if (context instanceof NotificationActionActivity) {
            ((NotificationActionActivity) context).finish();
        }
    }

    // 获取用户信息后跳转到修改个人资料的页面
    public static void jumpToPersonalInfo(final Context context) {
        // With a null context nothing is requested. Otherwise the notification activity is closed
        // in both callbacks, whether the fetch succeeds or fails.
        if (context != null) {
            UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
                @Override
                public void onFailed(VipAPIStatus vipAPIStatus) {
                    super.onFailed(vipAPIStatus);
                    // 关闭推送Activity
                    if (context instanceof NotificationActionActivity) {
                        ((NotificationActionActivity) context).finish();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // The page opens only when the result is a UserInfoEntity. Any other result
                    // still closes the notification activity without opening a page.
                    if (o instanceof UserInfoEntity) {
                        UserInfoEntity userInfoEntity = (UserInfoEntity) o;
                        JumpIntentController.pageJumpActor(JumpIntentController.getStartPersonalInfoIntent(context, userInfoEntity), context);
                    }

                    // 关闭推送Activity
                    if (context instanceof NotificationActionActivity) {
                        ((NotificationActionActivity) context).finish();
                    }
                }
            });
        }
    }

    // 获取用户信息后跳转到账户信息的页面
    private static void jumpToAccountInfo(final Context context) {
        // This mirrors jumpToPersonalInfo, but the account-info intent comes from
        // UserInfoController instead of JumpIntentController.
        if (context != null) {
            UserInfoController.getInstance().getUserInfoAndDoSomething(context, new BaseApiCallback() {
                @Override
                public void onFailed(VipAPIStatus vipAPIStatus) {
                    super.onFailed(vipAPIStatus);
                    // 关闭推送Activity
                    if (context instanceof NotificationActionActivity) {
                        ((NotificationActionActivity) context).finish();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // A result that is not a UserInfoEntity opens nothing, but the notification
                    // activity is still closed below.
                    if (o instanceof UserInfoEntity) {
                        UserInfoEntity userInfoEntity = (UserInfoEntity) o;
                        JumpIntentController.pageJumpActor(UserInfoController.getInstance().getStartAccountInfoIntent(context, userInfoEntity), context);
                    }

                    // 关闭推送Activity
                    if (context instanceof NotificationActionActivity) {
                        ((NotificationActionActivity) context).finish();
                    }
                }
            });
        }
    }

    /**
     * 统计推送消息类型跳转
     */
    public static void trackPushRoute(int status, int category, String data, int type, String messageId) {
        // Status is sent as a string while category and type stay numbers. A null data or
        // messageId becomes a JSON null through Gson's addProperty. Example: an unknown category
        // 999 is logged with status "-1" and category 999.
        JsonObject params = new JsonObject();
        params.addProperty("status", String.valueOf(status));
        params.addProperty("category", category);
        params.addProperty("parameters", data);
        params.addProperty("type", type);
        params.addProperty("messageId", messageId);
        CpTracker.logEventWithParams("active_weixiangke_push_page_route", params);
    }
}
