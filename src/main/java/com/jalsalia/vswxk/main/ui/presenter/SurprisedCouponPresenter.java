/*
 * Drives a paged coupon list screen. loadCouponList sends the list request with a reused, freshly
 * timestamped parameter object, and listCallback wraps the returned coupons into WrapItemData for
 * the CouponListView. The loading flag stops overlapping list requests. The refreshing flag
 * decides whether wrapCouponItems replaces the stored itemList or returns only the new page. The
 * presenter also subscribes to or cancels coupon activities, opens H5 pages, starts sharing and
 * logs tracking events. detachView clears the view, and most callbacks check for that before
 * reporting.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.PermissionConfig;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponSubscribeParam;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

public class SurprisedCouponPresenter
{
    /**
     * Set by loadCouponList and cleared by listCallback, so at most one list request is in flight.
     */
    private boolean loading = false;
    /**
     * When true, refreshListView replays an empty itemList as a success instead of reporting a
     * failure.
     */
    private boolean emptyViewHidden;

    public interface CouponListView
    {
        void onSuccessRefreshListViewUI(List<WrapItemData> loadList,boolean isTagEnd,boolean isRefresh,int userType);

        void onFailedRefreshListViewUI(String message);

        void onSuccessSubscribe(String hint);

        void onFailedSubscribe(String hint);

        void onShowTipsDialog(ListWxkCouponRspModel.ListItemWxkCouponModel reason);

        Context getContext();
    }

    private CouponListView view;
    private SurprisedCouponListParam listParam;
    private BaseApiCallback listCallback;
    private BaseApiCallback subscribeCallback;
    private BaseApiCallback cancelCallback;
    private boolean refreshing;
    /**
     * Holds the wrapped items of the latest response that arrived with refreshing false;
     * refreshListView replays it after errors.
     */
    private final List itemList;
    private String entranceInfo;

    public SurprisedCouponPresenter(CouponListView view)
    {
        this.view = view;
        itemList = new ArrayList();
        initCallbacks();
    }

    /**
     * Every coupon is wrapped with type 1. With refreshing false, itemList is cleared and
     * refilled, and that same instance is returned: three coupons give itemList of size 3. With
     * refreshing true, itemList is left alone and a new list of just this response is returned.
     * That list is null when the response has no items.
     */
    private List wrapCouponItems(ListWxkCouponRspModel payload)
    {
        if(!refreshing)
            itemList.clear();
        List list = null;
        if((payload != null) && (payload.items != null) && (payload.items.size() > 0))
        {
            list = new ArrayList();
            for(ListWxkCouponRspModel.ListItemWxkCouponModel item : payload.items)
            {
                WrapItemData container = new WrapItemData(1,item);
                if(!refreshing)
                    itemList.add(container);
                else
                    list.add(container);
            }
        }
        if(!refreshing)
            return itemList;
        return list;
    }

    private void initCallbacks()
    {
        listCallback = new BaseApiCallback()
        {
            @Override
            public void onFailed(VipAPIStatus vipStat)
            {
                // The view is told only when a status is present, but loading is reset either way.
                if(vipStat != null)
                {
                    super.onFailed(vipStat);
                    refreshListView(vipStat.getMessage());
                }
                loading = false;
            }

            @Override
            public void onNetWorkError(VipAPIStatus status)
            {
                if(status != null)
                {
                    super.onNetWorkError(status);
                    refreshListView(status.getMessage());
                    loading = false;
                }
            }

            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);
                // A body of another type falls through to refreshListView with an empty message,
                // which itself does nothing once the view is detached.
                if((obj instanceof ListWxkCouponRspModel) && (view != null))
                {
                    ListWxkCouponRspModel payload = (ListWxkCouponRspModel)obj;
                    view.onSuccessRefreshListViewUI(wrapCouponItems(payload),payload.isEnd,refreshing,payload.userType);
                }
                else
                    refreshListView("");
                loading = false;
            }
        };
        // The subscribe and cancel callbacks feed the same two view methods and differ only in the
        // fixed network error text. A success counts only when the code is 1; any other code goes
        // to onFailedSubscribe with the server hint.
        subscribeCallback = new BaseApiCallback()
        {
            @Override
            public void onFailed(Object o,int code,String hint)
            {
                if(view != null)
                    view.onFailedSubscribe(hint);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status)
            {
                if(view != null)
                    view.onFailedSubscribe("订阅失败");
            }

            @Override
            public void onSuccess(Object o,int code,String hint)
            {
                super.onSuccess(o,code,hint);
                if(view != null)
                    if(code == 1)
                        view.onSuccessSubscribe(hint);
                    else
                        view.onFailedSubscribe(hint);
            }
        };
        cancelCallback = new BaseApiCallback()
        {
            @Override
            public void onFailed(Object o,int code,String hint)
            {
                if(view != null)
                    view.onFailedSubscribe(hint);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status)
            {
                if(view != null)
                    view.onFailedSubscribe("取消订阅失败");
            }

            @Override
            public void onSuccess(Object o,int code,String hint)
            {
                super.onSuccess(o,code,hint);
                if(view != null)
                    if(code == 1)
                        view.onSuccessSubscribe(hint);
                    else
                        view.onFailedSubscribe(hint);
            }
        };
    }

    /**
     * An empty itemList, with the empty view not hidden, is reported as a failure carrying the
     * message. Otherwise the stored items are replayed, with isTagEnd true and userType 0.
     */
    private void refreshListView(String message)
    {
        if(view == null)
            return;
        if(itemList.size() <= 0 && !emptyViewHidden)
        {
            view.onFailedRefreshListViewUI(message);
            return;
        }
        view.onSuccessRefreshListViewUI(itemList,true,refreshing,0);
    }

    public void detachView()
    {
        view = null;
    }

    /**
     * One parameter object is kept and reused, so fields set on it persist across requests. Only
     * the timestamp is refreshed on each call, to the value from getElapsedMillis divided by 1000
     * with integer division: 12345678 becomes 12345.
     */
    public SurprisedCouponListParam getListParam()
    {
        if(listParam == null)
            listParam = new SurprisedCouponListParam();
        ((BaseParam)listParam).timestamp = (SignedParams.getElapsedMillis() / 1000L);
        return listParam;
    }

    public void openH5Page(Context paramContext,String h5Url)
    {
        // Opens the page for a result with request code 11 and an empty title and name.
        new MainController.CordovaH5ActivityBuilder(paramContext,h5Url).setTitle("").setName("").setRequestCode(11).startActivityForResult();
    }

    public void loadCouponList(boolean isRefresh)
    {
        // A call made while a request is pending is dropped, including its isRefresh value.
        if(loading)
            return;
        loading = true;
        // Stored before the request because listCallback and wrapCouponItems read it when the
        // response arrives.
        refreshing = isRefresh;
        MainController.getSurprisedCouponList(listCallback,getListParam());
    }

    public void subscribeCoupon(String activityId,int enableFlag)
    {
        SurprisedCouponSubscribeParam param = new SurprisedCouponSubscribeParam();
        param.activityId = activityId;
        param.subscribe = String.valueOf(enableFlag);
        // A flag of 1 routes the reply to subscribeCallback; any other value routes it to
        // cancelCallback. The flag is sent as its string form.
        MainController.getSurprisedCouponSubscribe(enableFlag == 1 ? subscribeCallback : cancelCallback,param);
    }

    public void trackPageEnter()
    {
        String enter = "page_weixiangke_coupon";
        CpPage page = new CpPage(enter);
        JsonObject properties = new JsonObject();
        String entrance = entranceInfo;
        // Falls back to "-99" when no entrance info was set or it is empty.
        if(TextUtils.isEmpty(entrance))
            entrance = "-99";
        properties.addProperty("entrance_info",entrance);
        CpPage.property(page,properties.toString());
        CpPage.enter(page);
    }

    public void trackSubscribeNews(String adcode,String activityId,int subscribe)
    {
        JsonObject param = new JsonObject();
        param.addProperty("adcode",adcode);
        param.addProperty("activityId",activityId);
        // Only 0 and 1 are logged; any other value logs nothing.
        if(subscribe == 0)
            EventTracker.logActivityWithParam("active_weixiangke_subscribe_news_cancel_click",param.toString());
        else if(subscribe == 1)
            EventTracker.logActivityWithParam("active_weixiangke_subscribe_news_click",param.toString());
    }

    public void trackCouponTask(String adcode,String activityId)
    {
        JsonObject param = new JsonObject();
        param.addProperty("adcode",adcode);
        param.addProperty("activityId",activityId);
        EventTracker.logActivityWithParam("active_weixiangke_coupon_task_click",param.toString());
    }

    public void setEntranceInfo(String entranceInfo)
    {
        this.entranceInfo = entranceInfo;
    }

    public void setEmptyViewHidden(boolean emptyViewHidden)
    {
        this.emptyViewHidden = emptyViewHidden;
    }

    public interface CouponItemActions
    {
        void onShareBtnClick(ListWxkCouponRspModel.ListItemWxkCouponModel item);

        void onSubscribeNewsToggle(String adcode,String activityId,int subscribe);

        void onTaskClick(ListWxkCouponRspModel.ListItemWxkCouponModel item);

        void onUnLockClick(Context context,String adcode,String activityId,String button,String routearg);
    }

    public void shareCoupon(ListWxkCouponRspModel.ListItemWxkCouponModel item,String partitionType)
    {
        // The context is read before the item is checked and is later cast to Activity, so the
        // view must be attached and must supply an Activity context.
        Context context = view.getContext();
        if(item != null)
        {
            ShareInfoV2Param shareParams = new ShareInfoV2Param();
            shareParams.adCode = item.adCode;
            shareParams.shareId = item.activeId;
            shareParams.landUrl = item.vivaUrl;
            shareParams.shareType = PermissionConfig.channelTypes[7];
            shareParams.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString();
            shareParams.localOriginId = "26";
            shareParams._isNeedHideCouponList = false;
            shareParams.entranceInfo = item.entranceInfo;
            shareParams.localFilterType = partitionType;
            CommonShareVo shareInfo = new CommonShareVo();
            shareInfo.sharePanel = 2;
            shareInfo.commonShareInfo = new AdpCommonShareModel();
            shareInfo.commonShareInfo.middlePageInfo = new AdpCommonShareModel.AdpCommonShareMiddlePageModel();
            ShareController.getInstance().startCommonShare((Activity)context,shareInfo,shareParams);
        }
    }

    public void showProReasonTips(ListWxkCouponRspModel.ListItemWxkCouponModel item)
    {
        // Does nothing when the coupon has no proReason; otherwise the view shows the dialog.
        if(TextUtils.isEmpty(item.proReason))
            return;
        view.onShowTipsDialog(item);
    }
}
