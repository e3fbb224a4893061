/*
 * Loads the bottom floating message through MainManager and passes the result or failure to a
 * BottomFloatMsgView; it also sends banner clicks to MainJumpController. A lazily built map
 * records which of the API_PATHS requests have reported completion. onRequestFinished marks one
 * path done and shows a toast once every tracked path is marked. The presenter keeps the view for
 * its whole life and calls it from network callbacks, so the view must stay usable until those
 * callbacks return.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.view.View;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.BottomFloatMsgResultEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.BottomFloatMsgParam;
import com.jalsalia.vswxk.main.model.requestandresponse.BestSellerModel;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;

import java.util.HashMap;
import java.util.Map;

import app.res2.StringRes;
import toast.ToastHelper;

public class BottomFloatMsgPresenter {
    /**
     * Fixed set of request paths that onRequestFinished waits for; adding a path here makes the
     * all-finished toast also wait for that path.
     */
    public static final String[] API_PATHS = new String[]{
            "advert/getAdPositionDatas"
            , "goodslist/adlist"
    };
    private final BottomFloatMsgView view;

    /**
     * key:API Path, value:是否已完成请求;
     */
    private Map requestStatus;

    public BottomFloatMsgPresenter(BottomFloatMsgView view) {
        this.view = view;
    }

    /**
     * Builds the map on the first call with every path set to false, then returns that same map,
     * so progress carries over between calls. Example: with the two paths, the new map holds false
     * for both.
     */
    public Map getRequestStatus() {
        if (requestStatus == null) {
            requestStatus = new HashMap();
            for (String s : API_PATHS) {
                requestStatus.put(s, false);
            }
        }
        return requestStatus;
    }

    public void requestBottomFloatMsg() {
        // The result does not come back as a return value; it arrives later through
        // bottomFloatMsgCallback.
        MainManager.getBottomFloatMessages(new BottomFloatMsgParam(), bottomFloatMsgCallback);
    }

    /**
     * The best-seller panel under the header has no data source in this build, so once the ad
     * positions are in the view is told its request failed.
     */
    public void onAdPositionLoaded() {
        if (view != null) {
            view.onRequestBestSellerDataFailure();
        }
    }

    /**
     * A home banner click opens the advert's destination as ad position 1.
     */
    public void onBannerItemClick(Advert advert, int position) {
        MainJumpEntity entity = new MainJumpEntity();
        entity.positionId = 1;
        entity.adCode = advert.adCode;
        entity.destUrlType = advert.destUrlType;
        entity.destUrl = advert.destUrl;
        entity.isSupportShare = advert.isSupportShare;
        entity.productId = advert.goodsId;
        AdJumpUtils.applyAdLoginFlag(entity, advert);
        // The view's root view supplies the Context for the jump, so the fragment must have a root
        // view when a click arrives.
        MainJumpController.pageJump(view.getFragmentRootView().getContext(), entity);
    }

    public void onRequestFinished(String apiPath) {
        // Calling getRequestStatus first makes sure requestStatus is non-null before the loop
        // below reads the field directly. A path that is not in API_PATHS is still added, and it
        // then counts in the check.
        getRequestStatus().put(apiPath, true);

        boolean hasFinishedAll = true;
        // Stops at the first false entry. Example: after only goodslist/adlist finishes, the other
        // entry is false and no toast is shown; after both finish, the loop ends with true.
        for (Object o : requestStatus.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            hasFinishedAll = (boolean) entry.getValue();
            if (!hasFinishedAll) {
                break;
            }
        }
        if (hasFinishedAll) {
            ToastHelper.INSTANCE.show(view.getFragmentRootView(), BaseApplication.getAppContext().getString(StringRes.all_requests_finished));
        }
    }

    private final BaseApiCallback bottomFloatMsgCallback = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIStatus) {
            view.onRequestBottomFloatMsgFailure();
        }

        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            if (view != null) {
                view.onRequestBottomFloatMsgFailure();
            }
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            // A result of any other type is dropped and the view is not told.
            if (o instanceof BottomFloatMsgResultEntity) {
                if (view != null) {
                    BottomFloatMsgResultEntity msgResultEntity = (BottomFloatMsgResultEntity) o;
                    view.onRequestBottomFloatMsgSuccess(msgResultEntity);
                }
            }
        }
    };

    public interface BottomFloatMsgView {
        void onRequestBottomFloatMsgFailure();

        void onRequestBottomFloatMsgSuccess(BottomFloatMsgResultEntity entity);

        View getFragmentRootView();

        default void onRequestBestSellerDataSuccess(BestSellerModel.HomeRequestEntity entity) {
        }

        default void onRequestBestSellerDataFailure() {
        }
    }
}
