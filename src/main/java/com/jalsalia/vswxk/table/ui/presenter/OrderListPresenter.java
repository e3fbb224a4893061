/*
 * Requests order income details through the IncomeController singleton, using the caller's
 * OrderIncomeDetailsParam, and forwards the outcome to an IOrderListView. A network error and a
 * failure each map to their own view method. On success the view gets showContent and then the
 * OrderIncomeDetailsEntity together with the more-pages flag that was stored when the request was
 * sent.
 */
package com.jalsalia.vswxk.table.ui.presenter;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.OrderIncomeDetailsEntity;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;
import com.jalsalia.vswxk.table.controller.IncomeController;

public class OrderListPresenter {
    private IOrderListView iOrderListView;
    /**
     * Saved by requesetOrderListData and read back in onSuccess; it reflects the most recent call.
     */
    private boolean isHasMore;

    public OrderListPresenter(IOrderListView orderListView){
        this.iOrderListView = orderListView;
    }

    public interface IOrderListView {
        void onNetworkErroeRequest();
        void showContent();
        void onRefreshListviewData(OrderIncomeDetailsEntity data, boolean isHasMore);
        void onFailedRequest();
    }

    public void requesetOrderListData(OrderIncomeDetailsParam param, boolean isHasMore){
        this.isHasMore = isHasMore;
        IncomeController.getInstance().getOrderIncomeDetailsData(param, requesetRefreshCallBack);
    }

    /**
     * Created with the presenter through the field initializer and passed to the controller on
     * each request.
     */
    private VipAPICallback requesetRefreshCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);

            if (iOrderListView != null) {
                iOrderListView.onNetworkErroeRequest();
            }
        }

        @Override
        public void onSuccess(Object jsonObject) {
            super.onSuccess(jsonObject);

            if (iOrderListView != null) {
                iOrderListView.showContent();
            }


            // Only an OrderIncomeDetailsEntity response is delivered as data; anything else leads
            // to showContent alone.
            if (jsonObject instanceof OrderIncomeDetailsEntity) {
                iOrderListView.onRefreshListviewData((OrderIncomeDetailsEntity) jsonObject, isHasMore);
            }
        }

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);

            if (iOrderListView != null) {
                iOrderListView.onFailedRequest();
            }
        }
    };
}
