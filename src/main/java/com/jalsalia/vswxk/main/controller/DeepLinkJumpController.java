package com.jalsalia.vswxk.main.controller;

import router.actions.ProductFilterRouter;

import app.webview.WebViewUrlGuard;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.main.model.entity.UrlEntity;
import com.jalsalia.vswxk.main.model.jump.CategoryOrSearchProductEntity;
import com.jalsalia.vswxk.main.model.jump.DiscoveryChannelJumpEntity;
import com.jalsalia.vswxk.main.model.jump.GoHomeJumpEntity;
import com.jalsalia.vswxk.main.model.jump.HiddenEggsJumpEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.jump.ShowShareWvJumpEntity;
import com.jalsalia.vswxk.main.model.jump.ShowStationNewsEntity;
import com.jalsalia.vswxk.main.model.jump.ShowWvJumpEntity;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;

import app.res3.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkJumpController {

    /**
     * Protocol names are compared with case-sensitive equals against the protocol argument of
     * pageJump. A protocol that matches no branch leaves status at -1 and lands on the home page.
     */
    public static final String GOHOME = "goHome";
    public static final String GO_HOME_TAB_PAGE = "goHomeTabPage";
    public static final String SHOWGOODSDETAIL = "showGoodsDetail";
    public static final String SHOW_ROBOT_ORDER_DETAIL = "showRobotOrderDetail";
    public static final String SHOWMEITUAN = "showMeiTuanUnion";
    public static final String SHOWSHAREWEBVIEW = "showShareWebView";
    public static final String SHOWPERSONALINFO = "showPersonalInfo";
    public static final String SHOWACCOUNTINFO = "showAccountInfo";
    public static final String SHOWCONTACTUS = "showContactUs";
    public static final String SHOWFEEDBACK = "showFeedBack";
    public static final String SHOWHELPANDFEEDBACK = "showHelpAndFeedBack";
    public static final String SHOWSTATIONNEWSDETAIL = "showStationNewsDetail";
    public static final String SHOWSTATIONNEWSSUBLIST = "showStationNewsSubList";
    public static final String SHOWSTATIONNEWS = "showStationNews";
    public static final String SHOWMYWEBVIEW = "showMyWebView";
    public static final String SHOWHOTCOMMENT = "showHotComment";
    public static final String SHOWSUPERCOUPON = "showSuperRedCoupon";
    public static final String SHOWSURPRISEDCOUPON = "showSurprisedCoupon";
    public static final String SHOWINCOME = "showIncome";
    public static final String SHOWINCOMEWEBVIEW = "showIncomeWebView";
    public static final String SHOWPGCTAB = "showPGCTab";
    public static final String SHOWCATEGORYPRODUCTLIST = "showCategoryProductlist";
    public static final String SHOWSEARCHPRODUCTLIST = "showSearchProductlist";
    public static final String SHOWPROMOTEHISTROY = "showPromoteHistroy";
    public static final String SHOWGUIDE = "showGuide";
    public static final String SHOWGUIDEDETAIL = "showGuideDetail";
    public static final String SHOWUSERCENTER = "showUserCenter";
    public static final String SHOWWXKSERVICE = "showWxkService";
    public static final String SHOWPRIVACYPOLICY = "showPrivacyPolicy";

    public static final String SHOW_NEW_USER_SECTION = "showNewUserSection";

    public static final String MY_REMIND = "showMyRemind";
    public static final String SHOW_ROUTER = "showRouter";

    public static final String VM_AUTHORIZE = "vmauthorize";

    public static final String SHOW_DISCOVERY_CHANNEL = "showDiscoveryChannel";

    public static final String SHOW_MY_ORDER = "showMyOrder";

    /**
     * Builds a flat JSON object holding the outcome code, the raw protocol and parameter strings
     * and the extracted ad code. It logs this object under the active_weixiangke_deeplink activity
     * name. A null protocol or parameters is written as JSON null by Gson's addProperty.
     */
    private static void doCpEvent(int status, String protocol, String parameters) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", status);
        jsonObject.addProperty("protocol", protocol);
        jsonObject.addProperty("parameters", parameters);
        jsonObject.addProperty("adcode", getAdCodeIfExist(parameters));
        EventTracker.logActivityWithParam("active_weixiangke_deeplink",jsonObject.toString());
    }

    /**
     * Looks for the ad code under the lowercase key adcode first, then under camel-case adCode, so
     * {"adcode":"a","adCode":"b"} yields a. Empty input, missing keys, or text that is not a JSON
     * object all return the empty string.
     */
    private static String getAdCodeIfExist(String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            return "";
        }
       try {
           JSONObject jsonObject = new JSONObject(parameters);
           if (jsonObject.has("adcode")) {
               return jsonObject.optString("adcode");
           } else if (jsonObject.has("adCode")) {
               return jsonObject.optString("adCode");
           } else {
               return "";
           }
       } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void pageJump(Context context, String protocol, String parameters) {
        // A null context is replaced with BaseApplication.getAppContext(), so every routing call
        // below receives that instead.
        if(context == null) context = BaseApplication.getAppContext();
        // 1: 已跳转；0: 参数存在但无法使用；-1: 其他情况
        int status = -1;
        // A null or empty protocol skips every branch, leaving status at -1, so the user is sent
        // home.
        if (!TextUtils.isEmpty(protocol)) {
            // goHome and goHomeTabPage share this branch and always report status 1, since
            // parameters here are optional.
            if (GOHOME.equals(protocol) || GO_HOME_TAB_PAGE.equals(protocol)) {
                String homeTabType = null;
                GoHomeJumpEntity jumpEntity = null;
                // Missing or malformed JSON leaves jumpEntity null, and the plain home route is
                // used.
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        jumpEntity = new Gson().fromJson(parameters, GoHomeJumpEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jumpEntity!=null) {
                    homeTabType = jumpEntity.homeTabType;
                }
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://main/home";
                // destUrl is added only for goHomeTabPage, and goHome ignores homeTabType even
                // when it is given. For example, goHomeTabPage with {"homeTabType":"x"} routes to
                // main/home carrying destUrl=x.
                if(!TextUtils.isEmpty(homeTabType) && GO_HOME_TAB_PAGE.equals(protocol)){
                    params.getParamMap().put("destUrl",homeTabType);
                }
                UrlRouterManager.getInstance().startRoute(context,params);
                status = 1;
            } else if (SHOWPGCTAB.equals(protocol)) {
                // Fixed-destination protocols like this one need no parameters and always report
                // status 1.
                UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/material");
                status = 1;
            } else if (SHOWINCOME.equals(protocol)) {
                UrlRouterManager.getInstance().startRoute(context,"wxkrouter://main/income");
                status = 1;
            } else if (SHOWUSERCENTER.equals(protocol)) {
                UrlRouterManager.getInstance().startRoute(context,"wxkrouter://main/user_center");
                status = 1;
            } else if (SHOWPERSONALINFO.equals(protocol)) {
                // A remembered session jumps straight to the page. Otherwise only a
                // BaseCommonActivity can ask for login, and its callback jumps with the
                // application context rather than the login context. Any other context leaves
                // status at -1, which sends the user home instead.
                if (SessionUtils.isRemembered()) {
                    JumpIntentController.pageJumpToPersonalInfo(context);
                    status = 1;
                } else {
                    if (context instanceof BaseCommonActivity) {
                        ((BaseCommonActivity) context).requestLoginForCallback(
                                loginContext -> JumpIntentController.pageJumpToPersonalInfo(BaseApplication.getAppContext()), true);
                        status = 1;
                    }
                }

            } else if (SHOWSURPRISEDCOUPON.equals(protocol)) {
                UrlRouterManager.getInstance().startRoute(context,"wxkrouter://main/surprised_coupon",null,true);
                status = 1;
            } else if (SHOWSUPERCOUPON.equals(protocol)) {
                JumpIntentController.pageJumpActor(MainController.startSuperCouponActivity(context), context);
                status = 1;
            } else if (SHOWMEITUAN.equals(protocol)) {
                JumpIntentController.pageJumpActor(MainController.startMeiTuanUnionActivity(context), context);
                status = 1;
            } else if (SHOWACCOUNTINFO.equals(protocol)) {
                // This uses the same login handling as showPersonalInfo, but the target is account
                // info.
                if (SessionUtils.isRemembered()) {
                    JumpIntentController.pageJumpToAccountInfo(context);
                    status = 1;
                } else {
                    if (context instanceof BaseCommonActivity) {
                        ((BaseCommonActivity) context).requestLoginForCallback(
                                loginContext -> JumpIntentController.pageJumpToAccountInfo(BaseApplication.getAppContext()), true);
                        status = 1;
                    }
                }

            } else  if (SHOWGOODSDETAIL.equals(protocol)) {
                MainJumpEntity homeJumpEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        homeJumpEntity = new Gson().fromJson(parameters, MainJumpEntity.class);
                        // originid is set inside the try. When fromJson returns null, for example
                        // for the literal text null, the NullPointerException is caught and the
                        // entity stays null.
                        homeJumpEntity.originid = "36";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status becomes 0 as soon as parameters are non-empty, whether or not parsing
                    // succeeded, and it rises to 1 only if the route starts below. Empty
                    // parameters keep it at -1. Most parameterised branches below follow this same
                    // 0/1/-1 pattern.
                    status = 0;
                }

                if(homeJumpEntity!=null){
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://shopping/product_detail";
                    params.getParamMap().put("jump_params",homeJumpEntity);
                    UrlRouterManager.getInstance().startRoute(context,params);
                    status = 1;
                }
            } else if (SHOWSHAREWEBVIEW.equals(protocol)) {
                ShowShareWvJumpEntity shareWvJumpEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        shareWvJumpEntity = new Gson().fromJson(parameters, ShowShareWvJumpEntity.class);
                        shareWvJumpEntity.originid = "36";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }

                // All three checks must pass, in this order: the entity parsed,
                // WebViewUrlGuard.checkNavigation accepts destUrl under the DeepLinkShareWebView
                // tag, and AndroidUtils.containsUrl finds a URL in it. If any fails, status stays
                // 0 and the user goes home.
                if (shareWvJumpEntity != null
                        && WebViewUrlGuard.checkNavigation(context, shareWvJumpEntity.destUrl, "DeepLinkShareWebView")
                        && AndroidUtils.containsUrl(shareWvJumpEntity.destUrl)) {
                    JumpIntentController.pageJumpActor(MainJumpController.getSpecialWebActivityIntent(context, shareWvJumpEntity), context);
                    status = 1;
                }

            } else if (SHOWMYWEBVIEW.equals(protocol) || SHOWINCOMEWEBVIEW.equals(protocol)) {
                ShowWvJumpEntity showWvJumpEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        showWvJumpEntity = new Gson().fromJson(parameters, ShowWvJumpEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }
                // The url must be non-empty before the guard and URL checks run, and short-circuit
                // evaluation keeps a null url from reaching them.
                if (showWvJumpEntity != null && !TextUtils.isEmpty(showWvJumpEntity.url)
                        && WebViewUrlGuard.checkNavigation(context, showWvJumpEntity.url, "DeepLinkMyWebView")
                        && AndroidUtils.containsUrl(showWvJumpEntity.url)) {

                    // The native flags are checked in the order orderNative, applyRecordNative,
                    // incomeNative, each compared to the string "1". The first match opens a
                    // native page, and the validated url is then not loaded. With no flag set, the
                    // url opens in the Cordova web page.
                    if(TextUtils.equals(showWvJumpEntity.orderNative,"1")){
                        UrlRouterManager.getInstance().startRoute(context,"wxkrouter://user/order_list");
                    } else if (TextUtils.equals(showWvJumpEntity.applyRecordNative, "1")) {
                        UrlRouterManager.getInstance().startRoute(context,"wxkrouter://user/withdrawal_record");
                    } else if (TextUtils.equals(showWvJumpEntity.incomeNative, "1")) {
                        UrlRouterManager.getInstance().startRoute(context,"wxkrouter://user/income_detail");
                    } else {
                        JumpIntentController.pageJumpActor(JumpIntentController.getForCordovaWebIntent(context, showWvJumpEntity.url, "", ""), context);
                    }
                    status = 1;
                }
            } else if (SHOWHOTCOMMENT.equals(protocol)) {
                JumpIntentController.pageJumpActor(JumpIntentController.getHotCommentActivityIntent(context), context);
                status = 1;
            } else if (SHOWHELPANDFEEDBACK.equals(protocol)) {
                ShowWvJumpEntity showWvJumpEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        showWvJumpEntity = new Gson().fromJson(parameters, ShowWvJumpEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }
                // This is the same validation as the web view branch, under the
                // DeepLinkHelpAndFeedback tag, but the url is opened in the help and feedback
                // page.
                if (showWvJumpEntity != null && !TextUtils.isEmpty(showWvJumpEntity.url)
                        && WebViewUrlGuard.checkNavigation(context, showWvJumpEntity.url, "DeepLinkHelpAndFeedback")
                        && AndroidUtils.containsUrl(showWvJumpEntity.url)) {
                    JumpIntentController.pageJumpActor(JumpIntentController.getHelpAndFeedBackActivityIntent(context, showWvJumpEntity.url), context);
                    status = 1;
                }
            } else if (SHOWFEEDBACK.equals(protocol)) {
                JumpIntentController.pageJumpActor(JumpIntentController.getFeedBackActivityIntent(context), context);
                status = 1;
            } else if (SHOWCONTACTUS.equals(protocol)) {
                UrlRouterManager.getInstance().startRoute(context,"wxkrouter://user/contactus");
                status = 1;
            }else if (SHOWWXKSERVICE.equals(protocol)) {
                MainController.startWxkServiceH5(context);
                status = 1;
            }else if (SHOWPRIVACYPOLICY.equals(protocol)) {
                MainController.startPrivacyPolicyH5(context);
                status = 1;
            } else if (VM_AUTHORIZE.equals(protocol)) {
                // Unlike the other parameterised branches, parsing runs even for empty parameters.
                // Gson returns null for null or empty input, so the entity stays null, status
                // stays at -1 and the user goes home.
                HiddenEggsJumpEntity vmauthorizeJumpEntity = null;
                try {
                    vmauthorizeJumpEntity = new Gson().fromJson(parameters, HiddenEggsJumpEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (vmauthorizeJumpEntity != null) {
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://user/wm_authorize";
                    // Ticket and checksum from the parameters are forwarded unchanged under
                    // param_ticket and param_checksum.
                    params.getParamMap().put("param_ticket",vmauthorizeJumpEntity.getTicket());
                    params.getParamMap().put("param_checksum", vmauthorizeJumpEntity.getChecksum());
                    UrlRouterManager.getInstance().startRoute(context, params);
                    status = 1;
                }
            } else if (SHOWCATEGORYPRODUCTLIST.equals(protocol)) {
                CategoryOrSearchProductEntity categoryOrSearchProductEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        categoryOrSearchProductEntity = new Gson().fromJson(parameters, CategoryOrSearchProductEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }
                // The category and search list branches build the same FindProductModel from
                // categoryID, categoryName and keyword. They differ only in route URL and
                // parameter key: Product_List here, and ProductFilterRouter.productTag for search.
                if (categoryOrSearchProductEntity != null) {
                    FindProductModel productModel = new FindProductModel();
                    CategoryNode categoryNode = new CategoryNode();
                    categoryNode.categoryId = categoryOrSearchProductEntity.categoryID;
                    categoryNode.name = categoryOrSearchProductEntity.categoryName;
                    productModel.categoryNode = categoryNode;
                    productModel.keyWord = categoryOrSearchProductEntity.keyword;
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://search/category_goodslist";
                    params.getParamMap().put("Product_List",productModel);
                    UrlRouterManager.getInstance().startRoute(context,params);
                    status = 1;
                }
            } else if (SHOWSEARCHPRODUCTLIST.equals(protocol)) {
                CategoryOrSearchProductEntity categoryOrSearchProductEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        categoryOrSearchProductEntity = new Gson().fromJson(parameters, CategoryOrSearchProductEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }
                // Fields missing from the JSON arrive as null in the model. The route still
                // starts, and status is 1.
                if (categoryOrSearchProductEntity != null) {
                    FindProductModel productModel = new FindProductModel();
                    CategoryNode categoryNode = new CategoryNode();
                    categoryNode.categoryId = categoryOrSearchProductEntity.categoryID;
                    categoryNode.name = categoryOrSearchProductEntity.categoryName;
                    productModel.categoryNode = categoryNode;
                    productModel.keyWord = categoryOrSearchProductEntity.keyword;

                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://search/search_goodslist";
                    params.getParamMap().put(ProductFilterRouter.productTag,productModel);
                    UrlRouterManager.getInstance().startRoute(context,params);

                    status = 1;
                }
            } else if (SHOWSTATIONNEWSSUBLIST.equals(protocol)) {
                ShowStationNewsEntity showStationNewsEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        showStationNewsEntity = new Gson().fromJson(parameters, ShowStationNewsEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = 0;
                }
                if (showStationNewsEntity != null) {
                    // msgType, subType and title from the parameters choose the sub-message page
                    // to open.
                    JumpIntentController.pageJumpActor(JumpIntentController.getSubMessageIntentBySubtype(context, showStationNewsEntity.msgType, showStationNewsEntity.subType,showStationNewsEntity.title), context);
                    status = 1;
                }
            } else if (SHOWSTATIONNEWS.equals(protocol)) {
                JumpIntentController.pageJumpActor(JumpIntentController.getMessageV2Intent(context, 2), context);
                status = 1;
            } else if(SHOWPROMOTEHISTROY.equals(protocol)){
                JumpIntentController.pageJumpActor(MainController.getPromoteHistoryIntent(context), context);
                status = 1;
            } else if (MY_REMIND.equals(protocol)) {
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://main/my_remind";
                params.getParamMap().put("ORIGIN_ID", "2");
                UrlRouterManager.getInstance().startRoute(context, params);
                status = 1;
            } else if (SHOW_DISCOVERY_CHANNEL.equals(protocol)) {
                DiscoveryChannelJumpEntity discoveryChannelJumpEntity = null;
                if (!TextUtils.isEmpty(parameters)) {
                    try {
                        discoveryChannelJumpEntity = new Gson().fromJson(parameters, DiscoveryChannelJumpEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://main/discovery_channel";
                // Discovery channel always reports status 1, so it never falls back home. A parsed
                // entity only adds the preferred tab name, which is null if the JSON lacks tab.
                if (discoveryChannelJumpEntity != null) {
                    params.getParamMap().put("defaultSelectedTabName",discoveryChannelJumpEntity.tab);
                    UrlRouterManager.getInstance().startRoute(context,params);
                    status = 1;
                } else {
                    UrlRouterManager.getInstance().startRoute(context,params);
                    status = 1;
                }
            }else if(SHOW_ROUTER.equals(protocol)){
                try {
                    // There is no empty check here. Null or empty parameters make fromJson return
                    // null, reading url then throws NullPointerException, and the catch absorbs
                    // it, leaving status at -1. Status becomes 1 only if startRoute returns
                    // without throwing.
                    UrlEntity urlEntity = new Gson().fromJson(parameters, UrlEntity.class);
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = urlEntity.url;
                    UrlRouterManager.getInstance().startRoute(context,params);
                    status = 1;
                } catch (Exception e ){
                    e.printStackTrace();
                }
            }
            else if (SHOW_MY_ORDER.equals(protocol)) {
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://user/order_list";
                UrlRouterManager.getInstance().startRoute(context, params);
                status = 1;
            } else if(SHOW_ROBOT_ORDER_DETAIL.equals(protocol)) {
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://user/robot_order_detail";
                UrlRouterManager.getInstance().startRoute(context, params);
                status = 1;
            } else if(SHOW_NEW_USER_SECTION.equals(protocol)) {
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://user/new_user_section";
                UrlRouterManager.getInstance().startRoute(context, params);
                status = 1;
            }
        }
        // The fallback runs before logging, so the reported status still records the original 0 or
        // -1 even though the user lands on the home page.
        if(status != 1) {
            UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/home");
        }
        // Every call is logged, including empty protocols and fallbacks.
        doCpEvent(status, protocol, parameters);
    }
}
