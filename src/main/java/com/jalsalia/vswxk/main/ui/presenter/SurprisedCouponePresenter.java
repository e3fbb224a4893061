/*
 * Loads a coupon screen whose first page may start with one banner row made from ad data, followed
 * by pages of coupons. requestBannerAndCoupon chooses the path. A first load fetches ad positions,
 * keeps the banners from the position matching mBannerType and then requests coupons, so the
 * banner row stays at the head of dataList. A load-more skips the ads and asks for coupons at the
 * given page. isHasMore records which path is running, and the shared coupon callback and error
 * handler read it. detach clears the view, and the coupon callback and error handler check it for
 * null.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.ui.adapt.SurprisedCouponListAdapter;
import com.jalsalia.vswxk.main.ui.util.HomeUtil;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an optional banner row followed by pages of coupons. All items are passed to the view as
 * WrapItemData (type 2 banner, type 1 coupon, as SurprisedCouponListAdapter draws them).
 */
public class SurprisedCouponePresenter {
    /**
     * Public and set to null by detach. The coupon callback and notDataError check it before
     * calling.
     */
    public ISurprisedView iSurprisedView;

    /**
     * Holds the first page's rows: the banner row, if any, followed by coupons. It is handed to
     * the view itself on first loads and is cleared at the start of each banner step.
     */
    private List<WrapItemData> dataList = new ArrayList<>();
    /**
     * Page offset for the next coupon request. Only requestBannerAndCoupon sets it.
     */
    private int pageStart;
    private List<Advert> mBannersDataList = new ArrayList<>();
    /**
     * Ad position id whose banners are kept. It is also sent, as a string, as the position to
     * fetch.
     */
    private int mBannerType = 10;

    public interface ISurprisedView {
        void onFailedRefreshUI(String str);

        void onSucessRefreshUI(List<WrapItemData> couponModelList, boolean isNext, boolean isLoadmore);
    }

    public SurprisedCouponePresenter(ISurprisedView iSurprisedView) {
        this.iSurprisedView = iSurprisedView;
    }

    public void detach() {
        iSurprisedView = null;
    }

    /**
     * Example: (false, 0) goes getBannerData, then requesetCouponListData with pageStart 0. (true,
     * 2) goes straight to coupons with pageStart 2. isHasMore is set first because the callbacks
     * read it to tell these apart.
     */
    public void requestBannerAndCoupon(boolean ismore, int page) {
        isHasMore = ismore;
        pageStart = page;
        if (ismore) {
            requesetCouponListData();
        } else {
            getBannerData();
        }
    }

    private void requesetCouponListData() {
        SurprisedCouponListParam param = new SurprisedCouponListParam();
        param.pageStart = pageStart;
        MainController.getSurprisedCouponList(requesetCouponCallBack, param);
    }

    /**
     * True during a load-more. Coupons then go to a fresh list instead of dataList, and the value
     * is passed to the view as isLoadmore.
     */
    private boolean isHasMore;
    private BaseApiCallback requesetCouponCallBack = new BaseApiCallback() {
        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            // A null status is ignored, so the view gets no callback at all in that case.
            if (vipAPIStatus != null) {
                super.onNetWorkError(vipAPIStatus);
                notDataError(vipAPIStatus.getMessage());
            }
        }

        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            if (obj instanceof ListWxkCouponRspModel) {
                if (iSurprisedView != null) {
                    ListWxkCouponRspModel resultObj = (ListWxkCouponRspModel) obj;
                    // The view's isNext parameter gets the response's isEnd flag.
                    iSurprisedView.onSucessRefreshUI(constructorCouponList(resultObj), resultObj.isEnd, isHasMore);
                }
            } else {
                // A reply that is not a coupon model is handled as an error with an empty message.
                notDataError("");
            }
        }

        @Override
        public void onFailed(VipAPIStatus vipAPIStatus) {
            if (vipAPIStatus != null) {
                super.onFailed(vipAPIStatus);
                notDataError(vipAPIStatus.getMessage());
            }
        }
    };


    private void getBannerData() {
        MainController.getInstance().getAdPositionDatas(new BaseApiCallback() {
            @Override
            public void onSuccess(Object result, int requestType, String requestCaller) {
                // A requestType other than 1 takes the same path as onFailed: banners are dropped
                // but coupons still load.
                if (result == null || !(requestType == 1)) {
                    getBannerFailed();
                    return;
                }
                // Clearing here stops a refresh from keeping the rows of the last first page.
                dataList.clear();
                List<AdPositionData> adPositionDataList = (List<AdPositionData>) result;
                if (adPositionDataList != null && adPositionDataList.size() > 0) {
                    // 只取与横幅广告位匹配的数据
                    for (int i = 0; i < adPositionDataList.size(); i++) {
                        int positionId = adPositionDataList.get(i).positionId;
                        List<AdPositionData.AdvertGroup> advertGroupList = adPositionDataList.get(i).advertGroupList;
                        // Every entry with this position id replaces mBannersDataList and adds its
                        // own type 2 row, so two matching entries give two banner rows.
                        if (positionId == mBannerType) {
                            mBannersDataList = HomeUtil.flattenAdverts(advertGroupList);
                            if (mBannersDataList != null && mBannersDataList.size() > 0) {
                                WrapItemData item = new WrapItemData(2, mBannersDataList);
                                dataList.add(item);
                            }
                        }
                    }
                }
                // Coupons are requested only after this step, so any banner row comes before them
                // in dataList.
                requesetCouponListData();
            }

            @Override
            public void onFailed(Object result, int requestType, String requestCaller) {
                getBannerFailed();
            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {
                notDataError(errorStatus.getMessage());
            }
        }, String.valueOf(mBannerType));
    }

    /**
     * A banner failure does not stop the page. The list is emptied and only coupons will appear.
     */
    private void getBannerFailed() {
        mBannersDataList = null;
        dataList.clear();
        requesetCouponListData();
    }


    /**
     * Example: on a first load the banner row is in dataList and the coupon request fails. The
     * view then gets onSucessRefreshUI([banner], true, false) instead of an error. In a load-more,
     * or when dataList is empty, onFailedRefreshUI(msg) is called.
     */
    private void notDataError(String msg) {
        if (!isHasMore && dataList != null && dataList.size() > 0) {
            if (iSurprisedView != null) {
                iSurprisedView.onSucessRefreshUI(dataList, true, isHasMore);
            }
        } else {
            if (iSurprisedView != null) {
                iSurprisedView.onFailedRefreshUI(msg);
            }
        }
    }

    /**
     * On a first load, coupons are appended to dataList and that same list is returned. Example: a
     * banner plus 3 coupons gives 4 rows. On a load-more, a new list holds only that page's items,
     * for example 3 rows for page 2. It is null if the page has no items.
     */
    private List<WrapItemData> constructorCouponList( ListWxkCouponRspModel result) {
        List<WrapItemData> temp_list = null;
        if (result != null && result.items.size() > 0) {
            temp_list = new ArrayList<>();
            for (ListWxkCouponRspModel.ListItemWxkCouponModel obj : result.items) {
                WrapItemData item = new WrapItemData(1, obj);
                if (!isHasMore) {
                    dataList.add(item);
                } else {
                    temp_list.add(item);
                }
            }
        }
        // The first load returns dataList even when the reply had no coupons, so a banner-only
        // page still renders.
        if (!isHasMore){
            temp_list = dataList;
        }
        return temp_list;
    }

}
