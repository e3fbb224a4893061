/*
 * Eagerly created singleton that fronts the rebate features. Its instance methods build request
 * parameter objects, fill in the user code or warehouse where needed, and pass them with the
 * caller's callback to RebateManager. The two info requests also show a progress dialog, store the
 * result in RebateHelper, and broadcast that loading finished. Its static helpers either record a
 * share statistics event from RebateHelper state before handing the share to MainController, or
 * wrap an entity in an Intent to open a web page screen.
 */
package com.jalsalia.vswxk.rebate.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.filecache.FileCacheManager;
import com.jalsalia.vswxk.base.utils.filecache.ICacheCallback;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.listener.IShareTaskListener;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialWebActivity;
import com.jalsalia.vswxk.promotion.ui.activity.WebSpreadActivity;
import com.jalsalia.vswxk.rebate.config.BroadcastAction;
import com.jalsalia.vswxk.rebate.manager.RebateHelper;
import com.jalsalia.vswxk.rebate.manager.RebateManager;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateInfoEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.request.GetMobileSiteByCodeParam;
import com.jalsalia.vswxk.rebate.model.request.GetMobileSiteParam;
import com.jalsalia.vswxk.rebate.model.request.GetSuperRabateListParam;
import com.jalsalia.vswxk.rebate.model.request.GetSuperRebateByCodeParam;
import com.jalsalia.vswxk.store.manager.WareManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateController {
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static RebateController mController = new RebateController();

    private RebateController() {

    }

    public static RebateController getInstance() {
        return mController;

    }


    /**
     * 获取晒单和专场二合一列表
     *
     * @param iVipApiCallback
     */
    public void getRebateBuyList(VipAPICallback iVipApiCallback) {
        // No fields are set, so the request goes out with the parameter object's defaults.
        GetMobileSiteParam param = new GetMobileSiteParam();
        RebateManager.getInstance().getRebateBuyList(param, iVipApiCallback);
    }

    //根据业务id(专场和晒单id)
    public void getMobileSiteByCode(String schemeCode, VipAPICallback iVipApiCallback) {
        GetMobileSiteByCodeParam param = new GetMobileSiteByCodeParam();
        param.schemeCode = schemeCode;
        RebateManager.getInstance().getMobileSiteByCode(param,iVipApiCallback);
    }

    /**
     * Page start and page size pass through unchanged as strings. getTaskSuperRebateEntry is fixed
     * at 0. The warehouse is read at call time, so a warehouse change takes effect on the next
     * page request.
     */
    public void getSuperRebateList(String pageStart,String pageSize,IWXKAPICallback iWxkApiCallback){
        GetSuperRabateListParam param = new GetSuperRabateListParam();
        param.pageSize = pageSize;
        param.pageStart = pageStart;
        param.getTaskSuperRebateEntry = 0;
        param.warehouse = WareManager.getWare_house();
        RebateManager.getInstance().getSuperRebateList(param,iWxkApiCallback);
    }

    public void getTaskSuperRebateList(VipAPICallback iVipApiCallback){
        BaseApiParam param = new BaseApiParam();
        RebateManager.getInstance().getTaskSuperRebateList(param,iVipApiCallback);
    }

    public void getSuperRebateByCode(String schemeCode,int wxSchemeType,VipAPICallback iVipApiCallback){
        GetSuperRebateByCodeParam param = new GetSuperRebateByCodeParam();
        param.schemeCode = schemeCode;
        param.wxSchemeType = wxSchemeType;
        // 任务类型的方案需要领取任务并带上仓库
        if (wxSchemeType== 9){
            param.isReceiveTask = 1;
            param.warehouse = WareManager.getWare_house();
        }
        RebateManager.getInstance().getSuperRebateByCode(param,iVipApiCallback);

    }

    public void getMixedRebateList(IWXKAPICallback iVipApiCallback){
        BaseApiParam param = new BaseApiParam();
        String user_code;
        // A logged-in user sends their own code, and otherwise the default code from
        // UserEntityKeeper is sent, so the request carries a user code in both states.
        if(Session.isLogin()){
            user_code = MainController.getUserCode();
        }else {
            user_code = UserEntityKeeper.getDefaultUcode();
        }
        param.ucode = user_code;
        RebateManager.getInstance().getMixedRebateList(param,iVipApiCallback);
    }

    @Deprecated
    public void readCacheMobileSites(ICacheCallback<Object> iCacheCallback){
        // Read and write use the same file key, SITE_INFO_FILE, so this returns what
        // writeCacheMobileSites stored, typed as a plain Object.
        FileCacheManager.getInstance().doReadCacheTask(Object.class,"SITE_INFO_FILE",iCacheCallback);
    }
    @Deprecated
    public void writeCacheMobileSites(Object datas){
        FileCacheManager.getInstance().doWriteCacheTask(datas,"SITE_INFO_FILE");
    }

    @Deprecated
    public static void startShare(Activity activity, BaseSpreadEntity entity, String cpsUrl){
        // Passes a fixed 255 to MainController; the overload below sends the same value.
        MainController.startShare(activity,entity,cpsUrl, 255);
    }

    public static void startShare(Activity activity, BaseSpreadEntity entity, String cpsUrl, CpEvent event){
        // The CpEvent argument is not forwarded. The share helpers below therefore start their
        // event before they call this.
        MainController.startShare(activity,entity,cpsUrl,255);
    }
    /**
     * Records the same event as startRebateShare, but shares the URL passed in instead of the one
     * stored in RebateHelper.
     */
    public static void startRebateShareNewShare(Activity activity, String shareCpsUrl){
        RebateHelper mRebateHelper = RebateHelper.getInstance();
        CpEvent event = new CpEvent(CpConfig.event_prefix + "share_to");
        JSONObject object = new JSONObject();
        // Records origin_id 1 and the helper's title name. A JSONException is only printed, and
        // the event still starts with the fields already put.
        try {
            object.put("origin_id",1);
            object.put("app_name",mRebateHelper.getTitleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CpEvent.property(event,object.toString());
        CpEvent.start(event);
        startShare(activity,mRebateHelper.getSpreadEntity(),shareCpsUrl, event);

    }

    public static void startRebateShare(Activity activity){
        RebateHelper mRebateHelper = RebateHelper.getInstance();
        CpEvent event = new CpEvent(CpConfig.event_prefix + "share_to");
        JSONObject object = new JSONObject();
        try {
            object.put("origin_id",1);
            object.put("app_name",mRebateHelper.getTitleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CpEvent.property(event,object.toString());
        CpEvent.start(event);
        startShare(activity,mRebateHelper.getSpreadEntity(),mRebateHelper.getShareCpsUrl(), event);

    }

    public static void startSuperRebateShare(Activity activity){
        RebateHelper mRebateHelper = RebateHelper.getInstance();
        CpEvent event = new CpEvent(CpConfig.event_prefix + "share_to");
        JSONObject object = new JSONObject();
        try {
            // Sends origin 2 with the scheme code, where the two ordinary rebate shares send
            // origin 1 with the title name.
            object.put("origin_id",2);
            object.put("special_perf_id",mRebateHelper.getSchemeCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CpEvent.property(event,object.toString());
        CpEvent.start(event);
        startShare(activity,mRebateHelper.getSpreadEntity(),mRebateHelper.getShareCpsUrl(), event);

    }

    public static void startTaskSuperRebateShare(Activity activity,BaseSpreadEntity baseSpreadEntity, String cpsUrl,
                                        CpEvent cpEvent,IShareTaskListener iShareTaskListener){
        // Unlike the other share helpers, this passes the caller's event and task listener to
        // MainController, together with a fixed 14.
        MainController.startShare(activity,baseSpreadEntity,cpsUrl, 14,cpEvent,iShareTaskListener);
    }

    public static void  startWebActivityWithNewTask(Context context,RebateBuyEntity rebateBuyEntity){
        CommonWebStartDataEntity commonWebStartDataEntity = new CommonWebStartDataEntity();
        commonWebStartDataEntity.startType = 1;
        commonWebStartDataEntity.pageType = 2;
        commonWebStartDataEntity.data = rebateBuyEntity;
        Intent mIntent = new Intent(context, SpecialWebActivity.class);
        mIntent.putExtra("KEY_CommonWebStartDataEntity",commonWebStartDataEntity);
        // The new-task flag lets a context that is not an Activity, such as the application, start
        // this screen.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);

    }

    public static void  startWebSpreadActivity(Context context,SuperRebateEntity superRebateEntity){
        CommonWebStartDataEntity commonWebStartDataEntity = new CommonWebStartDataEntity();
        commonWebStartDataEntity.startType = 1;
        // Task super rebates open with pageType 4 and all others with 3. superRebateEntity must
        // not be null, since it is queried here. No new-task flag is added, so the context should
        // be an Activity.
        if (superRebateEntity.isTaskSuperRebate()){
            commonWebStartDataEntity.pageType = 4;
         }else {
            commonWebStartDataEntity.pageType = 3;
        }
        commonWebStartDataEntity.data = superRebateEntity;
        Intent mIntent = new Intent(context,WebSpreadActivity.class);
        mIntent.putExtra("KEY_CommonWebStartDataEntity",commonWebStartDataEntity);
        context.startActivity(mIntent);
    }

    public void getRebateInfo(Context context,RebateBuyEntity rebateBuyEntity){
        // A null entity does nothing at all, not even showing the progress dialog.
        if (rebateBuyEntity!=null){
            SimpleProgressDialog.show(context);
            RebateManager.getInstance().getRebateInfo(rebateBuyEntity, new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    // The progress dialog closes first on every outcome: success, failure and
                    // network error.
                    SimpleProgressDialog.dismiss();
                    // The key is read before initRebateInfo runs, so it comes from RebateHelper's
                    // state before this response. The data is cast without a check, so
                    // RebateManager must deliver a RebateInfoEntity.
                    String cachedKey = RebateHelper.getInstance().getRebateInfoCachedKey();
                    RebateInfoEntity rebateInfoEntity = (RebateInfoEntity) data;
                    RebateHelper.getInstance().cacheRebateInfo(cachedKey,rebateInfoEntity);
                    RebateHelper.getInstance().initRebateInfo(rebateInfoEntity);
                    // Receivers are notified only after the info is cached and loaded into
                    // RebateHelper, so they can read it from there.
                    LocalBroadcasts.sendLocalBroadcast(BroadcastAction.INTENT_ACTION_SHOW_DIALOG_LOAD_BOSS);

                }

                @Override
                public void onFailed(VipAPIStatus exception) {
                    SimpleProgressDialog.dismiss();
                    // After the dialog closes, VipAPICallback's default failure handling still
                    // runs.
                    super.onFailed(exception);
                }

                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    SimpleProgressDialog.dismiss();
                    super.onNetWorkError(exception);
                }
            });
        }
    }

    public void getSuperRebateInfo(Context context,SuperRebateEntity superRebateEntity){
        // Follows the same flow as getRebateInfo, but sends the request through
        // getSuperRebateInfo. The result is cached, loaded and broadcast the same way.
        if (superRebateEntity!=null){
            SimpleProgressDialog.show(context);
            RebateManager.getInstance().getSuperRebateInfo(superRebateEntity, new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    SimpleProgressDialog.dismiss();
                    String cachedKey = RebateHelper.getInstance().getRebateInfoCachedKey();
                    RebateInfoEntity rebateInfoEntity = (RebateInfoEntity) data;
                    RebateHelper.getInstance().cacheRebateInfo(cachedKey,rebateInfoEntity);
                    RebateHelper.getInstance().initRebateInfo(rebateInfoEntity);
                    LocalBroadcasts.sendLocalBroadcast(BroadcastAction.INTENT_ACTION_SHOW_DIALOG_LOAD_BOSS);
                }

                @Override
                public void onFailed(VipAPIStatus exception) {
                    SimpleProgressDialog.dismiss();
                    super.onFailed(exception);
                }

                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    SimpleProgressDialog.dismiss();
                    super.onNetWorkError(exception);
                }
            });
        }
    }

    /**
     * A static final constant, so the value false is inlined wherever it is read.
     */
    public static final boolean isDebug = false;
}
