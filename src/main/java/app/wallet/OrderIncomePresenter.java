/*
 * Requests order income details through OtherIncomeNavigator and forwards the outcome to the
 * attached view. On success it calls showContent and hands over the details entity; otherwise it
 * reports a failure or a network error. One callback instance serves every request.
 */
package app.wallet;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.OrderIncomeDetailsEntity;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;

import income.OtherIncomeNavigator;

public class OrderIncomePresenter {

    private boolean isRefresh;
    private OrderIncomeView view;

    public OrderIncomePresenter(OrderIncomeView view) {
        this.view = view;
    }

    private BaseApiCallback requestCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if (view != null) {
                view.showContent();
            }
            // A result of any other type shows content without updating the list.
            if (result instanceof OrderIncomeDetailsEntity)
                view.onRefreshListviewData((OrderIncomeDetailsEntity) result, isRefresh);
        }

        @Override
        public void onFailed(VipAPIStatus exception) {
            super.onFailed(exception);
            if (view != null) {
                view.onFailedRequest();
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);
            if (view != null) {
                view.onNetworkErroeRequest();
            }
        }
    };

    /**
     * The flag is stored in a field rather than passed along, so the callback uses the value from
     * the latest call even when an earlier response arrives later.
     */
    public void requestDetails(OrderIncomeDetailsParam param, boolean isRefresh) {
        this.isRefresh = isRefresh;
        OtherIncomeNavigator.getInstance().requestOrderIncomeDetails(param, requestCallback);
    }

    public interface OrderIncomeView {

        void showContent();

        void onRefreshListviewData(OrderIncomeDetailsEntity historyEntity, boolean isRefresh);

        void onFailedRequest();

        void onNetworkErroeRequest();
    }
}
