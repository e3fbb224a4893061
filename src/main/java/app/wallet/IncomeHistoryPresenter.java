/*
 * Loads the income list through OtherIncomeNavigator and forwards the outcome to the view. On
 * success it calls showContent and hands over the list; otherwise it reports a failure or a
 * network error. refresh always stores false as the refresh flag before the request, and the
 * callback reads that flag when the response arrives.
 */
package app.wallet;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;

import java.util.List;

import com.jalsalia.vswxk.main.model.entity.IncomeDetailsEntity;

import income.OtherIncomeNavigator;

public class IncomeHistoryPresenter {

    private IncomeHistoryView view;
    private boolean isRefresh;

    public IncomeHistoryPresenter(IncomeHistoryView view) {
        this.view = view;
    }

    private BaseApiCallback requestCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if (view != null) {
                view.showContent();
            }
            // A non-List result shows content but passes no data. List elements are handed over
            // unchecked as IncomeDetailsEntity.
            if (result instanceof List)
                view.onRefreshListviewData((List) result, isRefresh);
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

    public void refresh() {
        isRefresh = false;
        OtherIncomeNavigator.getInstance().requestIncomeList(requestCallback);
    }

    public interface IncomeHistoryView {

        void showContent();

        void onRefreshListviewData(List<IncomeDetailsEntity> list, boolean isRefresh);

        void onFailedRequest();

        void onNetworkErroeRequest();
    }
}
