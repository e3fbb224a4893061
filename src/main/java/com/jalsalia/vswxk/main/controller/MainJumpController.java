/*
 * Turns a MainJumpEntity into a screen change. pageJump reads the entity's destUrlType code and
 * then does one of four things: it builds a web container intent, maps a short in-app page name to
 * a router URL or an intent, starts a URL route, or asks to open a WeChat mini program. Web pages
 * are built by getSpecialWebActivityIntent through MainController.CordovaH5ActivityBuilder, and
 * in-app pages are started through UrlRouterManager or JumpIntentController. pageJump stores its
 * entity in the static currentJumpH5Paramter, and jumpNativeDetail and the robot-order callback
 * read that field, so they act on the entity of the latest pageJump call. Robot orders and
 * forced-login routes check SessionUtils first and, if there is no session, ask a hosting
 * BaseCommonActivity to log in.
 */
package com.jalsalia.vswxk.main.controller;

import share.ShareApiService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppConstants;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.session.otherplatform.weixin.WXAuth;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.ShareInfoParam;
import com.jalsalia.vswxk.main.ui.activity.RecommendProductActivity;
import com.jalsalia.vswxk.main.ui.activity.SearchCameraActivity;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;
import com.jalsalia.vswxk.utils.JumpRobotUtil;

import app.res3.SessionUtils;
import app.res3.StringRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MainJumpController {
    /**
     * destUrlType codes checked by pageJump. Codes 7 and 9 have no constant here, so entities with
     * those codes, like any other unmatched code, reach pageJump's last branch and open destUrl as
     * a web page when it is non-empty.
     */
    public static final int JUMP_H5 = 1;
    public static final int JUMP_APP = 2;
    public static final int JUMP_CUSOM = 3;
    public static final int JUMP_STORE = 4;
    public static final int JUMP_NATIVE_DETAIL = 5;
    public static final int JUMP_CORDOVA_H5 = 6;
    public static final int JUMP_WX_APPLET = 8;
    public static final int JUMP_WX_WXK_APPLET = 10;
    public static final int JUMP_ROUTE = 11;

    /**
     * Holds the entity of the latest pageJump call by reference, not as a copy. It starts as an
     * empty entity so reads before any pageJump see no null. jumpNativeDetail and the robot-order
     * callback read it, and some paths write back into it.
     */
    private static MainJumpEntity currentJumpH5Paramter = new MainJumpEntity();

    /**
     * Starts the web container for the entity directly from the given context, with no flags added
     * and without going through JumpIntentController.
     */
    public static void JumpToDetails(Context context, MainJumpEntity mainJumpEntity) {
        Intent intent = getSpecialWebActivityIntent(context, mainJumpEntity);
        context.startActivity(intent);
    }

    public static Intent getRecommendProductActivityIntent(Context context) {
        Intent intent = new Intent(context, RecommendProductActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void getShareInfoForAdcodeShare(String landUrl, String adCode, String schemeCode, String productId, BaseApiCallback baseApiCallback) {
        ShareInfoParam param = new ShareInfoParam();
        param.landUrl = landUrl;
        param.adCode = adCode;
        param.schemeCode = schemeCode;
        param.productId = productId;
        // Copies the four values into a request object; the result reaches the caller only through
        // baseApiCallback.
        ShareApiService.getInstance().requestShareInfo(param, baseApiCallback);
    }

    public static Intent getSpecialWebActivityIntent(Context context, MainJumpEntity mainJumpEntity){
        // Builds the web container intent from destUrl and the entity's tracking fields (ad code,
        // scheme code, origin, position, entrance info), with title and name left empty. The
        // entity's isSupportShare is passed as given, with no override from the URL.
        MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(context,
                mainJumpEntity.destUrl);
        builder.setAdCode(mainJumpEntity.adCode)
                .setSchemeCode(mainJumpEntity.schemeCode)
                .setOriginId(mainJumpEntity.originid)
                .setPositionId(mainJumpEntity.positionId)
                .setEntranceInfo(mainJumpEntity.entranceInfo)
                .setTitle("")
                .setName("");
        Intent intent = builder.getIntent();
        intent.putExtra("isSupportShare", mainJumpEntity.isSupportShare);
        return intent;
    }

    public static void gotoSearchCamera(Context context){
        Intent intent = new Intent(context, SearchCameraActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 唤醒微信小程序
     * @param context
     * @param path
     */
    public static void gotoWxApplet(final Context context, final String path) {
        // A null wxUser makes the three-argument overload fall back to its default mini program
        // user name.
        gotoWxApplet(context, path, null);
    }

    /**
     * Bare page names that pageJump's JUMP_APP branch compares against the stripped destUrl; many
     * branches also accept a full wxkrouter URL for the same page.
     */
    public static final String JUMP_APP_HOME = "Home";// 首页
    public static final String JUMP_ROBOT_DETAIL_ORDER = "order_issuing_robot";//机器人派单中

    public static final String JUMP_APP_MATERIAL = "Material";// 素材
    public static final String JUMP_APP_INCOME = "Income";// 收入
    public static final String JUMP_APP_ACTIVITY_LIST = "activityList";// 活动列表
    public static final String JUMP_USER_CENTER = "userCenter";// 我的

    public static final String JUMP_APP_SUPER_COUPON = "redEnvelope";// 超级红包，优惠券
    public static final String JUMP_APP_ACTIVITY = "activity";// 热评活动
    public static final String JUMP_APP_MISSION_REWARDS = "mission_rewards";// 任务奖励
    public static final String JUMP_APP_TODAY_DISTRIBUTED = "today_distributed";//今日派单
    public static final String JUMP_APP_NEW_FORECAST = "new_forecast";//次日预告
    public static final String JUMP_APP_DAY_DAY_COUPON = "dailyRedEnvelope";//每日一抢
    public static final String JUMP_APP_COUPON = "coupon";// 优惠券
    public static final String JUMP_APP_INVITATION = "invitation";// 邀请好友

    public static final String JUMP_APP_TRANSFERLINK = "transferlink";// 链接转换
    public static final String JUMP_APP_PRODUCT_LIST = "productlist";// 上新推荐
    public static final String JUMP_APP_HISTORY = "history";//搜索历史


    public static final String JUMP_APP_MY_COLLECTION = "my_collection";//我的收藏
    public static final String JUMP_APP_MESSAGE_NOTICE = "message_notice";//消息中心
    public static final String JUMP_APP_BIG_BRAND_DAY = "dordaNor";//大牌日
    public static final String JUMP_APP_HOME_TOP_GOODS_LIST_1 = "home";//to class首页的Tab
    public static final String JUMP_APP_MORE_SETTINGS = "moresettings";//更多设置
    public static final String JUMP_APP_UPDATE_CHECK = "updatecheck";//检查更新
    public static final String JUMP_APP_CONTACT_US = "contactus";//联系我们
    public static final String JUMP_APP_CLEAR_CACHE = "clearcache";//清除缓存

    public static final String JUMP_APP_BEST_SELLER = "bestSeller";//最畅销单品
    public static final String JUMP_APP_MEITUAN = "meituanunion";//美团

    public static final String JUMP_APP_COMMON_LANDING = "common_goods_list";//通用商品列表
    public static final String JUMP_APP_ACCOUNT_INFORMATION = "accountInformation";//账号信息

    public static final String JUMP_APP_SUBSCRIBE_GOODS_LIST = "my_remind";//预约商品列表
    public static final String JUMP_APP_FAVORITE = "favorite";
    public static final String JUMP_TIMELINES_REVIEW = "timelines_review";//朋友圈
    /**
     * promote 跳转外部H5及本地页面
     * @param mainJumpEntity
     * @return  boolean pageJump 是否进行过页面路由跳转
     */
    public static boolean pageJump(Context context, MainJumpEntity mainJumpEntity) {
        // A null context falls back to the application context, so every branch below has a
        // context to start from.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        // With a null entity nothing is started and false is returned, before the shared field is
        // touched.
        if(mainJumpEntity == null) return false;
        // Stored by reference, so later edits in this method, such as the destUrl rewrite in the
        // JUMP_APP branch or isSupportShare in the last branch, also land on the caller's entity.
        currentJumpH5Paramter = mainJumpEntity;

        // Plain H5, custom and store types are handled the same way and return true whenever
        // destUrl is non-empty. An empty destUrl falls through every later branch and ends with
        // false.
        if ((mainJumpEntity.destUrlType == JUMP_H5 || mainJumpEntity.destUrlType == JUMP_CUSOM || mainJumpEntity.destUrlType == JUMP_STORE)
                && !TextUtils.isEmpty(mainJumpEntity.destUrl)) {
            // Runs before the isNativeGoodsUrl test on each jump of these types.
            PromoteJumpUtil.getGoodsConfig();
            // Entities marked isFromNative skip the native-goods test and always open as a web
            // page. Others go to the native detail page when the util recognises their URL as
            // goods.
            if(mainJumpEntity.isFromNative){
                JumpIntentController.pageJumpActorNoLogin(getSpecialWebActivityIntent(context, currentJumpH5Paramter), context);
            } else {
                if (PromoteJumpUtil.isNativeGoodsUrl(mainJumpEntity.destUrl)) {
                    jumpNativeDetail(context);
                } else {
                    JumpIntentController.pageJumpActorNoLogin(getSpecialWebActivityIntent(context, currentJumpH5Paramter), context);
                }
            }
            return true;
        }

        // JUMP_APP maps a page name to either a router URL in param.pageUrl or a ready intent. It
        // returns true unless the name is unknown or is one of the names that navigate nowhere
        // here: robot order, update check or clear cache.
        if (mainJumpEntity.destUrlType == JUMP_APP && !TextUtils.isEmpty(mainJumpEntity.destUrl)) {
            boolean isPageJumpUrl = true;
            Intent intent = null;
            UrlRouterParams param = new UrlRouterParams();
            // Parameters are read from the original destUrl before destUrl is replaced by the
            // router manager's parameter-free form, which the name comparisons below then use.
            UrlRouterManager.getInstance().handleUrlParams(mainJumpEntity.destUrl, param);
            mainJumpEntity.destUrl = UrlRouterManager.getInstance().getRealUrlWithOutParams(mainJumpEntity.destUrl);
            if (JUMP_APP_ACTIVITY.equals(mainJumpEntity.destUrl)) {
                intent = JumpIntentController.getHotCommentActivityIntent(context);
            } else if(JUMP_APP_COUPON.equals(mainJumpEntity.destUrl) || "wxkrouter://main/surprised_coupon".equals(mainJumpEntity.destUrl)) {
                //超级红包/优惠券
                param.isNeedLogin = true;
                // The coupon name and its router URL both map to one route that requires login,
                // with entranceInfo passed along.
                param.pageUrl = "wxkrouter://main/surprised_coupon";
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_SUPER_COUPON.equals(mainJumpEntity.destUrl)) {
                intent = MainController.startSuperCouponActivity(context);
                intent.putExtra("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_MEITUAN.equals(mainJumpEntity.destUrl)) {
                intent = MainController.startMeiTuanUnionActivity(context);
            } else if (JUMP_APP_INVITATION.equals(mainJumpEntity.destUrl)) {
                // 邀请好友
                mainJumpEntity.isNeedLogin = "0";
                // isNeedLogin "0" is written on the entity because this branch uses an intent, and
                // the value reaches the page as the isNeedLogin extra near the end of this branch.
                intent = JumpIntentController.getInviteActivityIntent(context);
            } else if (JUMP_APP_TRANSFERLINK.equals(mainJumpEntity.destUrl) || "wxkrouter://main/link_transfer".equals(mainJumpEntity.destUrl)) {
                //转链
                mainJumpEntity.isNeedLogin = "0";
                // The route path uses param.isNeedLogin; the entity value is cleared too, but in
                // this method only intent branches read it.
                param.isNeedLogin = false;
                param.pageUrl = "wxkrouter://main/link_transfer";
                // origin is fixed to "adcode" for every link-transfer jump started here.
                param.getParamMap().put("origin", "adcode");
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_PRODUCT_LIST.equals(mainJumpEntity.destUrl)) {
                // 上新推荐
                intent = MainController.getQDListActivityIntent(context);
                intent.putExtra("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_HISTORY.equals(mainJumpEntity.destUrl)) {
                intent = MainController.getPromoteHistoryIntent(context);
                intent.putExtra("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_ACCOUNT_INFORMATION.equals(mainJumpEntity.destUrl)) {
                //账号信息
                intent = UserInfoController.getInstance().getStartAccountInfoIntent(context);
            } else if (JUMP_APP_CONTACT_US.equals(mainJumpEntity.destUrl) || "wxkrouter://user/contactus".equals(mainJumpEntity.destUrl)) {
                //联系我们
                param.pageUrl = "wxkrouter://user/contactus";
            } else if (JUMP_ROBOT_DETAIL_ORDER.equals(mainJumpEntity.destUrl)) {
                //机器人派单中跳转详情页
                jumpRobotDetailIfNeed(context);
                // Robot orders start their own login check and asynchronous lookup; this branch
                // sets no pageUrl or intent and makes the method return false.
                isPageJumpUrl = false;
            } else if (JUMP_APP_UPDATE_CHECK.equals(mainJumpEntity.destUrl)) {
                //更新检查
                isPageJumpUrl = false;
            } else if (JUMP_APP_CLEAR_CACHE.equals(mainJumpEntity.destUrl)) {
                //清除缓存
                isPageJumpUrl = false;
            } else if (JUMP_APP_MORE_SETTINGS.equals(mainJumpEntity.destUrl) || "wxkrouter://user/setting".equals(mainJumpEntity.destUrl)) {
                //设置
                param.pageUrl = "wxkrouter://user/setting";
            } else if (JUMP_APP_HOME.equals(mainJumpEntity.destUrl) || "wxkrouter://main/home".equals(mainJumpEntity.destUrl)) {
                //首页
                mainJumpEntity.isNeedLogin = "0";
                param.isNeedLogin = false;
                param.pageUrl = "wxkrouter://main/home";
            } else if (JUMP_APP_MATERIAL.equals(mainJumpEntity.destUrl) || "wxkrouter://main/material".equals(mainJumpEntity.destUrl)) {
                //素材
                param.isNeedLogin = false;
                param.pageUrl = "wxkrouter://main/material";
            } else if (JUMP_APP_INCOME.equals(mainJumpEntity.destUrl) || "wxkrouter://main/income".equals(mainJumpEntity.destUrl)) {
                //收入
                param.pageUrl = "wxkrouter://main/income";
            } else if (JUMP_APP_MISSION_REWARDS.equals(mainJumpEntity.destUrl)) {
                //任务奖励
                param.pageUrl = "wxkrouter://main/surprised_coupon";
                param.isNeedLogin = true;
                // selected_tab picks the tab on the shared coupon route; the next-day forecast and
                // today's orders names below follow the same pattern with their own names.
                param.getParamMap().put("selected_tab", JUMP_APP_MISSION_REWARDS);
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);

            } else if (JUMP_APP_NEW_FORECAST.equals(mainJumpEntity.destUrl)) {
                //次日预告
                param.pageUrl = "wxkrouter://main/surprised_coupon";
                param.isNeedLogin = true;
                param.getParamMap().put("selected_tab", JUMP_APP_NEW_FORECAST);
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_TODAY_DISTRIBUTED.equals(mainJumpEntity.destUrl)) {
                //今日派单
                param.pageUrl = "wxkrouter://main/surprised_coupon";
                param.isNeedLogin = true;
                param.getParamMap().put("selected_tab", JUMP_APP_TODAY_DISTRIBUTED);
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_BIG_BRAND_DAY.equals(mainJumpEntity.destUrl)) {
                //大牌日
                mainJumpEntity.isNeedLogin = "0";
                param.pageUrl = "wxkrouter://main/home";
                // The big brand day name and the home tab name both open the home route and pass
                // their own name as destUrl, so the home page receives which section was asked
                // for.
                param.getParamMap().put("destUrl", JUMP_APP_BIG_BRAND_DAY);
            } else if (JUMP_APP_HOME_TOP_GOODS_LIST_1.equals(mainJumpEntity.destUrl)) {
                //to class首页的Tab
                mainJumpEntity.isNeedLogin = "0";
                param.pageUrl = "wxkrouter://main/home";
                param.getParamMap().put("destUrl", JUMP_APP_HOME_TOP_GOODS_LIST_1);
            } else if (JUMP_APP_BEST_SELLER.equals(mainJumpEntity.destUrl) || "wxkrouter://main/rank_list_page".equals(mainJumpEntity.destUrl)) {
                //最畅销单品
                mainJumpEntity.isNeedLogin = "0";
                // Best-seller jumps go to the rank list route with login not required on the
                // entity and entranceInfo passed along.
                param.pageUrl = "wxkrouter://main/rank_list_page";
                param.getParamMap().put("entranceInfo", mainJumpEntity.entranceInfo);
            } else if (JUMP_APP_DAY_DAY_COUPON.equals(mainJumpEntity.destUrl) || "wxkrouter://shopping/daily_red_envelope".equals(mainJumpEntity.destUrl)) {
               // 每日红包
                param.pageUrl = "wxkrouter://shopping/daily_red_envelope";
            } else if (JUMP_APP_COMMON_LANDING.equals(mainJumpEntity.destUrl)) {
                //打开通用商品列表页面
                intent = MainController.getCommonGoodsListLandingIntent(context);
                // The common goods list receives the entity's ad code, tag id, tag goods type and
                // list id as extras.
                intent.putExtra("adCode", mainJumpEntity.adCode);
                intent.putExtra("tagId",mainJumpEntity.tagId);
                intent.putExtra("tagGoodsType",mainJumpEntity.tagGoodsType);
                intent.putExtra("goodsListId",mainJumpEntity.goodsListId);
                intent.putExtra("entranceInfo", mainJumpEntity.entranceInfo);

            } else if (JUMP_APP_SUBSCRIBE_GOODS_LIST.equals(mainJumpEntity.destUrl) || "wxkrouter://main/my_remind".equals(mainJumpEntity.destUrl)) {
                param.pageUrl = "wxkrouter://main/my_remind";
                // The reminder list gets the entity's originid under the key ORIGIN_ID.
                param.getParamMap().put("ORIGIN_ID", mainJumpEntity.originid);

            } else if (JUMP_APP_MY_COLLECTION.equals(mainJumpEntity.destUrl)) {
                param.pageUrl = "wxkrouter://user/my_collection";
            } else if (JUMP_APP_ACTIVITY_LIST.equals(mainJumpEntity.destUrl)) {
                param.pageUrl = "wxkrouter://user/activity_list";
            } else if (JUMP_USER_CENTER.equals(mainJumpEntity.destUrl)) {
                param.pageUrl = "wxkrouter://main/user_center";
            } else if (JUMP_TIMELINES_REVIEW.equals(mainJumpEntity.destUrl)) {
                param.pageUrl = "wxkrouter://main/timelines_review";
            } else if (JUMP_APP_MESSAGE_NOTICE.equals(mainJumpEntity.destUrl)) {
                intent = MessageController.getMessageV2Intent(context, 0);
            } else {
                // Unmatched names set no target in this chain and make the method return false.
                isPageJumpUrl = false;
            }
            // A router URL takes priority over an intent, and each branch sets at most one of
            // them. For example, the settings name sets only pageUrl and the invitation name sets
            // only an intent.
            if(!TextUtils.isEmpty(param.pageUrl)){
                UrlRouterManager.getInstance().startRoute(context, param);
            } else if (intent != null) {
                // isNeedLogin travels as a string extra, so the branches above that set "0" change
                // only this extra, not param.isNeedLogin.
                intent.putExtra("isNeedLogin", mainJumpEntity.isNeedLogin);
                JumpIntentController.pageJumpActor(intent, context);
            }
            return isPageJumpUrl;
        }

        // Native detail opens from the shared entity stored above and returns false even though a
        // route is started.
        if (mainJumpEntity.destUrlType == JUMP_NATIVE_DETAIL) {// 特卖商品详情
            jumpNativeDetail(context);
            return false;
        }

        if (mainJumpEntity.destUrlType == JUMP_CORDOVA_H5) {
            String isSupportShare = "";
            String adCodeFromUrl;
            try {
                // If parsing throws, the share flag keeps its earlier value and the URL ad code
                // becomes an empty string.
                Uri uri = Uri.parse(mainJumpEntity.destUrl);
                isSupportShare = uri.getQueryParameter("isSupportShare");
                adCodeFromUrl = uri.getQueryParameter("adCode");
            } catch (Exception e) {
                e.printStackTrace();
                adCodeFromUrl = "";
            }
            // 链接上的分享开关优先，否则用配置的值
            String supportShare = "1".equals(isSupportShare) || "0".equals(isSupportShare) ? isSupportShare : mainJumpEntity.isSupportShare;
            // A non-empty ad code on the entity wins; otherwise the URL's adCode is used. For
            // example, an empty entity value and a destUrl carrying adCode=A1 give A1.
            String adCode = !TextUtils.isEmpty(mainJumpEntity.adCode) ? mainJumpEntity.adCode : adCodeFromUrl;
            MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(context,
                    mainJumpEntity.destUrl);
            builder.setAdCode(adCode)
                    .setSchemeCode(mainJumpEntity.schemeCode)
                    .setOriginId(mainJumpEntity.originid)
                    .setPositionId(mainJumpEntity.positionId)
                    .setEntranceInfo(mainJumpEntity.entranceInfo)
                    .setTitle("")
                    .setName("");
            Intent intent = builder.getIntent();
            // Worked case for the share flag: isSupportShare=0 in the URL and "1" on the entity
            // give "0". When the parameter is absent, getQueryParameter returns null, which
            // matches neither value, so the entity's flag is used.
            intent.putExtra("isSupportShare", supportShare);
            // Unlike the H5 branch, this path forwards the entity's isNeedLogin and uses
            // pageJumpActor rather than pageJumpActorNoLogin.
            intent.putExtra("isNeedLogin", mainJumpEntity.isNeedLogin);
            JumpIntentController.pageJumpActor(intent, context);
            return true;
        }

        if (mainJumpEntity.destUrlType == JUMP_WX_APPLET) {
            // Mini program jumps only show a confirmation dialog here and return false; the launch
            // happens later in the dialog's right-button handler.
            gotoWxApplet(context, mainJumpEntity.destUrl);
            return false;
        }

        if (mainJumpEntity.destUrlType == JUMP_WX_WXK_APPLET) {
            // Same as type 8 but with an explicit mini program user name instead of the default.
            gotoWxApplet(context, mainJumpEntity.destUrl, "YOUR_WXK_MINI_PROGRAM_ID");
            return false;
        }

        if (mainJumpEntity.destUrlType == JUMP_ROUTE) {
            // adIsNeedLogin "1" forces a session check before routing; any other value routes at
            // once. Both paths return false.
            if ("1".equals(mainJumpEntity.adIsNeedLogin)) {
                startRouteWithAdForceLogin(context, mainJumpEntity.destUrl);
                return false;
            }
            UrlRouterManager.getInstance().startRoute(context, mainJumpEntity.destUrl);
            return false;
        }

        // Every other type, including codes 7 and 9, opens destUrl as a web page when it is
        // non-empty. A 0 or 1 share flag in the URL takes precedence over the stored one.
        if (!TextUtils.isEmpty(mainJumpEntity.destUrl)) {
            String isSupportShare = "";
            try {
                isSupportShare = Uri.parse(mainJumpEntity.destUrl).getQueryParameter("isSupportShare");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("1".equals(isSupportShare) || "0".equals(isSupportShare)) {
                // Writes onto the shared entity, which is the same object as mainJumpEntity.
                currentJumpH5Paramter.isSupportShare = isSupportShare;
            }
            JumpIntentController.pageJumpActor(getSpecialWebActivityIntent(context, currentJumpH5Paramter), context, false);
        }
        return false;
    }

    /**
     * 跳转原生activity
     * @param context
     */
    private static void jumpNativeDetail(Context context) {
        // The whole shared entity is passed as jump_params, so the detail page gets whatever the
        // latest pageJump stored, not a copy.
        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
        urlRouterParams.getParamMap().put("jump_params",
                currentJumpH5Paramter);
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams);
    }

    /**
     * 检测机器人智能派单中订单的详情跳转
     * @param context
     */
    private static void jumpRobotDetailIfNeed(final Context context) {
        // With a remembered session the lookup starts at once.
        if (SessionUtils.isRemembered()){
           jumpRobotDetailInternal(context);
            return;
        }
        // A BaseCommonActivity host can resume the lookup after login through its callback, using
        // the context it hands back. Any other context only opens the login screen, and the robot
        // jump is not resumed.
        if (context instanceof BaseCommonActivity) {
            ((BaseCommonActivity) context).requestLoginForCallback(loginContext -> jumpRobotDetailInternal(loginContext), true);
        } else {
            LoginController.getInstance().startVipLoginActivity(context);
        }
    }

    private static void jumpRobotDetailInternal(final Context context) {
        // The progress dialog is shown before the asynchronous check and dismissed first thing in
        // its callback, whatever the result.
        ProgressDialogHelper.showDialog(context);
        JumpRobotUtil.INSTANCE.robotCheck(new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer integer, String s) {
                ProgressDialogHelper.dismissDialog();
                // Result code 1 treats s as a router URL that needs login; any other code loads s
                // as a web page with sharing turned off.
                if (integer == 1){
                    UrlRouterParams urlRouterParams = new UrlRouterParams();
                    urlRouterParams.isNeedLogin = true;
                    urlRouterParams.pageUrl = s;
                    UrlRouterManager.getInstance().startRoute(context, urlRouterParams);
                }else{
                    // jumpEntity is the shared field itself, so the destUrl and isSupportShare set
                    // here stay on the stored entity until the next pageJump replaces it.
                    MainJumpEntity jumpEntity = currentJumpH5Paramter;
                    jumpEntity.destUrl = s;
                    jumpEntity.isSupportShare = "0";
                    Intent intent = getSpecialWebActivityIntent(context,jumpEntity);
                    JumpIntentController.pageJumpActor(intent, context, true);
                }
                return null;
            }
        });

    }

    /**
     * Same web intent as getSpecialWebActivityIntent, handed to the two-argument
     * JumpIntentController.pageJumpActor.
     */
    public static void pageJumpActor(Context context, MainJumpEntity mainJumpEntity) {
        Intent intent = MainJumpController.getSpecialWebActivityIntent(context, mainJumpEntity);
        JumpIntentController.pageJumpActor(intent, context);
    }

    private static void startRouteWithAdForceLogin(final Context context, final String route){
        // Mirrors jumpRobotDetailIfNeed: with a session it routes now, with a BaseCommonActivity
        // host it routes after login through the callback, and any other context only opens the
        // login screen.
        if (SessionUtils.isRemembered()){
            UrlRouterManager.getInstance().startRoute(context, route);
            return;
        }
        if (context instanceof BaseCommonActivity) {
            ((BaseCommonActivity) context).requestLoginForCallback(
                    loginContext -> UrlRouterManager.getInstance().startRoute(loginContext, route), true);
        } else {
            LoginController.getInstance().startVipLoginActivity(context);
        }

    }
    public static void gotoWxApplet(final Context context, final String path, final String wxUser) {
        // Nothing reaches WeChat unless the user presses the dialog's right-hand button; the left
        // button's handler is empty.
        CommonNormalDialog commonNormalDialog = new CommonNormalDialog(context, null,
                "即将离开唯享客APP，打开微信",
                "取消",
                "允许",
                new CommonNormalDialog.DialogClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                    }

                    @Override
                    public void onRightClick(View v) {
                        // 检查是否安装了微信
                        if (!WXAuth.isWXAppInstalled(context)) {
                            // Without WeChat installed the user gets a toast and no request is
                            // built.
                            ToastUtils.showLongToast(context.getString(StringRes.wxNotInstalled));
                            return;
                        } else {
                            // 打开小程序
                            try {
                                // The API object is created and registered with the app's WeChat
                                // app id on every launch, before the request is sent.
                                IWXAPI api = WXAPIFactory.createWXAPI(context,
                                        AppConstants.wxAppId);
                                api.registerApp(AppConstants.wxAppId);
                                WXLaunchMiniProgram.Req launchMiniReq = new WXLaunchMiniProgram.Req();
                                // An empty or null wxUser selects the default mini program user
                                // name; path is passed through unchanged.
                                if(!TextUtils.isEmpty(wxUser)){
                                    launchMiniReq.userName = wxUser;
                                }else{
                                    launchMiniReq.userName = "YOUR_WX_MINI_PROGRAM_ID"; // 小程序原始id
                                }
                                launchMiniReq.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                launchMiniReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                                api.sendReq(launchMiniReq);
                            } catch (Exception e) {
                                // SDK failures are logged as warnings and not shown to the user.
                                Log.w(MainJumpController.class.getSimpleName(), e);
                            }
                        }
                    }
                });
        // show() only displays the dialog, so the method returns before the user chooses.
        commonNormalDialog.show();

    }
}
