/*
 * Entry points of the promotion feature. Static methods forward spread, app package, app page,
 * activity and brand-search requests to SpreadManager, open WebSpreadActivity, and hand share data
 * to ShareManager. A singleton instance exists, but every public method is static and needs no
 * instance. Network results reach callers only through the VipAPICallback they pass. The web
 * screen receives its data as a CommonWebStartDataEntity extra under the key
 * KEY_CommonWebStartDataEntity.
 */
package com.jalsalia.vswxk.promotion.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.main.manager.ShareManager;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.promotion.manager.SpreadManager;
import com.jalsalia.vswxk.promotion.model.entity.AppSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.request.BrandSearchParam;
import com.jalsalia.vswxk.promotion.ui.activity.WebSpreadActivity;

public class SpreadController {
    private SpreadController(){}

    /**
     * Built at class initialisation, so getInstance needs no null check.
     */
    private static final SpreadController mController = new SpreadController();

    public static SpreadController getInstance(){
        return mController;
    }

    /**
     * 获取推广列表数据
     * @param spread_type 推广类别
     * @param callback 回调方法
     */
    public static void loadSpreadData(int spread_type,VipAPICallback callback){
        SpreadManager.loadSpreadData(spread_type,callback);
    }

    /**
     * 获取APP包链接
     * @param param 推广的APP数据
     * @param callback 回调方法
     */
    public static void loadAppPackageUrl(AppSpreadEntity param,VipAPICallback callback){
        SpreadManager.loadAppPackageUrl(param,callback);
    }

    /**
     * 获取APP专用的推广地址
     * @param param 推广的APP数据
     * @param callback 回调方法
     */
    public static void requestAppSpreadPageUrl(AppSpreadEntity param, VipAPICallback callback) {
        SpreadManager.requestAppSpreadPageUrl(param,callback);
    }

    public static void startWebSpreadActivity(Context context, BaseWebInfoEntity mData){
        // Fills the same startType, pageType and data as getWebIntent, so the started screen
        // receives identical extras.
        CommonWebStartDataEntity mCommonWebStartData = new CommonWebStartDataEntity();
        mCommonWebStartData.startType = 1;
        mCommonWebStartData.pageType = 1;
        mCommonWebStartData.data = mData;
        // Sets no FLAG_ACTIVITY_NEW_TASK, so the context passed here needs to be an Activity; for
        // other contexts, getWebIntent adds the flag.
        Intent intent = new Intent(context,WebSpreadActivity.class);
        intent.putExtra("KEY_CommonWebStartDataEntity",mCommonWebStartData);
        context.startActivity(intent);
    }

    /**
     * h5页面调转指定商品ID或者URL地址，不启动
     * @param context
     * @param mData
     * @return
     */
    public static Intent getWebIntent(Context context, BaseWebInfoEntity mData){
        CommonWebStartDataEntity mCommonWebStartData = new CommonWebStartDataEntity();
        mCommonWebStartData.startType = 1;
        mCommonWebStartData.pageType = 1;
        mCommonWebStartData.data = mData;
        Intent intent = new Intent(context,WebSpreadActivity.class);
        intent.putExtra("KEY_CommonWebStartDataEntity",mCommonWebStartData);
        // A non-Activity context, such as the application context, gets FLAG_ACTIVITY_NEW_TASK,
        // which Android requires to start an activity outside an existing task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 调起分享界面
     * @param context 上下文对象
     * @param spreadEntity 从网络获取到或者使用Model构造的数据
     * @param link H5链接地址
     */
    public static void startShare(Activity context, BaseSpreadEntity spreadEntity, String link) {
        // A null entity makes this method a no-op, so no share screen opens.
        if(spreadEntity != null) {
            // Copies the entity's fields onto ShareStartEntity under different names: adcode to
            // ad_code, schemeCode to shareAppKey, shareTitle to title, description to desc,
            // shareImgUrl to imageURL, wxXiaochengxuUrl to path, productId to productid.
            ShareStartEntity startDataEntity = new ShareStartEntity();
            startDataEntity.originid = spreadEntity.originid;
            startDataEntity.ad_code = spreadEntity.adcode;
            startDataEntity.shareAppKey = spreadEntity.schemeCode;
            startDataEntity.title = spreadEntity.shareTitle;
            startDataEntity.desc = spreadEntity.description;
            startDataEntity.imageURL = spreadEntity.shareImgUrl;
            // Only linkUrl comes from the method argument rather than from the entity.
            startDataEntity.linkUrl = link;
            startDataEntity.rebateData = spreadEntity.rebateData;
            startDataEntity.path = spreadEntity.wxXiaochengxuUrl;
            startDataEntity.channel = spreadEntity.channel;
            startDataEntity.isEnableWxMiniPro = spreadEntity.isEnableWxMiniPro;
            startDataEntity.miniProgramImgUrl = spreadEntity.miniProgramImgUrl;
            if(spreadEntity instanceof AppSpreadEntity) {
                startDataEntity.shareMask = 255;
            } else {
                startDataEntity.shareMask = 255;
            }
            startDataEntity.multiImgPathList = spreadEntity.multiImgPathList;
            startDataEntity.shareStyle = spreadEntity.shareStyle;
            startDataEntity.promotion_type = spreadEntity.promotion_type;
            startDataEntity.poster_style = spreadEntity.poster_style;
            startDataEntity.productid = spreadEntity.productId;
            startDataEntity.extendEventObject = spreadEntity.extendEventObject;
            ShareManager.startShare(context, startDataEntity);
        }
    }

    /**
     * 首页更多活动
     *
     * @param schemeCode 活动编码
     * @param callback   请求结果回调
     */
    public static void getSchemecodeSpreadData(String schemeCode, VipAPICallback callback) {
        // schemeCode goes straight to SpreadManager without being wrapped in a parameter object,
        // unlike the warehouse value in brandSearch.
        SpreadManager.getSchemecodeSpreadData(schemeCode, callback);
    }


    /**
     * 品牌搜索
     * @param warehouse
     * @param callback
     */
    public static void brandSearch(String warehouse, VipAPICallback callback){
        // Wraps the warehouse value in a BrandSearchParam before delegating; no session fields are
        // added here.
        BrandSearchParam brandSearchParam = new BrandSearchParam();
        brandSearchParam.warehouse = warehouse;
        SpreadManager.brandSearch(brandSearchParam, callback);
    }
}
