/*
 * Drives a coupon share panel. It pages through a coupon list, fetches share information for the
 * coupon the view has selected, keeps that result as the current shareData, and logs tracking
 * events. initFromIntent must run first, because it creates shareData and page, which most getters
 * and loggers dereference, and it ends by calling reload. From there, either the coupon list is
 * skipped and the intent's share data is shown, or loadNextPage fetches coupons and couponCallback
 * leads to requestShareData. Share replies are checked against requestSeq and the view's current
 * index, so only the latest request updates the panel, and results are cached by share id for
 * switchCoupon.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.entity.WrapShareData;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.ui.adapt.NewShareCouponAdapter;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import app.config.PermissionConfig;
import app.res2.StringRes;
import app.res3.SessionUtils;
import share.ShareInfoV2Api;
import toast.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCouponPresenter {

    /**
     * The presenter reads the selected coupon index, the fragment index and the coupon list from
     * the view on every request and reply, and keeps no copy of its own.
     */
    public interface ShareCouponView {
        int getCurCouponIndex();

        boolean hasCouponList();

        int getCurFragmentIndex();

        List getCouponDataList();

        void onRefreshFragmentData(boolean isFromRecommend);

        void resetInitStatus();

        void hideLoading();

        void hideCouponList();

        void onRequestCouponDataSuccess(List shareItemList);

        void onRequestCouponDataFailed();

        void showLoading(boolean isLaunch);

        void showErrorView(int error);

        Context getContext();

        View getView();
    }

    private final ShareCouponView view;
    /**
     * Created lazily by getCouponListParam and then kept, so pageStart carries over between
     * loadNextPage calls.
     */
    private SurprisedCouponListParam couponListParam;
    /**
     * Index of the coupon whose share data is held in shareData. switchCoupon compares it with the
     * view's index to detect a change.
     */
    private int couponIndex = 0;
    private int fragmentIndex = 0;
    /**
     * Starts true. initFromIntent copies it from the intent's param, or sets it to false when the
     * intent carries no param.
     */
    private boolean hideCouponList = true ;
    /**
     * Set by initFromIntent and cleared after the first panel refresh, so the first-load logging
     * runs once.
     */
    private boolean firstLoad;
    private CpPage page;
    private WrapShareData shareData;

    private String entranceInfo;
    private String scene = "";
    private List bestSellGoodsList = null;
    /**
     * Maps a share id to its WrapShareData, so returning to a coupon that was already fetched
     * needs no request.
     */
    private final Map shareDataCache;
    public boolean fromClientRecommend = false;
    //是唯一活动id
    public String onlyActivityId = "";
    /**
     * Increased once per share request. A reply whose captured value no longer matches this field
     * is ignored.
     */
    private long requestSeq = 0;
    private boolean reachedEnd;
    private int returnSpecifyId;

    public ShareCouponPresenter(ShareCouponView view) {
        this.view = view;
        this.shareDataCache = new HashMap();

    }

    /**
     * share_code and share_id are added only when they are non-empty. ad_code is added whenever
     * the param exists, even if it is empty.
     */
    private void logPanelInfo() {
        JsonObject jsonObject = new JsonObject();
        if (shareData != null && shareData.getAdpCommonShareModel() != null) {
            AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageInfo = shareData.getAdpCommonShareModel().middlePageInfo;
            if (middlePageInfo != null && middlePageInfo.material != null) {
                String sharecode = middlePageInfo.material.shareCode;
                if(!TextUtils.isEmpty(sharecode)){
                    jsonObject.addProperty("share_code", sharecode);
                }
            }
            String shareid = shareData.getAdpCommonShareModel().shareId;
            if(!TextUtils.isEmpty(shareid)){
                jsonObject.addProperty("share_id",shareid);
            }
        }
        if (shareData != null && shareData.getShareInfoV2Param() != null) {
            jsonObject.addProperty("ad_code", shareData.getShareInfoV2Param().adCode);
        }
        EventTracker.logActivityWithParam("active_weixiangke_share_panel_info_v2", jsonObject);
    }

    private void setCouponIndex(int couponIndex) {
        // The quick-choose event fires only when the index actually changes. It reads the current
        // shareData, so callers assign shareData first.
        if (couponIndex != this.couponIndex) {
            logQuickChoose();
        }
        this.couponIndex = couponIndex;
    }

    /**
     * Needs shareData to be non-null, because getShareInfoV2Param() dereferences it without a
     * check.
     */
    private boolean hasValidShareParams() {
        // adCode, shareId and landUrl must all be non-empty. When the intent supplied all three,
        // share data can be requested without waiting for the coupon list.
        return getShareInfoV2Param() != null &&
                !TextUtils.isEmpty(getShareInfoV2Param().adCode) &&
                !TextUtils.isEmpty(getShareInfoV2Param().shareId) &&
                !TextUtils.isEmpty(getShareInfoV2Param().landUrl);
    }

    private final BaseApiCallback couponCallback = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIError) {
            if (vipAPIError != null) {
                super.onFailed(vipAPIError);
            }
            // Undoes the increment from loadNextPage, so the next call asks for the same page
            // again. With pageStart at 2, a failure sets it back to 1, and the retry sends 2.
            getCouponListParam().pageStart--;
            view.onRequestCouponDataFailed();
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            if (error != null) {
                super.onNetWorkError(error);
            }
            getCouponListParam().pageStart--;
            view.onRequestCouponDataFailed();
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (data instanceof ListWxkCouponRspModel) {
                ListWxkCouponRspModel couponRspModel = (ListWxkCouponRspModel) data;
                List<NewShareCouponAdapter.ShareItem> shareItemList = new ArrayList<>();
                List<ListWxkCouponRspModel.ListItemWxkCouponModel> items = couponRspModel.items;
                if (items != null) {
                    for (ListWxkCouponRspModel.ListItemWxkCouponModel item : items) {
                        NewShareCouponAdapter.ShareItem shareItem = new NewShareCouponAdapter.ShareItem();
                        shareItem.item = item;
                        // Every coupon gets the same view type, 111.
                        shareItem.viewType = 111;
                        shareItemList.add(shareItem);
                    }
                }
                // Stored for loadNextPage, which stops sending requests once it is set.
                reachedEnd = couponRspModel.isEnd;
                view.onRequestCouponDataSuccess(shareItemList);
                // Without a complete param from the intent, share data is requested only here,
                // after the list arrives. At that point there is a list item at the current index
                // to build the request from.
                if (!hasValidShareParams()) {
                    requestShareData();
                }
            } else {
                view.onRequestCouponDataFailed();
            }
        }
    };

    public void loadNextPage() {
        // Past the last page, the view still gets a success call with null, and no request is
        // sent.
        if (reachedEnd) {
            view.onRequestCouponDataSuccess(null);
            return;
        }
        // With complete intent params, the share request is sent alongside the coupon request
        // instead of after it.
        if (hasValidShareParams()) {
            requestShareData();
        }
        // Increased before sending, so after reload sets it to 0, the first request asks for page
        // 1.
        getCouponListParam().pageStart++;

        if (getShareInfoV2Param() != null) {
            getCouponListParam().filterType = getShareInfoV2Param().localFilterType;
        }

        MainController.getSurprisedCouponList(couponCallback, getCouponListParam());

    }

    /**
     * Clears paging state. When the coupon list is hidden, switchCoupon is used instead, and it
     * requests share data again when the indices are unchanged.
     */
    public void reload() {
        getCouponListParam().pageStart = 0;
        reachedEnd = false;
        if(hideCouponList){
            switchCoupon();
        }else{
            loadNextPage();
        }


    }

    private boolean isStaleCouponRequest(long seq, int requestedIndex, String requestedActiveId) {
        // The reply is stale if a newer request was sent or the user moved to another coupon. For
        // example, a reply for seq 3 is dropped once a tap has sent seq 4.
        if (seq != requestSeq || requestedIndex != view.getCurCouponIndex()) {
            return true;
        }
        // When the list is shown and the request carried an id, the reply is also dropped if the
        // index is now out of range or the coupon at that index has a different id.
        if (!TextUtils.isEmpty(requestedActiveId) && view.hasCouponList()) {
            if (view.getCurCouponIndex() >= view.getCouponDataList().size()) {
                return true;
            }
            return !TextUtils.equals(requestedActiveId, getActiveIdAt(view.getCurCouponIndex()));
        }
        return false;
    }

    public void requestShareData() {
        view.showLoading(firstLoad);
        // With the list hidden, no request is made. The intent's share data is shown as it is, the
        // first-load flag is cleared and panel info is logged.
        if(hideCouponList){
            view.hideCouponList();
            view.onRefreshFragmentData(firstLoad);
            firstLoad = false;
            logPanelInfo();
            return;
        }
        // Checks that the selected index is within the loaded list before any item is read.
        if (view.hasCouponList() && view.getCurCouponIndex() >= view.getCouponDataList().size()) {
            view.hideLoading();
            ToastUtils.showLongToast("加载数据错误,请重试");
            return;
        }
        // On first load with a complete intent param, the request is built from that param instead
        // of the list, so the coupon passed in is shown first. Otherwise the current list item is
        // used, and its entranceInfo is overwritten in place with the presenter's value.
        ListWxkCouponRspModel.ListItemWxkCouponModel item = firstLoad && hasValidShareParams() ? new ListWxkCouponRspModel.ListItemWxkCouponModel() : null;
        if (item != null) {
            item.adCode = getShareInfoV2Param().adCode;
            item.activeId = getShareInfoV2Param().shareId;
            item.vivaUrl = getShareInfoV2Param().landUrl;
            item.entranceInfo = getShareInfoV2Param().entranceInfo;
        } else if (view.getCurCouponIndex() < view.getCouponDataList().size()) {
            item = (ListWxkCouponRspModel.ListItemWxkCouponModel) ((NewShareCouponAdapter.ShareItem) view.getCouponDataList().get(view.getCurCouponIndex())).item;
            item.entranceInfo = entranceInfo;
        }
        // If neither source gives an item, no request is sent.
        if (item != null) {
            final int index = view.getCurCouponIndex();
            final String activeId = item.activeId;
            // The sequence number, index and id are captured now, so each callback can compare
            // them with the state when the reply arrives.
            final long seq = ++requestSeq;
            final ListWxkCouponRspModel.ListItemWxkCouponModel itemModel = item;
            ShareInfoV2Param shareInfoV2Param = new ShareInfoV2Param();
            shareInfoV2Param.adCode = itemModel.adCode;
            shareInfoV2Param.landUrl = itemModel.vivaUrl;
            shareInfoV2Param.shareId = itemModel.activeId;
            shareInfoV2Param.shareType = getShareType();
            shareInfoV2Param.entranceInfo = itemModel.entranceInfo;
            ShareInfoV2Api.getInstance().requestShareInfoV2(shareInfoV2Param, new BaseApiCallback() {
                @Override
                public void onFailed(Object extra, int errorCode, String message) {
                    // A stale reply returns before touching the view, so an old error cannot hide
                    // loading or show an error over a newer coupon.
                    if (isStaleCouponRequest(seq, index, activeId)) {
                        return;
                    }
                    view.hideLoading();
                    view.showErrorView(errorCode);
                    super.onFailed(extra, errorCode, message);
                    ToastUtils.showLongToast(message);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    if (isStaleCouponRequest(seq, index, activeId)) {
                        return;
                    }
                    view.hideLoading();
                    view.showErrorView(error.getCode());
                    super.onNetWorkError(error);
                    ToastUtils.showLongToast(error.getMessage());
                }

                @Override
                public void onSuccess(Object data, int code, String message) {
                    super.onSuccess(data, code, message);
                    if (isStaleCouponRequest(seq, index, activeId)) {
                        return;
                    }
                    // Only code 1 with a CommonShareVo payload replaces shareData. Any other code
                    // just shows the server message.
                    if (code == 1) {
                        if (data instanceof CommonShareVo) {
                            ShareInfoV2Param shareInfoV2Param = new ShareInfoV2Param();
                            shareInfoV2Param.adCode = itemModel.adCode;
                            shareInfoV2Param.shareId = itemModel.activeId;
                            shareInfoV2Param.landUrl = itemModel.vivaUrl;
                            shareInfoV2Param.shareType = getShareType();
                            shareInfoV2Param.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString();
                            shareInfoV2Param.localOriginId = "26";
                            shareInfoV2Param.entranceInfo = itemModel.entranceInfo;
                            fragmentIndex = view.getCurFragmentIndex();
                            // shareData is replaced before setCouponIndex, so the quick-choose
                            // event logs the new model's shareId.
                            shareData = new WrapShareData();
                            shareData.setShareInfoV2Param(shareInfoV2Param);
                            shareData.setAdpCommonShareModel(((CommonShareVo) data).commonShareInfo);
                            setCouponIndex(view.getCurCouponIndex());
                            // Cached under the share id, which is the same key switchCoupon looks
                            // up through getActiveIdAt.
                            shareDataCache.put(shareInfoV2Param.shareId, shareData);
                            view.onRefreshFragmentData(firstLoad);
                            // Runs once. It records the share type as a page property, logs quick
                            // choose and clears firstLoad.
                            if (firstLoad) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("shareType", getShareInfoV2Param().shareType);
                                CpPage.property(page, jsonObject.toString());
                                logQuickChoose();
                                firstLoad = false;
                            }
                            logPanelInfo();
                        }
                    } else {
                        ToastUtils.showLongToast(message);
                    }
                    // Shown for every reply that is not stale, whether or not the code was 1.
                    ToastHelper.INSTANCE.show(view.getView(), view.getContext().getString(StringRes.share_panel_tip));

                }
            });
        }
    }

    public void onPageEnter() {
        CpPage.enter(page);
    }

    /**
     * Assumes the index is within the view's list and that each entry is a ShareItem wrapping a
     * coupon model.
     */
    private String getActiveIdAt(int index) {
        return ((ListWxkCouponRspModel.ListItemWxkCouponModel) ((NewShareCouponAdapter.ShareItem) view.getCouponDataList().get(index)).item).activeId;
    }

    /**
     * Uses a fixed adcode and the current shareData's share id, so shareData must hold a share
     * model.
     */
    public void logQuickChoose() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("adcode", "7wn2y4xl");
        jsonObject.addProperty("activityId", getAdpCommonShareModel().shareId);
        jsonObject.addProperty("ucode", SessionUtils.getUcode());
        EventTracker.logActivityWithParam("active_weixiangke_coupon_quick_choose", jsonObject.toString());
    }

    public void copyShareText(String text, String fromChannel) {
        // A null text is copied as an empty string.
        text = text == null ? "" : text;
        String sharecode = "";
        if (shareData != null && shareData.getAdpCommonShareModel() != null) {
            AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageInfo = shareData.getAdpCommonShareModel().middlePageInfo;
            if (middlePageInfo != null && middlePageInfo.material != null) {
                sharecode = middlePageInfo.material.shareCode;
                // The copy event is logged only when share material exists and a channel is named.
                // The copy itself always happens.
                if (!TextUtils.isEmpty(fromChannel)) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("origin", fromChannel);
                    jsonObject.addProperty("adcode", getShareInfoV2Param().adCode);
                    jsonObject.addProperty("activity_id", getAdpCommonShareModel().shareId);
                    jsonObject.addProperty("ucode", SessionUtils.getUcode());
                    jsonObject.addProperty("text", text);
                    jsonObject.addProperty("share_code", sharecode);
                    EventTracker.logActivityWithParam("active_weixiangke_copy_description", jsonObject.toString());
                }
            }
        }
        StringUtils.copyText(view.getContext(), text);
        ShareCopyUtil.copyText("复制文案成功，快去分享！", getShareInfoV2Param().adCode, "");
    }

    /**
     * Dereferences shareData, so it can be used only after initFromIntent has created it.
     */
    public AdpCommonShareModel getAdpCommonShareModel() {
        return shareData.getAdpCommonShareModel();
    }

    public List getBestSellGoodsList() {
        return this.bestSellGoodsList;
    }

    public int getReturnSpecifyId() {
        return returnSpecifyId;
    }

    public ShareInfoV2Param getShareInfoV2Param() {
        return shareData.getShareInfoV2Param();
    }

    /**
     * Keeps the param's shareType when it equals channelTypes[12] or "search_coupon". Every other
     * value, including a missing param, falls back to channelTypes[7].
     */
    public String getShareType() {
        String str = PermissionConfig.channelTypes[12];
        if (getShareInfoV2Param() != null) {
            String shareType = getShareInfoV2Param().shareType;
            if (str.equals(shareType) || TextUtils.equals("search_coupon", shareType)) {
                return shareType;
            }
        }
        return PermissionConfig.channelTypes[7];
    }

    public SurprisedCouponListParam getCouponListParam() {
        // Defaults are set once: 50 per page, quick share on, page 0, and the scene known at
        // creation. Later changes to scene do not reach this object.
        if (couponListParam == null) {
            couponListParam = new SurprisedCouponListParam();
            couponListParam.pageSize = 50;
            couponListParam.isQuickShare = 1;
            couponListParam.pageStart = 0;
            couponListParam.scene = scene;
        }
        // activityId is applied again on every call when onlyActivityId is set.
        if (!TextUtils.isEmpty(onlyActivityId)) {
            couponListParam.activityId = onlyActivityId;
        }
        return couponListParam;
    }


    public void initFromIntent(Intent intent) {
        // Resets the state for each entry: the first-load flag, the page tracker and an empty
        // shareData, which later getters depend on.
        firstLoad = true;
        page = new CpPage("page_weixiangke_share_panel_v2");
        shareData = new WrapShareData();
        if (intent != null) {
            fromClientRecommend = intent.getIntExtra("fromClientRecommend", 0) == 1;
            if (intent.getSerializableExtra("tag_share_param") instanceof ShareInfoV2Param) {
                shareData.setShareInfoV2Param((ShareInfoV2Param) intent.getSerializableExtra("tag_share_param"));
                hideCouponList = shareData.getShareInfoV2Param()._isNeedHideCouponList;
                onlyActivityId = shareData.getShareInfoV2Param().onlyActivityId;
                entranceInfo = shareData.getShareInfoV2Param().entranceInfo;
                // scene is set before the first getCouponListParam call below, so the new param
                // picks it up.
                scene = shareData.getShareInfoV2Param().scene;
                shareData.setAdpCommonShareModel((AdpCommonShareModel) intent.getSerializableExtra("tag_share_model"));
                getCouponListParam().shareActiveId = shareData.getShareInfoV2Param().shareId;

                returnSpecifyId = intent.getIntExtra("tag_return_specify_id_param", 0);
                getCouponListParam().returnSpecifyId = returnSpecifyId;
            } else if (intent.getSerializableExtra("tag_share_param") == null) {
                hideCouponList = false;
                this.entranceInfo = intent.getStringExtra("entranceInfo");
            }
            String share_code = "";
            if (shareData.getAdpCommonShareModel() != null && shareData.getAdpCommonShareModel().middlePageInfo != null &&
                    shareData.getAdpCommonShareModel().middlePageInfo.material != null) {
                share_code = shareData.getAdpCommonShareModel().middlePageInfo.material.shareCode;
            }
            String ad_code = shareData.getShareInfoV2Param() != null ? shareData.getShareInfoV2Param().adCode : "";
            JsonObject json = new JsonObject();
            json.addProperty("ad_code", ad_code);
            json.addProperty("share_code", share_code);
            json.addProperty("entrance_info", this.entranceInfo);
            CpPage.property(page, json);

            this.bestSellGoodsList = (List) intent.getSerializableExtra("BEST_SELL_GOODS_LIST");
        }
        // Always runs, even for a null intent, and starts the first load.
        reload();
    }

    /**
     * True only when the share model has material and a non-empty contentAndChannel list.
     */
    public boolean hasSupportContentChannel() {
        AdpCommonShareModel adpCommonShareModel = shareData.getAdpCommonShareModel();
        if (adpCommonShareModel != null && adpCommonShareModel.middlePageInfo != null && adpCommonShareModel.middlePageInfo.material != null) {
            List<AdpCommonShareModel.SupportContentChannel> supportContentChannelList = adpCommonShareModel.middlePageInfo.contentAndChannel;
            if (supportContentChannelList != null && !supportContentChannelList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void switchCoupon() {
        // Same coupon and same fragment: share data is fetched again.
        if (couponIndex == view.getCurCouponIndex() && fragmentIndex == view.getCurFragmentIndex()) {
            requestShareData();
            return;
        }
        // If the coupon changed, the view is reset and cached share data for the new coupon's id
        // is reused, or fetched when none is cached. In the cached case, setCouponIndex runs after
        // shareData is swapped, so the event logs the new id.
        if (couponIndex != view.getCurCouponIndex()) {
            view.resetInitStatus();
            if (shareDataCache.containsKey(getActiveIdAt(view.getCurCouponIndex()))) {
                shareData = (WrapShareData) shareDataCache.get(getActiveIdAt(view.getCurCouponIndex()));
                setCouponIndex(view.getCurCouponIndex());
            } else {
                requestShareData();
                return;
            }
        }
        // Only a cache hit or a fragment change reaches this point, so the fragment is refreshed
        // from the current shareData without a request.
        fragmentIndex = view.getCurFragmentIndex();
        view.onRefreshFragmentData(firstLoad);
    }
}
