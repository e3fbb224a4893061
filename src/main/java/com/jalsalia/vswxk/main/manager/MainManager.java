/*
 * Wraps the app's backend endpoints as request methods, most of which attach the current user's
 * secret params from RequestUtils and pass a result class plus a callback to ApiRequestUtil,
 * AQueryCallbackUtil or ApiClient. It also holds process-wide state. The server config is
 * requested by syncServerConfig and stored by ServerConfigCallback, and the URL getters read it
 * with built-in fallbacks. A list of captured network calls is watched through an Observable, and
 * a heartbeat handler is started and stopped by PeriodTaskLifecycleCallbacks. The URL checks
 * decide whether a host matches a whitelist and whether openExternalUrl hands a link to another
 * app, while the setup helpers configure log upload and retry the device-map upload.
 */
package com.jalsalia.vswxk.main.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.androidquery.util.g;
import com.androidquery.util.h_2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.SuccessNullableApiResultCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.GzipUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.LogHttpClient;
import com.synerel.sdk.logger.LogSender;
import com.synerel.sdk.logger.batch.BatchLogManager;
import com.synerel.sdk.logger.batch.BatchLogScheduler;
import com.synerel.sdk.logger.mechanism.data.Get_DB_Strategy;
import com.synerel.sdk.logger.param.LEventParam;
import com.synerel.sdk.logger.param.LPageParam;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigBean;
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorItemDeserializer;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent;
import com.jalsalia.vswxk.main.model.entity.ApiDataEntity;
import com.jalsalia.vswxk.main.model.entity.DordaNorResult;
import com.jalsalia.vswxk.main.model.entity.DordaNorTabResult;
import com.jalsalia.vswxk.main.model.entity.BulletinEntity;
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.main.model.entity.WxkRedEnvelopeRspModel;
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult;
import com.jalsalia.vswxk.main.model.reponse.AdpShareContentModelResult;
import com.jalsalia.vswxk.main.model.reponse.ApplyResponse;
import com.jalsalia.vswxk.main.model.reponse.BottomFloatMsgResult;
import com.jalsalia.vswxk.main.model.reponse.BottomFloatReadMsgResult;
import com.jalsalia.vswxk.main.model.reponse.BuildCPSResult;
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult;
import com.jalsalia.vswxk.main.model.reponse.DelNoticeResponse;
import com.jalsalia.vswxk.main.model.reponse.FaceVerifyResult;
import com.jalsalia.vswxk.main.model.reponse.FaceVerifyUploadSdkResult;
import com.jalsalia.vswxk.main.model.reponse.FeedbackResult;
import com.jalsalia.vswxk.main.model.reponse.GetAdPositionDatasResult;
import com.jalsalia.vswxk.main.model.reponse.GetImagesResult;
import com.jalsalia.vswxk.main.model.reponse.GetShareInfoResult;
import com.jalsalia.vswxk.main.model.reponse.GoodsConfigResult;
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult;
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult;
import com.jalsalia.vswxk.main.model.reponse.LinkTransferGoodsResult;
import com.jalsalia.vswxk.main.model.reponse.LinkTransferResult;
import com.jalsalia.vswxk.main.model.reponse.MeituanActListResult;
import com.jalsalia.vswxk.main.model.reponse.MeituanOrderSummary;
import com.jalsalia.vswxk.main.model.reponse.NoticeListResponse;
import com.jalsalia.vswxk.main.model.reponse.BuildBrandCpsResult;
import com.jalsalia.vswxk.main.model.request.BuildBrandCpsParam;
import com.jalsalia.vswxk.main.model.reponse.PgcTabListResult;
import com.jalsalia.vswxk.main.model.reponse.RedPacketConfigResult;
import com.jalsalia.vswxk.main.model.reponse.SaleSiteLocateResult;
import com.jalsalia.vswxk.main.model.reponse.ServerConfigResult;
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult;
import com.jalsalia.vswxk.main.model.reponse.SwitchRequestResult;
import com.jalsalia.vswxk.main.model.reponse.TransferInfoResult;
import com.jalsalia.vswxk.main.model.request.ApplyResultParam;
import com.jalsalia.vswxk.main.model.request.BottomFloatMsgParam;
import com.jalsalia.vswxk.main.model.request.BuildCPSParam;
import com.jalsalia.vswxk.main.model.request.BottomFloatReadMsgParam;
import com.jalsalia.vswxk.main.model.request.DelNoticeParam;
import com.jalsalia.vswxk.main.model.request.DynamicConfigRequest;
import com.jalsalia.vswxk.main.model.request.FaceVerifyResultParam;
import com.jalsalia.vswxk.main.model.request.FaceVerifyUploadResultParam;
import com.jalsalia.vswxk.main.model.request.FeedbackParam;
import com.jalsalia.vswxk.main.model.request.GetAdShareInfoParam;
import com.jalsalia.vswxk.main.model.request.GetImagesParam;
import com.jalsalia.vswxk.main.model.request.GetNoticeListParam;
import com.jalsalia.vswxk.main.model.request.GetPositionDatasParam;
import com.jalsalia.vswxk.main.model.request.GetTransferGoodsParam;
import com.jalsalia.vswxk.main.model.request.MarketingActionParam;
import com.jalsalia.vswxk.main.model.request.MeiTuanUnionActListParam;
import com.jalsalia.vswxk.main.model.request.PgcRequestListParam;
import com.jalsalia.vswxk.main.model.request.PushDeviceMapParam;
import com.jalsalia.vswxk.main.model.request.RequestGoodsDetailParam;
import com.jalsalia.vswxk.main.model.request.RequestLinkTransferParam;
import com.jalsalia.vswxk.main.model.request.ServerConfigParam;
import com.jalsalia.vswxk.main.model.request.SuperBrandParam;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponSubscribeParam;
import com.jalsalia.vswxk.main.model.request.SwitchRequestParam;
import com.jalsalia.vswxk.main.model.requestandresponse.BestSellerModel;
import com.jalsalia.vswxk.main.model.requestandresponse.DordaNorSubscribeModel;
import com.jalsalia.vswxk.main.model.requestandresponse.BindBankCardModel;
import com.jalsalia.vswxk.main.model.requestandresponse.BuildChangeEntranceUrl;
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionGoodsListModel;
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionSetUserSwitchModel;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.model.requestandresponse.ContractModel;
import com.jalsalia.vswxk.main.model.requestandresponse.DeleteBankCardModel;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryFavouriteModel;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendPreferenceModel;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfoTask;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsSubscribeModel;
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeGoodsAnalyzeContent;
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeOnlineActivityContent;
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeRecommendContent;
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel;
import com.jalsalia.vswxk.main.model.requestandresponse.SignContractModel;
import com.jalsalia.vswxk.main.model.requestandresponse.SubscribeGoodsListModel;
import com.jalsalia.vswxk.main.model.requestandresponse.SupportBanksModel;
import com.jalsalia.vswxk.main.model.requestandresponse.UserChangeAccountStatus;
import com.jalsalia.vswxk.main.model.ExtShareInfo;
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import vip.api.product.BulletinApi;
import net.HttpResponse;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import logging.LogInitializer;
import logging.LogUploadManager;
import app.res3.SessionUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MainManager {
    /**
     * Eagerly created shared instance returned by getInstance. The constructor is public, so
     * instance fields such as apiDataList, the heartbeat handler and activityCount belong to
     * whichever object a caller holds, while static fields like serverConfig are shared by all of
     * them.
     */
    private static final MainManager instance = new MainManager();
    /**
     * Last config stored by ServerConfigCallback through setServerConfig. It is null until the
     * first successful response, and each reader either falls back to a default or returns null in
     * that case.
     */
    private static ServerConfigEntity serverConfig;
    /**
     * Cached copy of the cordovaURLWhiteList string set from the h5 KvStore.
     * getCordovaUrlWhiteList reloads it when it is empty or flagged as changed.
     */
    private static Set cordovaUrlWhiteList;
    /**
     * 获取server config接口状态：1-初始/请求中，2-成功，3-失败
     */
    private static int serverConfigState = 1;
    /**
     * Raised by requestServerConfig. syncServerConfig reads it to skip one call and resets it to 0
     * when it does.
     */
    static int serverConfigRequestCount = 0;
    /**
     * Counts uploadDeviceMap requests sent. Once it exceeds 1, scheduleDeviceMapRetry stops
     * retrying and resets it.
     */
    static int deviceMapUploadCount = 0;

    /**
     * Message code that the heartbeat handler reposts. cancelHeartbeat removes every message, this
     * one included.
     */
    private final int heartbeatMessageWhat = 1000;
    private final int heartbeatIntervalMs = 10 * 60 * 1000;  // 10分钟

    /**
     * Runs on the main looper. Each heartbeat message posts the next one heartbeatIntervalMs
     * later, so one scheduleHeartbeat call keeps the chain going until cancelHeartbeat clears the
     * queue. Scheduling again without a cancel in between adds a second chain, so keep calls
     * paired.
     */
    private Handler heartbeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == heartbeatMessageWhat) {
                // 发送下一个消息
                sendEmptyMessageDelayed(heartbeatMessageWhat, heartbeatIntervalMs);
            }
        }
    };

    /**
     * Creates a separate object with its own apiDataList, notifier, heartbeat and activityCount;
     * shared state lives in the static fields and in getInstance's object.
     */
    public MainManager() {
    }

    public static MainManager getInstance() {
        return instance;
    }

    /**
     * Set once the period-task callbacks are registered, so a recreated MainActivity does not add
     * a second set.
     */
    private boolean periodTaskRegistered = false;

    /**
     * Called from MainActivity's create: refreshes the launcher guide image and registers the
     * activity callbacks that run the heartbeat.
     */
    public void onMainActivityCreate() {
        // Runs on every call, even when the callbacks are already registered, so each MainActivity
        // creation asks for a fresh guide image config.
        loadGuideImageConfig();
        if (!periodTaskRegistered) {
            periodTaskRegistered = true;
            // The callbacks hold this MainManager and read and write its activityCount through the
            // package accessors below.
            BaseApplication.getAppContext().registerActivityLifecycleCallbacks(new PeriodTaskLifecycleCallbacks(this));
        }
    }

    /**
     * 获取投放位广告请求
     *
     * @param param
     * @param callback
     */
    public static void loadAdPositionsAsync(GetPositionDatasParam param, final BaseApiCallback callback) {
        // Async form of loadAdPositions. The reply is parsed as GetAdPositionDatasResult and
        // reported through callback.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/advert/getAdPositionDatas/v2", param, userSecretParams, GetAdPositionDatasResult.class, callback);
    }

    /**
     * 同步获取投放位广告
     * @param param
     */
    public static BaseResult loadAdPositions(GetPositionDatasParam param) throws RequestsException {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        // The anonymous TypeToken subclass keeps the generic BaseResult<List<AdPositionData>> type
        // at runtime so the nested data can be parsed; a plain class literal would lose the
        // element type.
        Type type = new TypeToken<BaseResult<List<AdPositionData>>>() {}.getType();
        // requestSync returns the parsed BaseResult or throws RequestsException, which this method
        // passes on to its caller unchanged.
        BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/advert/getAdPositionDatas/v2", param,
                type,userSecretParams);
        return result;
    }

    /**
     * Fetches the red-envelope list through requestSync, parsed as
     * BaseResult<WxkRedEnvelopeRspModel>. A RequestsException reaches the caller.
     */
    public static BaseResult loadSuperRedEnvelopes(BaseApiParam param) throws RequestsException {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        Type type = new TypeToken<BaseResult<WxkRedEnvelopeRspModel>>() {}.getType();
        BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/superRedEnvelop/list", param,
                type,userSecretParams);
        return result;
    }

    /**
     * 获取底浮层消息
     */
    public static void getBottomFloatMessages(BottomFloatMsgParam param, BaseApiCallback callback) {
        // The result class is BottomFloatMsgResult; updateBottomFloatMessageStatus below uses the
        // same helper with its own param and result types.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/bottomFloatMsg/getMessages", param, userSecretParams, BottomFloatMsgResult.class, callback);
    }

    /**
     * 底浮层消息读取状态更新
     */
    public static void updateBottomFloatMessageStatus(BottomFloatReadMsgParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/bottomFloatMsg/updateMessageStatus", param, userSecretParams, BottomFloatReadMsgResult.class, callback);
    }

    /**
     * The typed Kotlin callback receives the entity or a VipAPIStatus. It is passed through a raw
     * Function2 cast into SuccessNullableApiResultCallback, so its generic types are not checked
     * at this point. Every Function2-based method below wraps its callback the same way.
     */
    public static void buildChangeEntranceUrl(BuildChangeEntranceUrl.Params params,
                                              Function2<? super BuildChangeEntranceUrl.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/buildChangeEntranceUrl", params, userSecretParams, BuildChangeEntranceUrl.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Builds the share (CPS) link of a page URL under a scheme code; the result is a BuildCPSEntity.
     */
    public static void buildCPSUrl(String url, String schemeCode, VipAPICallback callback) {
        BuildCPSParam param = new BuildCPSParam();
        param.url = url;
        param.schemeCode = schemeCode;
        Map userSecretParams = RequestUtils.getUserSecretParams();
        // Sent through AQueryCallbackUtil.post, not ApiRequestUtil, and reports to a
        // VipAPICallback rather than a BaseApiCallback.
        AQueryCallbackUtil.post("https://api.affiliate.shop.example/vsp/spread/buildCpsUrl", param, userSecretParams, BuildCPSResult.class, callback);
    }

    /**
     * Same as buildCPSUrl for a discover page, marked as such.
     */
    public static void buildDiscoverCPSUrl(String url, String schemeCode, VipAPICallback callback) {
        BuildCPSParam param = new BuildCPSParam();
        param.url = url;
        param.schemeCode = schemeCode;
        param.mark = "discover";
        Map userSecretParams = RequestUtils.getUserSecretParams();
        AQueryCallbackUtil.post("https://api.affiliate.shop.example/vsp/spread/buildCpsUrl", param, userSecretParams, BuildCPSResult.class, callback);
    }

    /**
     * 品牌推广链接
     */
    public static void getBrandClickUrl(String brandId, VipAPICallback callback) {
        BuildBrandCpsParam param = new BuildBrandCpsParam();
        param.brandId = brandId;
        Map userSecretParams = RequestUtils.getUserSecretParams();
        // Uses the same AQueryCallbackUtil.post path as the CPS URL builders, with
        // BuildBrandCpsParam carrying only brandId.
        AQueryCallbackUtil.post("https://api.affiliate.shop.example/vsp/spread/buildBrandCpsUrl", param, userSecretParams, BuildBrandCpsResult.class, callback);
    }

    /**
     * The opening ad is parsed into the same GetAdPositionDatasResult as the ad-position request.
     */
    public static void getAppOpeningAd(BaseApiParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/advert/getAppOpeningAd", param, userSecretParams, GetAdPositionDatasResult.class, callback);
    }

    /**
     * Uses ApiRequestUtil.requestCallback rather than getRequestWithMap; the callback gets a
     * CommissionGoodsListModel.Entity or a status.
     */
    public static void getCommissionGoodsList(CommissionGoodsListModel.Param param,
                                              Function2<? super CommissionGoodsListModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/commission/goods/list", param, userSecretParams, CommissionGoodsListModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * getCommonGoodsList, getGiftCouponGoods and getPromoteSuggestGoods share the param, result
     * and entity types but call different endpoints.
     */
    public static void getCommonGoodsList(CommonPageGoodsListModel.Param param,
                                              Function2<? super CommonPageGoodsListModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/goods/getCommonGoodsList",param,userSecretParams,CommonPageGoodsListModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }


    public static void getGiftCouponGoods(CommonPageGoodsListModel.Param param,
                                          Function2<? super CommonPageGoodsListModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/giftCoupon/goods/list",param,userSecretParams,CommonPageGoodsListModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Recommended categories arrive as IncomeRecommendContent.Entity through the wrapped
     * Function2.
     */
    public static void getIncomeRecommendCategories(IncomeRecommendContent.Param param,
                                                    Function2<? super IncomeRecommendContent.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/category/recommend", param, userSecretParams, IncomeRecommendContent.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Online activity data arrives as IncomeOnlineActivityContent.Entity.
     */
    public static void getOnlineIncomeActivity(IncomeOnlineActivityContent.Param param,
                                               Function2<? super IncomeOnlineActivityContent.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/profit/onLine", param, userSecretParams, IncomeOnlineActivityContent.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Goods analysis arrives as IncomeGoodsAnalyzeContent.Entity.
     */
    public static void analyzeIncomeGoods(IncomeGoodsAnalyzeContent.Param param,
                                          Function2<? super IncomeGoodsAnalyzeContent.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/income/goods/analyze", param, userSecretParams, IncomeGoodsAnalyzeContent.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Returns true only for an http or https URL whose host matches a decoded whitelist entry. The
     * list comes from the first non-empty source: the dynamic config wxk_white_list, then a JSON
     * string array stored under wxk_host_white_list in the cross-process KvStore, then the three
     * built-in entries. Any failure inside, including an entry that is not a String or not valid
     * Base64, ends in false.
     */
    public static boolean isWhiteListedUrl(String url) {
        // Null and empty URLs are rejected before any parsing.
        if (TextUtils.isEmpty(url))
            return false;
        try {
            // Both parts are null when parsing fails; the scheme and host test below then rejects
            // the URL.
            String[] urlInfo = parseUrlSchemeAndHost(url);
            String scheme = urlInfo[0];
            String host = urlInfo[1];

            List whiteArray = new ArrayList<>();
            // Built-in entries in the encoded form that decodeXorBase64 expects; they are used
            // only when neither the dynamic config nor the stored list gives a non-empty list.
            whiteArray.add("cW53KWRoag==");
            whiteArray.add("ailxbndga2hlZmspb2w=");
            whiteArray.add("cXdmaylkaGo=");

            boolean useDefault = true;
            try {
                //优先动态获取
                List whiteList = (List) DynamicConfigManager.INSTANCE.getConfigByCode("wxk_white_list");
                if (whiteList != null && !whiteList.isEmpty()) {
                    whiteArray = whiteList;
                    useDefault = false;
                }
            }catch (Exception e){
                // A failing config lookup is printed and leaves useDefault true, so the stored
                // list is tried next.
                e.printStackTrace();
            }
            if(useDefault){
                // Read only when the dynamic config gave nothing, so a non-empty dynamic list
                // always takes precedence over the stored one.
                KvStore kvStore = KvStore.getCrossProcess();
                //无动态配置情况下，支持从 kvStore 获取白名单
                String hostWhiteListStr = kvStore.getString("wxk_host_white_list", "");
                if (!TextUtils.isEmpty(hostWhiteListStr)) {
                    try {
                        // The stored JSON is decoded into an ArrayList of strings; an empty array
                        // leaves the built-in entries in place.
                        List<String> list = (ArrayList<String>) JsonUtils.fromJsonType(hostWhiteListStr, new TypeToken<ArrayList<String>>() {}.getType());
                        if (list != null && !list.isEmpty()) {
                            whiteArray = list;
                        }
                    } catch (Exception e) {
                        // A malformed JSON string is logged and leaves the built-in list in use.
                        VSLog.error(e.getMessage());
                    }
                }
            }
            // A missing host or scheme, or any scheme other than http or https (compared ignoring
            // case), means no entry is checked.
            if (!TextUtils.isEmpty(host)
                    && !TextUtils.isEmpty(scheme)
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                for (Object whiteObj : whiteArray) {
                    // Entries from every source are decoded the same way; an entry that decodes to
                    // empty is skipped rather than matching everything.
                    String decode = decodeXorBase64((String) whiteObj);
                    if (TextUtils.isEmpty(decode)) {
                        continue;
                    }
                    // A decoded entry with a leading dot matches by suffix only: ".a.org" matches
                    // "x.a.org" but not "a.org". Without a dot it matches the exact host or any
                    // subdomain: "a.org" matches "a.org" and "x.a.org" but not "xa.org".
                    if (decode.startsWith(".")) {
                        if (host.endsWith(decode)) {
                            return true;
                        }
                    }
                    else if (TextUtils.equals(host, decode) ||
                            host.endsWith("." + decode)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Logs the message and falls through to false.
            VSLog.error(e.getMessage());
        }
        return false;
    }

    /**
     * 白名单条目为 Base64 编码，解码后逐字符与 7 异或得到原文
     */
    private static String decodeXorBase64(String encoded) {
        String decoded;
        if (!TextUtils.isEmpty(encoded)) {
            char[] chars = new String(Base64.decode(encoded, Base64.DEFAULT)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 7;
            }
            decoded = String.valueOf(chars);
        } else {
            decoded = "";
        }
        return decoded;
    }

    /**
     * Lists goods the user has subscribed to; subscribeGoodsAct below adds a subscription and its
     * callback gets a String.
     */
    public static void getSubscribedActGoods(SubscribeGoodsListModel.Params params,
                                             Function2<? super SubscribeGoodsListModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/message/subscribedActGoodsList", params, userSecretParams, SubscribeGoodsListModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    public static void subscribeGoodsAct(GoodsSubscribeModel.Params params, Function2<? super String, ? super VipAPIStatus, Unit> l) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/message/subscribeGoodsAct", params, userSecretParams, GoodsSubscribeModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }


    /**
     * Sends the marketing action through requestSync without an actionType, and the result is not
     * read. A RequestsException is printed and not rethrown, so callers get no outcome. Requires a
     * current user, since getCurrentUser() is dereferenced without a null check.
     */
    public static void requestMarketingAction() {
        MarketingActionParam param = new MarketingActionParam();
        param.ucode = SessionUtils.getUcode();
        param.userToken = SessionUtils.getCurrentUser().getUserToken();
        try {
            Type type = new TypeToken<BaseResult<Object>>() {}.getType();
            BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/marketing/actionInfoV2", param,
                    type,RequestUtils.getUserSecretParams());
        } catch (RequestsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Async counterpart that sets an actionType and calls the same endpoint. It has the same
     * current-user requirement, and the callback gets the reply as a String.
     */
    public static void submitMarketingAction(String actionType, Function2<? super String, ? super VipAPIStatus, Unit> l) {
        MarketingActionParam param = new MarketingActionParam();
        param.actionType = actionType;
        param.ucode = SessionUtils.getUcode();
        param.userToken = SessionUtils.getCurrentUser().getUserToken();
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/marketing/actionInfoV2", param,userSecretParams, CommonStringResult.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Stores the given URL as it is under KEY_MY_WALLET_URL_HOST for getMyWalletUrl to read. Empty
     * input leaves the stored value unchanged.
     */
    private static void saveMyWalletUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KvStore kvStore = KvStore.getCrossProcess();
        kvStore.setString("KEY_MY_WALLET_URL_HOST", url);
    }
    /**
     * These two use requestWithParams and take the callback before the param.
     */
    public static void getMeituanActList(BaseApiCallback callback, MeiTuanUnionActListParam param){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/vsp/meituan/actlist", param, userSecretParams, MeituanActListResult.class, callback);
    }

    public static void getMeituanOrderSummary(BaseApiCallback callback, BaseApiParam param){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/vsp/meituan/summary", param, userSecretParams, MeituanOrderSummary.class, callback);
    }

    /**
     * Overwrites params.timestamp with whole seconds from SignedParams.getElapsedMillis(). Integer
     * division drops the remainder, so 12,345 ms becomes 12.
     */
    public static void getCpsImages(GetImagesParam params, BaseApiCallback callback) {
        params.timestamp = SignedParams.getElapsedMillis() / 1000;
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/cpsimagecfg/getImages", params, userSecretParams, GetImagesResult.class, callback);
    }

    /**
     * The reply is parsed only as the generic BaseResult, so callers get no typed data.
     */
    public static void getNameAuthChannels(BaseApiParam param,BaseApiCallback callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/personal/nameAuth/getNameAuthSupportChannel",param,userSecretParams,BaseResult.class,callback);
    }

    /**
     * Goes to a different host and sends no user secret params (a null map).
     */
    public static void requestSwitch(SwitchRequestParam param, BaseApiCallback callback){
        ApiRequestUtil.requestCallback("https://mapi.mobile.example/app-mobile/rest/operation/switch/v1",param,null, SwitchRequestResult.class,callback);
    }

    /**
     * Uses requestWithParams with RedPacketConfigResult.
     */
    public static void getRedPacketConfig(BaseApiParam param, BaseApiCallback callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/adp/redpacket/config",param, userSecretParams, RedPacketConfigResult.class, callback);
    }

    /**
     * 获取好物圈tab列表
     *
     * @param param 请求参数
     * @param callback 结果回调
     */
    public static void getShareContentTabList(BaseApiParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/content/getShareContentTabList", param, userSecretParams, PgcTabListResult.class, callback);
    }

    /**
     * 获取好物圈分享内容列表
     * @param param 请求参数
     * @param callback 结果回调
     */
    public static void getShareContents(PgcRequestListParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/content/getShareContents", param, userSecretParams, AdpShareContentModelResult.class, callback);
    }

    /**
     * Enrolls the user in a task; getGoodsActivityInfo lists the tasks for a goods item.
     */
    public static void enrollTask(GoodsDetailActivityInfoTask.RequestParam param, Function2<? super GoodsDetailActivityInfoTask.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/task/taskEnroll",param,userSecretParams,GoodsDetailActivityInfoTask.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    public static void getGoodsActivityInfo(GoodsDetailActivityInfo.RequestParam param,Function2<? super GoodsDetailActivityInfo.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/goods/getTaskList",param,userSecretParams, GoodsDetailActivityInfo.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * The coupon list and tab calls go through getRequestWithMap. subscribeSurprisedCoupon uses
     * requestWithParams and parses only a bare BaseResult.
     */
    public static void getSurprisedCoupons(BaseApiCallback callback, SurprisedCouponListParam param) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/wxkcoupon/list", param, userSecretParams, SurprisedCouponResult.class, callback);
    }

    /**
     * Builds its own empty BaseApiParam, so callers pass only the callback.
     */
    public static void getSurprisedCouponTabs(BaseApiCallback callback) {
        BaseApiParam param = new BaseApiParam();
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/wxkcoupon/getTabInfo", param, userSecretParams, SurprisedCouponResult.SurprisedCouponTabResult.class, callback);
    }

    public static void subscribeSurprisedCoupon(BaseApiCallback callback, SurprisedCouponSubscribeParam param) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/vsp/wxkcoupon/subscribe", param, userSecretParams, BaseResult.class, callback);
    }

    /**
     * Basic discovery data arrives as DiscoveryRecommendModel.DiscoveryData.
     */
    public static void getDiscoveryBasicInfo(DiscoveryRecommendModel.BasicInfoParams param,
                                              Function2<? super DiscoveryRecommendModel.DiscoveryData, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/discoveryChannel/getBasicsInfo",param,userSecretParams,DiscoveryRecommendModel.BasicInfoResult.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * queryExtShareInfo and createTmhSmallCode share WxQrcodeModel.Params but parse different
     * results: ExtResult yields an ExtShareInfo and Result yields a String. The second goes
     * through requestCallback.
     */
    public static void queryExtShareInfo(WxQrcodeModel.Params params,Function2<? super ExtShareInfo, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/queryExtShareInfo",params,userSecretParams,
                WxQrcodeModel.ExtResult.class,new SuccessNullableApiResultCallback((Function2) l));
    }

    public static void createTmhSmallCode(WxQrcodeModel.Params params,Function2<? super String, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/wxsmall/createTMHSmallCode",params,userSecretParams,
                WxQrcodeModel.Result.class,new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Goods config is parsed as GoodsConfigResult and reported to a plain BaseApiCallback.
     */
    public static void getGoodsConfig(BaseApiParam body,BaseApiCallback callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/system/config/goods", body,userSecretParams, GoodsConfigResult.class,callback);
    }

    /**
     * Uses requestCallback; the callback gets a GoodsDetailModel or a status.
     */
    public static void getGoodsDetail(RequestGoodsDetailParam param, Function2<? super GoodsDetailModel, ? super VipAPIStatus, Unit> l) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/goods/detail", param, userSecretParams, GoodsDetailResult.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Fills ucode and sets appHomeVersion from AppGlobalConfig.channelCode, sends positionId as
     * null and no user secret map, and returns BaseResult<DordaNorTabResult> or throws
     * RequestsException.
     */
    public static BaseResult getHomepageNavigation(String ucode) throws RequestsException {
        GetPositionDatasParam param = new GetPositionDatasParam();
        param.ucode = ucode;
        param.appHomeVersion = AppGlobalConfig.channelCode;
        param.positionId = null;
        Type type = new TypeToken<BaseResult<DordaNorTabResult>>() {}.getType();
        BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/navigate/homepage", param,type,null);
        return result;
    }

    /**
     * 查询商品列表
     */
    public static void queryGoodsList(String url, BaseApiParam baseParam, Map params, BaseApiCallback mQueryTabCallback) {
        // The caller chooses the URL. baseParam, the extra params map and the user secret params
        // are combined into one SignedParams, and the reply is parsed as GoodsListQueryResult.
        ApiRequestUtil.getRequestWithRequest(url,
                new SignedParams(baseParam, params,RequestUtils.getUserSecretParams()),GoodsListQueryResult.class,
                mQueryTabCallback);
    }

    /**
     * Instance method, unlike most here. It calls the same endpoint as the overload below and
     * getAdListInfo.
     */
    public void queryGoodsAdList(BaseApiParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/goodslist/adlist", param, userSecretParams, AdListInfoResult.class, callback);
    }

    /**
     * Returns BaseResult<List<AdGoodsListVoEntity>> from requestSync or throws RequestsException.
     */
    public BaseResult queryGoodsAdList(BaseApiParam param) throws RequestsException {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        Type type = new TypeToken<BaseResult<List<AdGoodsListVoEntity>>>() {}.getType();
        BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/goodslist/adlist", param,type,userSecretParams);
        return result;
    }

    /**
     * Instance twin of the static loadAdPositions, with the same endpoint, type and secret params.
     */
    public BaseResult queryAdPositions(GetPositionDatasParam param) throws RequestsException {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        Type type = new TypeToken<BaseResult<List<AdPositionData>>>() {}.getType();
        BaseResult result = ApiClient.requestSync("https://api.affiliate.shop.example/vsp/advert/getAdPositionDatas/v2", param,type,userSecretParams);
        return result;
    }

    /**
     * Same ad-list endpoint, with a BestSellerModel param and a callback that gets the list of
     * AdGoodsListVoEntity.
     */
    public static void getAdListInfo(BestSellerModel.TabListRequestParam param, Function2<? super List<AdGoodsListVoEntity>, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/goodslist/adlist", param, userSecretParams, AdListInfoResult.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Null until a server config with general props has been stored.
     */
    public String getSearchHistoryAdcode(){
        if(serverConfig != null && serverConfig.wxkAppGeneralCfgProps != null){
            return serverConfig.wxkAppGeneralCfgProps.searchHistoryAdcode;
        }
        return null;
    }

    /**
     * Hands networkCallback to h_2.c(); unregisterNetworkCallback passes the same field, so both
     * must be called on the same MainManager.
     */
    public void registerNetworkCallback() {
        h_2.c().b(networkCallback);
    }

    public void unregisterNetworkCallback() {
        h_2.c().d(networkCallback);
    }

    /**
     * Returns the live list, newest entry first; it changes as networkCallback adds entries.
     */
    public List getApiDataEntries() {
        return apiDataList;
    }

    /**
     * Clearing also notifies observers, the same way an addition does.
     */
    public void clearApiDataList() {
        apiDataList.clear();
        changeNotifier.notifyChanged();
    }

    /**
     * Null is dropped here because Observable.addObserver throws NullPointerException on null.
     */
    public void addObserver(Observer o) {
        if (null == o)
            return;
        changeNotifier.addObserver(o);
    }

    public void removeObserver(Observer o) {
        if (null == o)
            return;
        changeNotifier.deleteObserver(o);
    }

    /**
     * One notifier per MainManager; getChangeNotifierOf exposes it within the package.
     */
    private ChangeNotifier changeNotifier = new ChangeNotifier();

    /**
     * Subclass needed because Observable.setChanged is protected.
     */
    private class ChangeNotifier extends Observable {
        public void notifyChanged() {
            // Observable notifies only after setChanged(), and notifyObservers clears that flag
            // again, so it is set on every call.
            this.setChanged();
            this.notifyObservers();
        }
    }

    /**
     * Captured network calls with the newest at index 0. The value 50 is an initial capacity, not
     * a size limit.
     */
    private List apiDataList = new ArrayList<ApiDataEntity>(50);

    /**
     * Resolution order: the config's myWalletUrl, then the value stored by saveMyWalletUrlHost,
     * then the built-in default. The value found is written back into the loaded config, so later
     * calls skip the store.
     */
    public static String getMyWalletUrl() {
        ServerConfigEntity serverConfig = MainManager.getInstance().getServerConfig();
        String myWalletUrl = serverConfig == null ? null : serverConfig.myWalletUrl;
        if (TextUtils.isEmpty(myWalletUrl)) {
            KvStore kvStore = KvStore.getCrossProcess();
            myWalletUrl = kvStore.getString("KEY_MY_WALLET_URL_HOST", "https://wallet.shop.example/h5/wallet");
            if (serverConfig != null) {
                serverConfig.myWalletUrl = myWalletUrl;
            }
        }
        return myWalletUrl;
    }

    public static String getAppRegistrationInformationUrl() {
        try {
            // A null serverConfig throws NullPointerException here, and the catch turns that into
            // the built-in default.
            String appRegistrationInformationUrl = serverConfig.appRegistrationInformationUrl;
            if (!TextUtils.isEmpty(appRegistrationInformationUrl)) {
                return appRegistrationInformationUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://pages.shop.example/K7w1qk3J5lzhtM11bBqudQ.php?wapid=mst_100108849&_src=mst&extra_banner=0&nova=1&nova_platform=1&mst_page_type=guide";
    }

    public static String getPersonalInfoCollectionListUrl() {
        // Each level is checked for null explicitly before falling back to the built-in page.
        if (serverConfig != null) {
            ServerConfigEntity.KeyWxkAppGeneralCfgProps cfgProps = serverConfig.wxkAppGeneralCfgProps;
            if (cfgProps != null && !TextUtils.isEmpty(cfgProps.personalInfoCollectionListUrl)) {
                return serverConfig.wxkAppGeneralCfgProps.personalInfoCollectionListUrl;
            }
        }
        return "https://pages.shop.example/oWKxW7q_1mzxRhIdesD5Ag.php?wapid=mst_100053415&_src=mst&extra_banner=0&nova=1&nova_platform=1&mst_page_type=guide";
    }

    public static String getThirdPartyDataShareUrl() {
        try {
            // A null config or null general props throws inside the try, and the method then
            // returns the default.
            String thirdPartyDataShareUrl = serverConfig.wxkAppGeneralCfgProps.thirdPartyDataShareUrl;
            if (!TextUtils.isEmpty(thirdPartyDataShareUrl)) {
                return thirdPartyDataShareUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://pages.shop.example/fTCdEg3EEde-9RwTPjSjcg.php?wapid=mst_100053396&_src=mst&extra_banner=0&nova=1&nova_platform=1&mst_page_type=guide";
    }

    /**
     * 获取滚动公告
     */
    public static void getScrollNotices(BaseApiCallback callback, GetNoticeListParam param) {
        // Notices are parsed as NoticeListResponse; clearScrollNotices below clears them.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/message/getScrollNotice", param, userSecretParams, NoticeListResponse.class, callback);
    }

    public static BaseResult getDordaNorCalendar(String ucode, DordaNorItemDeserializer mDeserializer) throws RequestsException {
        BaseParam param = new BaseParam();
        param.ucode = ucode;
        // Gson cannot instantiate the abstract AbsDordaNorItem, so the caller's deserializer picks
        // the concrete type. The request is signed with the base param only and carries no user
        // secret map.
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsDordaNorItem.class, mDeserializer).create();
        Type type = new TypeToken<BaseResult<DordaNorResult>>() {}.getType();
        BaseResult result = ApiClient.requestSyncWithGson("https://api.affiliate.shop.example/vsp/content/calendarList", new SignedParams(param),type,gson);
        return result;
    }

    /**
     * isNewGoodsTab is fixed to "2" for this call; the deserializer and signing match
     * getDordaNorCalendar.
     */
    public static BaseResult getSuperBrandList(String ucode, DordaNorItemDeserializer mDeserializer) throws RequestsException {
        SuperBrandParam param = new SuperBrandParam();
        param.ucode = ucode;
        param.isNewGoodsTab = "2";
        // Same deserializer setup as getDordaNorCalendar.
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsDordaNorItem.class, mDeserializer).create();
        Type type = new TypeToken<BaseResult<DordaNorResult>>() {}.getType();
        BaseResult result = ApiClient.requestSyncWithGson("https://api.affiliate.shop.example/vsp/content/superbrand", new SignedParams(param),type,gson);
        return result;
    }

    /**
     * 清空滚动公告
     */
    public static void clearScrollNotices(BaseApiCallback callback, DelNoticeParam param) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/message/clearScrollNotice", param, userSecretParams, DelNoticeResponse.class, callback);
    }

    /**
     * 获取商品评论信息
     *
     * @param param
     * @param callback
     */
    public static void getGoodsComments(GoodsDetailComment.RequestParam param,
                                        Function2<? super GoodsDetailComment.Entity, ? super VipAPIStatus, Unit> callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/goods/getGoodsCommentInfo", param, userSecretParams, GoodsDetailComment.Result.class,
                new SuccessNullableApiResultCallback((Function2) callback));
    }

    /**
     * 获取申请提现状态
     */
    public static void getApplyResult(ApplyResultParam param, BaseApiCallback callback) {
        // The result class is the nested ApplyResponse.Result.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/getApplyResult", param, userSecretParams, ApplyResponse.Result.class, callback);
    }

    /**
     * Supported banks arrive as SupportBanksModel.Entity.
     */
    public static void getSupportBanks(SupportBanksModel.Param param,Function2<? super SupportBanksModel.Entity, ? super VipAPIStatus, Unit> callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/supportbanks",param,userSecretParams,SupportBanksModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) callback));
    }

    /**
     * Fetches the contract through requestCallback; signContract below signs it through
     * getRequestWithMap.
     */
    public static void getContract(ContractModel.Param param,Function2<? super ContractModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/commission/contract", param, userSecretParams, ContractModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }
    // 签约分成
    public static void signContract(SignContractModel.Param param,Function2<? super SignContractModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/contract/sign", param, userSecretParams, SignContractModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    // 绑定银行卡
    public static void bindBankCard(BindBankCardModel.Param param,Function2<? super BindBankCardModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/bindbankcard", param, userSecretParams, BindBankCardModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    // 删除银行卡
    public static void deleteBankCard(DeleteBankCardModel.Params param,BaseApiCallback callback){
        // Unlike the neighbouring bank-card calls, this one takes a plain BaseApiCallback.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/commission/bankcards/delete", param, userSecretParams, DeleteBankCardModel.Result.class,
                callback);

    }

    /**
     * 获取用户提现变更状态
     */
    public static void getUserChangeAccountStatus(UserChangeAccountStatus.Params params,Function2<? super UserChangeAccountStatus.Entity, ? super VipAPIStatus, Unit> l) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/getUserChangeAccountStatus", params, userSecretParams, UserChangeAccountStatus.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /* *
     * 获取优惠券的聚合信息
     */
    public static void getCouponAggregation(MainCouponModel.Params params,Function2<? super MainCouponModel.CouponCenterAggregation, ? super VipAPIStatus, Unit> l){
        // vip_tank is taken out of params and cleared before signing, so it travels only as the
        // vip-tank header and is not among the signed fields. The caller's params object keeps the
        // null afterwards.
        String vip_tank = params.getVip_tank();
        params.setVip_tank(null);
        SignedParams signedParams = new SignedParams(params, RequestUtils.getUserSecretParams());
        // The header map of this SignedParams is written directly, so the header goes with this
        // request only.
        signedParams.getHeaders().put("vip-tank", vip_tank);
        ApiRequestUtil.requestCallbackWithRequest("https://api.affiliate.shop.example/vsp/couponcenter/aggregation", signedParams, MainCouponModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Dynamic config goes to the separate host without user secret params; the callback receives a
     * list of DynamicConfigBean.
     */
    public static void getDynamicConfig(DynamicConfigRequest.Param params,Function2<? super List<DynamicConfigBean>, ? super VipAPIStatus, Unit> l){
        ApiRequestUtil.requestCallback("https://mapi.mobile.example/app-mobile/rest/operation/dynamic-config/v1", params, null, DynamicConfigRequest.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * 提交用户反馈
     */
    public static void submitFeedback(String feedbackBody, BaseApiCallback callback) {
        // Builds its own secret map from the current user's token secret instead of calling
        // RequestUtils.getUserSecretParams.
        FeedbackParam param = new FeedbackParam(feedbackBody);
        UserEntity user = SessionUtils.getCurrentUser();
        param.ucode = user == null ? null : user.getUcode();
        param.userToken = user == null ? null : user.getUserToken();
        // A missing ucode or token fails at once with status -102 and sends no request; callback
        // must not be null.
        if (param.ucode == null || param.userToken == null) {
            // 未登录
            callback.onFailed(new VipAPIStatus(-102, ""));
            return;
        }
        String userSecret = user == null ? null : user.getToken_secret();
        Map userSecretParams = new HashMap();
        userSecretParams.put("userSecret", userSecret);
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/user/extendsInfo/saveFeedback", param, userSecretParams, FeedbackResult.class, callback);
    }

    /**
     * 查询人脸识别信息
     */
    public static void queryFaceVerifyResult(FaceVerifyResultParam param, BaseApiCallback callback) {
        // The query uses requestWithParams and the upload below uses getRequestWithMap, each with
        // its own result class.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/vsp/commission/queryFaceVerifyResult", param, userSecretParams, FaceVerifyResult.class, callback);
    }

    //上传人脸识别信息
    public static void uploadFaceSdkInfo(FaceVerifyUploadResultParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/uploadFaceSDKInfo", param, userSecretParams, FaceVerifyUploadSdkResult.class, callback);
    }

    /**
     * Returns null without a config; a config without general props throws inside the try and also
     * yields null.
     */
    public static AdSwitchContent getRecommendDescConfig(){
        ServerConfigEntity serverConfig = MainManager.getInstance().getServerConfig();
        if (serverConfig != null) {
            try {
                return serverConfig.wxkAppGeneralCfgProps.recommendDescConfig;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void getUserFavouriteGoods(DiscoveryFavouriteModel.Params params
            ,Function2<? super DiscoveryFavouriteModel.Entity, ? super VipAPIStatus, Unit> l){
        // Fills ucode and userToken from the session when a user exists; otherwise the caller's
        // values are sent unchanged.
        UserEntity userEntity = SessionUtils.getCurrentUser();
        if (userEntity != null) {
            params.ucode = userEntity.getUcode();
            params.userToken = userEntity.getUserToken();
        }
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/discoveryChannel/getUserFavouriteGoodsList",params,userSecretParams,DiscoveryFavouriteModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    public static void getPromoteSuggestGoods(CommonPageGoodsListModel.Param param,
                                              Function2<? super CommonPageGoodsListModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/promoteSuggest/goods/recommend",param,userSecretParams,CommonPageGoodsListModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * The callback gets the reply as a String.
     */
    public static void setCommissionUserSwitch(CommissionSetUserSwitchModel.Params params,
                                               Function2<? super String, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/commission/setUserSwitch",params,userSecretParams,CommissionSetUserSwitchModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Serves a bulletin from the PrefConfigStore cache unless the config says a newer one exists.
     * Types 1 to 5 and 7 each map to a cache key and a last-update time from the server config.
     * Any other type leaves key null and the time at now, so nothing is read from the cache and a
     * request is made. A null callback returns silently.
     */
    public static void fetchBulletin(int type, final BaseApiCallback callback) {
        if (null == callback) {
            return;
        }
        long lastUpdateTime = System.currentTimeMillis();
        String key = null;
        ServerConfigEntity serValue = MainManager.getInstance().getServerConfig();
        // Without a config, a fresh ServerConfigEntity supplies the last-update fields as its
        // constructor leaves them.
        if (serValue == null) {
            serValue = new ServerConfigEntity();
        }
        switch (type) {
            case 1:
                lastUpdateTime = serValue.spreadBulletinLastUpdate;
                key = "KEY_OBJECT_APP_SPREAD_BULLETIN_ENTITY";
                break;
            case 2:
                lastUpdateTime = serValue.registBulletinLastUpdate;
                key = "KEY_OBJECT_REGISTER_BULLETIN_ENTITY";
                break;
            case 3:
                lastUpdateTime = serValue.rewardBulletinLastUpdate;
                key = "KEY_OBJECT_REWARD_BULLETIN_ENTITY";
                break;
            case 4:
                lastUpdateTime = serValue.groupBulletinLastUpdate;
                key = "KEY_OBJECT_GROUP_BULLETIN_ENTITY";
                break;
            case 5:
                lastUpdateTime = serValue.taskBulletinLastUpdate;
                key = "KEY_OBJECT_TASK_BULLETIN_ENTITY";
                break;
            case 7:
                lastUpdateTime = serValue.aboutWxkLastUpdate;
                key = "KEY_OBJECT_ABOUT_BULLETIN_ENTITY";
        }
        BulletinEntity bulletinEntity = key != null ? (BulletinEntity) PrefConfigStore.readObject(BaseApplication.getAppContext(), key, BulletinEntity.class) : null;

        // A refresh happens when nothing is cached or the cached copy is older. A cached
        // dateUpdate of 100 against a config time of 200 fetches again, while 200 against 200
        // returns the cached entity.
        if (bulletinEntity == null || bulletinEntity.dateUpdate < lastUpdateTime) {
            final String st = key;
            BulletinApi.requestBulletin(type, new BaseApiCallback() {
                @Override
                public void onSuccess(Object content) {
                    // The result is cached under the key chosen above before the caller is told.
                    PrefConfigStore.saveObject(BaseApplication.getAppContext(), st, content);
                    callback.onSuccess(content);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    callback.onNetWorkError(error);
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    callback.onFailed(error);
                }
            });
        } else {
            // A cache hit calls onSuccess synchronously, on the caller's thread.
            callback.onSuccess(bulletinEntity);
        }
    }

    /**
     * Each reported call becomes an ApiDataEntity inserted at index 0, and observers are notified.
     */
    private g networkCallback = new g() {
        @Override
        public void a(String url, Map header, String content, byte[] data, HttpResponse res) {
            ApiDataEntity entity = new ApiDataEntity(data, content, header, res, url);
            MainManager.this.apiDataList.add(0, entity);
            MainManager.this.changeNotifier.notifyChanged();
        }
    };

    /**
     * Fetches the image config for code lkj99c and either prefetches its image or forgets the
     * stored guide URL. onFailed does nothing, so a failed request keeps the previous URL.
     */
    public void loadGuideImageConfig() {
        MainController mainController = MainController.getInstance();
        mainController.getCfgImages("lkj99c", new BaseApiCallback() {
            private void handleResult(final int cacheType, final Object result) {
                // Only cacheType 1 is handled; other cache types are ignored.
                switch (cacheType) {
                    case 1:
                        // A non-map result, an empty map, a missing entry or an empty imagePath
                        // each remove KEY_LAUNCHER_GUIDER_IMG_URL.
                        if (result instanceof Map) {
                            Map mapImages = (Map) result;
                            if (!mapImages.isEmpty()) {
                                CpsImageConfigVo cpsImageConfigVo = (CpsImageConfigVo) mapImages.get("lkj99c");
                                if (cpsImageConfigVo != null && !TextUtils.isEmpty(cpsImageConfigVo.imagePath)) {
                                    prefetchGuideImage(cpsImageConfigVo.imagePath);
                                } else {
                                    KvStore.getCrossProcess().remove("KEY_LAUNCHER_GUIDER_IMG_URL");
                                }
                            } else {
                                KvStore.getCrossProcess().remove("KEY_LAUNCHER_GUIDER_IMG_URL");
                            }
                        } else {
                            KvStore.getCrossProcess().remove("KEY_LAUNCHER_GUIDER_IMG_URL");
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(final Object result, final int cacheType, final String from) {
                // Runs handleResult as a TaskUtils task rather than inline in the callback.
                TaskUtils.execTask(() -> handleResult(cacheType, result));
            }

            @Override
            public void onFailed(Object data, int t, String message) {

            }
        });
    }

    /**
     * Downloads only when the URL is non-empty and not already in the image cache; a cached image
     * leaves the stored URL unchanged.
     */
    private void prefetchGuideImage(final String url) {
        if (AndroidUtils.isEmptyValue(url)) {
            return;
        }
        final Application appContext = BaseApplication.getAppContext();
        if (!TextUtils.isEmpty(url)) {
            if (FrescoHelper.urlRequest(url)
                    .isCached()) {
                return;//当前图片已缓存，不再下载
            }
            downloadGuideImage(appContext, url);
        }
    }

    /**
     * Fetches the image to a file without decoding it, and only on success saves the URL in a
     * TaskUtils task. A failed download leaves the old URL and file in place.
     */
    private void downloadGuideImage(final Context context, final String url) {
        FrescoHelper.urlRequest(url)
                .downloadOnly()
                .setListener(new ImageLoadListener() {
                    @Override
                    public void onSuccess() {
                        TaskUtils.execTask(() -> saveGuideImageUrl(url));
                    }

                    @Override
                    public void onFailure() {
                    }
                })
                .asFile()
                .start();
    }

    private static void saveGuideImageUrl(final String url) {
        KvStore kvStore = KvStore.getCrossProcess();
        // The previous image's cached file is deleted before the new URL is stored. A missing old
        // URL, path or file, or an old URL equal to the new one, is skipped.
        String oldImgUrl = kvStore.getString("KEY_LAUNCHER_GUIDER_IMG_URL", null);
        File file = TextUtils.equals(oldImgUrl, url) ? null : FrescoHelper.urlRequest(oldImgUrl).getFile();
        String path = null;
        if (file != null) {
            path = file.getPath();
        }
        if (!TextUtils.isEmpty(path)) {
            File oldImgFile = new File(path);
            if (oldImgFile.exists()) {
                oldImgFile.delete();
            }
        }
        // Written last, after the old file has been removed.
        KvStore.getCrossProcess().setString("KEY_LAUNCHER_GUIDER_IMG_URL", url);
    }

    /**
     * Guards against back-to-back syncs. The first call runs requestServerConfig, which raises the
     * count to 1. The next call sees 1, resets it to 0 and sends nothing, and the call after that
     * requests again.
     */
    public static void syncServerConfig() {
        if (serverConfigRequestCount > 0) {
            VSLog.debug("syncServerConfig postDelayed");
            serverConfigRequestCount = 0;
            return;
        }
        TaskUtils.execTask(() -> requestServerConfig());
    }

    /**
     * Sets the state to 1 (in progress) before sending; ServerConfigCallback later sets 2 or 3. No
     * user secret params are sent.
     */
    private static void requestServerConfig() {
        serverConfigRequestCount++;
        serverConfigState = 1;
        ServerConfigParam param = new ServerConfigParam();
        param.appversion = "7.19.5";
        param.platform = "android";
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/serverConfigInfo", param, null, ServerConfigResult.class,
                new ServerConfigCallback());
    }

    /**
     * Static, although several callers reach it through getInstance().
     */
    public static ServerConfigEntity getServerConfig() {
        return serverConfig;
    }

    public static String getRuleUrl(String type) {
        return getRuleUrlWithFallback(type, "");
    }

    /**
     * The built-in default is returned only when no config is loaded. With a config, the result
     * comes from ServerConfigEntity.getRuleUrl with dealUrl as the caller passed it, which is ""
     * when called from getRuleUrl.
     */
    public static String getRuleUrlWithFallback(String type, String dealUrl) {
        String defaultUrl = dealUrl;
        if(TextUtils.isEmpty(dealUrl)) {
            defaultUrl = "https://pages.shop.example/67KctkY9TdPiWKjVkDTcGg.php?wapid=mst_100017007&_src=mst&extra_banner=115017007&nova=1&nova_platform=1&mst_page_type=guide";
        }
        ServerConfigEntity serverConfig = MainManager.getInstance().getServerConfig();
        if (serverConfig != null) {
            return serverConfig.getRuleUrl(type, dealUrl);
        }
        return defaultUrl;
    }

    /**
     * Reloads the set from the h5 KvStore when the cache is empty or the
     * cordovaURLWhiteList_changed flag is set, then clears the flag and flushes. Errors are
     * logged, and the previous cache, possibly null, is returned.
     */
    private static Set getCordovaUrlWhiteList() {
        try {
            KvStore kvStore = KvStore.getNamed("h5");
            boolean flag = false;
            if(CollectionUtils.isEmpty(cordovaUrlWhiteList)) {
                flag = true;
            } else {
                flag = kvStore.getBool("cordovaURLWhiteList_changed", false);
            }
            if(flag == true) {
                cordovaUrlWhiteList = kvStore.getStringSet("cordovaURLWhiteList", null);
                kvStore.setBool("cordovaURLWhiteList_changed", false);
                kvStore.flush(false);
            }
        } catch(Throwable e) {
            Log.e(MainManager.class.getSimpleName(), "getCordovaURLWhiteList", e);
        }
        return cordovaUrlWhiteList;
    }

    /**
     * Package entry point for PeriodTaskLifecycleCallbacks, since scheduleHeartbeat is private.
     */
    static void triggerHeartbeat(MainManager mainManager) {
        mainManager.scheduleHeartbeat();
    }
    private static boolean startsWithIgnoreCase(String source, String prefix) {
        if (source == null || prefix == null) {
            return false;
        }

        int sourceLen = source.length();
        int prefixLen = prefix.length();
        if (sourceLen == 0 || prefixLen == 0) {
            return false;
        }

        if (prefixLen > sourceLen) {
            return false;
        }

        return source.regionMatches(true, 0, prefix, 0, prefixLen);
    }

    /**
     * Scans the stored entries for one that starts with host, ignoring case, and whose parsed
     * scheme equals scheme exactly, with case counted. A bad entry is logged and skipped, and an
     * empty or null set gives false.
     */
    private static boolean isInCordovaWhiteList(String host, String scheme) {
        Set cordovaUrlWhiteList = getCordovaUrlWhiteList();
        if(CollectionUtils.isEmpty(cordovaUrlWhiteList)) {
            return false;
        } else {
            Iterator iterator = cordovaUrlWhiteList.iterator();

            while(iterator.hasNext()) {
                String url = (String)iterator.next();

                try {
                    boolean matched = startsWithIgnoreCase(url, host);
                    if(matched) {
                        Uri uri = Uri.parse(url);
                        if(TextUtils.equals(uri.getScheme(), scheme)) {
                            return true;
                        }
                    }
                } catch(Throwable e) {
                    Log.e(MainManager.class.getSimpleName(), "inCordovaURLWhiteList", e);
                }
            }

            return false;
        }
    }

    /**
     * Returns false without opening anything when isTrustedUrl accepts the link or throws.
     * Otherwise it starts an ACTION_VIEW intent and returns true, even if startActivity threw.
     */
    public static boolean openExternalUrl(Context context, String url, String ref) {
        boolean isTrusted;
        try {
            isTrusted = isTrustedUrl(ref, url);
        } catch (Throwable ex) {
            return false;
        }

        if(isTrusted) {
            return false;
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // NEW_TASK is needed when context is not an Activity, such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable ex) {
                // 忽略错误
            }

            return true;
        }
    }
    /**
     * True only when ref starts with "http" in any case, url has a host, and that host passes
     * isTrustedHost or the Cordova whitelist for the url's scheme. Every other case, and any
     * exception, gives false.
     */
    private static boolean isTrustedUrl(String ref, String url) {
        if(!TextUtils.isEmpty(ref) && !TextUtils.isEmpty(url) && startsWithIgnoreCase(ref, "http")) {
            try{
                Uri uri = Uri.parse(url);
                String host;
                host = uri.getHost();
                if(TextUtils.isEmpty(host)){
                    return false;
                }else if(isTrustedHost(host)){
                    return true;
                }else {
                    String scheme = uri.getScheme();
                    if(TextUtils.isEmpty(scheme)) {
                        return false;
                    } else {
                        return isInCordovaWhiteList(host, scheme);
                    }
                }
            } catch (Exception e){
                Log.e(MainManager.class.getSimpleName(), "error: ", e);
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 判断域名是否可信
     *
     * @param host 域名
     * @return true 可信，否则不可信
     */
    private static boolean isTrustedHost(String host) {
        // Suffix test with a leading dot, so a subdomain matches but the bare domain itself does
        // not.
        return host != null &&
                (host.endsWith(".shop.example") ||
                        host.endsWith(".pay.example") ||
                        host.endsWith(".finance.example") ||
                        host.endsWith(".fadada.com"));
    }

    /**
     * 解析url的scheme和host，解析失败时去掉#后的部分再试
     */
    private static String[] parseUrlSchemeAndHost(String url) {
        try {
            URI uri = URI.create(url);
            return new String[]{uri.getScheme(), uri.getHost()};
        } catch (Exception e) {
            //try to parse without fragment
            int iFrag = url.indexOf('#');
            if (iFrag <= 0) {
                return new String[]{null, null};
            }
            try {
                URI uri = URI.create(url.substring(0, iFrag));
                return new String[]{uri.getScheme(), uri.getHost()};
            } catch (Exception ex) {
                return new String[]{null, null};
            }
        }
    }

    /**
     * Uploads only for a logged-in, remembered user, signing with that user's own token secret.
     * Failures and network errors go to retryUploadDeviceMap.
     */
    public static void uploadDeviceMap(){
        UserEntity userEntity = SessionUtils.getCurrentUser();
        String ucode = userEntity==null?null:userEntity.getUcode();

        if(AndroidUtils.isEmptyValue(ucode)){
            return;
        }
        if(!SessionUtils.isRemembered()){
            return;
        }
        PushDeviceMapParam param = new PushDeviceMapParam(ucode);

        param.ucode = userEntity == null ? null : userEntity.getUcode();
        param.userToken = userEntity == null ? null : userEntity.getUserToken();
        String userSecret = userEntity == null ? null : userEntity.getToken_secret();
        Map userSecretParams = new HashMap();
        userSecretParams.put("userSecret", userSecret);
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/user/extendsInfo/uploadDeviceMap", param, userSecretParams, BaseResult.class, new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                retryUploadDeviceMap();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                retryUploadDeviceMap();
            }
        });
        // Counted after the request is handed off. Starting from 0, the first failure sees 1 and
        // retries after three minutes, and a failed retry sees 2, resets to 0 and stops.
        deviceMapUploadCount++;
    }

    /**
     * Configures LogInitializer with a DB strategy and an HTTP client, gives LogSender a
     * connectivity check, then starts BatchLogManager with a second client. Both clients build
     * form bodies the same way, and only the first gzips a postParams body.
     */
    public static void initLogger() {
        String processName = AndroidUtils.getProcessName();
        // Counts as the main process when the process name equals the package name; the flag goes
        // to Get_DB_Strategy.
        boolean isMainProcess = !TextUtils.isEmpty(processName)
                && processName.equals(BaseApplication.getAppContext().getPackageName());
        LogInitializer.init(new Get_DB_Strategy(BaseApplication.getAppContext(), new LogHttpClient() {
            @Override
            public String postRaw(Context context, String url, Map<String, String> params) {
                // Returns ApiClient.buildUrl(url) and posts nothing; any exception gives null.
                try {
                    String result = ApiClient.buildUrl(url);
                    return result;
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public String postWithParams(Context context, String url, TreeMap<String, String> params, Map<String, String> getParams,
                                         Map<String, String> postParams) {
                String responseStr = null;
                try {
                    RequestBody body = null;
                    // postParams wins when non-empty and is gzipped; otherwise params is sent as a
                    // plain form. Null keys or values are skipped, and when both maps are empty
                    // postBody gets a null body.
                    if (postParams != null && !postParams.isEmpty()) {
                        try {
                            FormBody.Builder bodyBuilder = new FormBody.Builder();
                            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                                String value = entry.getValue();
                                String key = entry.getKey();
                                if (value != null && key != null) {
                                    bodyBuilder.add(key, value);
                                }
                            }
                            // If building or gzipping fails, the error is logged, body stays null
                            // and the post still goes out.
                            body = GzipUtils.gzip(bodyBuilder.build());
                        }catch (Exception e){
                            AppLog.errorWithThrowable(MainManager.class,e);
                        }

                    } else if (params != null && !params.isEmpty()) {
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (entry != null) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (key != null && value != null) {
                                    bodyBuilder.add(key, value);
                                }
                            }
                        }
                        body = bodyBuilder.build();
                    }
                    responseStr = ApiClient.postBody(url, body);
                } catch (Exception e) {}
                // Any exception from postBody is swallowed, and null is returned.
                return responseStr;
            }
        }, isMainProcess), new LogInitializer.EventCallback() {
            @Override
            public void recordEvent(LEventParam event) {
                // Events and pages recorded by the logger are forwarded to SmartMateManager.
                SmartMateManager.INSTANCE.recordEventCp(event);
            }

            @Override
            public void recordPage(LPageParam page) {
                SmartMateManager.INSTANCE.recordPageCp(page);
            }
        });
        LogSender.setConnectionChecker(new LogSender.ConnectionChecker() {
            // Looked up once, when the checker is created.
            final ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            @Override
            public boolean isConnected() {
                boolean isConnected = false;
                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Connecting counts as connected, while no active network or an exception
                    // counts as offline.
                    isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
                } catch (Exception e) {
                    AppLog.error(MainManager.class,"failed to check network status. return false.");
                }
                return isConnected;
            }
        });
        //初始化批量日志
        BatchLogManager.init(BaseApplication.getAppContext());
        //设置批量日志发送器
        BatchLogManager.getInstance().send(new LogHttpClient() {
            // Same as the first client's postRaw: returns the built URL, or null on an exception.
            @Override
            public String postRaw(Context context, String url, Map<String, String> params) {
                try {
                    String result = ApiClient.buildUrl(url);
                    return result;
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public String postWithParams(Context context, String url, TreeMap<String, String> params, Map<String, String> getParams,
                                         Map<String, String> postParams) {
                String responseStr = null;
                try {
                    RequestBody body = null;
                    // Same body rules as the first client, except that the postParams body is not
                    // gzipped.
                    if (postParams != null && !postParams.isEmpty()) {
                        try {
                            FormBody.Builder bodyBuilder = new FormBody.Builder();
                            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                                String value = entry.getValue();
                                String key = entry.getKey();
                                if (value != null && key != null) {
                                    bodyBuilder.add(key, value);
                                }
                            }
                            body = bodyBuilder.build();
                        } catch (Exception e) {
                            AppLog.errorWithThrowable(MainManager.class, e);
                        }

                    } else if (params != null && !params.isEmpty()) {
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (entry != null) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (key != null && value != null) {
                                    bodyBuilder.add(key, value);
                                }
                            }
                        }
                        body = bodyBuilder.build();
                    }
                    responseStr = ApiClient.postBody(url, body);
                } catch (Exception e) {
                }
                return responseStr;
            }
        });
    }

    /**
     * Uploads pending logs, then starts a new BatchLogScheduler timer on each call.
     */
    public static void uploadLogs() {
        LogUploadManager.getInstance().upload();
        new BatchLogScheduler().startBatchTimer();
    }

    /**
     * Sends the first heartbeat now; the handler reposts it every heartbeatIntervalMs.
     */
    private void scheduleHeartbeat() {
        heartbeatHandler.sendEmptyMessage(heartbeatMessageWhat);
    }

    /**
     * Removes every pending message of the handler, which ends the heartbeat chain.
     */
    public void cancelHeartbeat() {
        heartbeatHandler.removeCallbacksAndMessages(null);
    }

    static void retryUploadDeviceMap() {
        scheduleDeviceMapRetry();
    }

    /**
     * With deviceMapUploadCount at 0 or 1, another upload is posted after 180000 ms (three
     * minutes); above 1, the count resets to 0 and no retry is made.
     */
    private static void scheduleDeviceMapRetry() {
        if (deviceMapUploadCount > 1) {
            deviceMapUploadCount = 0;
            return;
        }
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadDeviceMap();
            }
        }, 180000);
    }

    /**
     * Package access for ServerConfigCallback, together with the two setters below.
     */
    static ServerConfigEntity getCachedServerConfig() {
        return serverConfig;
    }

    static void setServerConfig(ServerConfigEntity value) {
        serverConfig = value;
    }

    static void setServerConfigState(int value) {
        serverConfigState = value;
    }

    public static void saveDiscoveryPreference(DiscoveryRecommendPreferenceModel.Params params
            , Function2<? super String, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/userPreferenceCategory/saveForApp",params,userSecretParams,DiscoveryRecommendPreferenceModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * 获取转链信息
     */
    public static void getTransferInfo(final BaseApiCallback callback){
        // Sends an empty BaseApiParam with the user secret params.
        BaseApiParam param = new BaseApiParam();
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/transfer/info", param, userSecretParams, TransferInfoResult.class, callback);
    }

    /**
     * 链接转换
     */
    public static void transferLink(RequestLinkTransferParam param, BaseApiCallback callback){
        // transferLink and transferLinkV2 share the param and the LinkTransferResult type and
        // differ only in endpoint.
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/transfer", param, userSecretParams, LinkTransferResult.class, callback);
    }

    /**
     * 链接转换（v2）
     */
    public static void transferLinkV2(RequestLinkTransferParam param, BaseApiCallback callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/transfer/v2", param, userSecretParams, LinkTransferResult.class, callback);
    }

    /**
     * 转链并返回商品信息
     */
    public static void getTransferGoods(GetTransferGoodsParam param, BaseApiCallback callback){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/getTransferUrlRetGoods", param, userSecretParams, LinkTransferGoodsResult.class, callback);
    }

    /**
     * 定位销售站点
     */
    public static void locateSaleSite(BaseApiParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.shop.example/vsp/common/salesite/locate", param, userSecretParams, SaleSiteLocateResult.class, callback);
    }

    /**
     * Package entry that ServerConfigCallback uses after each successful config load.
     */
    static void saveMyWalletUrl(String myWalletUrl) {
        saveMyWalletUrlHost(myWalletUrl);
    }

    /**
     * Package accessors for PeriodTaskLifecycleCallbacks, which cannot reach the private
     * activityCount directly.
     */
    static int getActivityCountOf(MainManager mainManager) {
        return mainManager.activityCount;
    }

    static void setActivityCountOf(MainManager mainManager, int count) {
        mainManager.activityCount = count;
    }

    static List getApiDataListOf(MainManager manager) {
        return manager.apiDataList;
    }

    static ChangeNotifier getChangeNotifierOf(MainManager manager) {
        return manager.changeNotifier;
    }

    /**
     * Starts at -1. PeriodTaskLifecycleCallbacks adds one per created activity and subtracts one
     * per destroyed activity, and acts on the heartbeat only when the count reads 1.
     */
    private int activityCount = -1;

    /**
     * Package wrapper around the private prefetchGuideImage.
     */
    static void prefetchGuideImageFor(MainManager manager, String url) {
        manager.prefetchGuideImage(url);
    }

    /**
     * Uses requestCallback; the callback gets a DordaNorSubscribeModel.Entity.
     */
    public static void subscribeDordaNorPush(DordaNorSubscribeModel.RequestParam param,Function2<? super DordaNorSubscribeModel.Entity, ? super VipAPIStatus, Unit> l){
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestCallback("https://api.affiliate.shop.example/vsp/content/subscribeAppPush",param,userSecretParams, DordaNorSubscribeModel.Result.class,
                new SuccessNullableApiResultCallback((Function2) l));
    }

    /**
     * Uses requestWithParams, with the reply parsed as GetShareInfoResult.
     */
    public static void getAdShareInfo(GetAdShareInfoParam param, BaseApiCallback callback) {
        Map userSecretParams = RequestUtils.getUserSecretParams();
        ApiRequestUtil.requestWithParams("https://api.affiliate.shop.example/vsp/advert/getAdShareInfo", param, userSecretParams, GetShareInfoResult.class, callback);
    }
}
