/*
 * Requests income-apply history through OtherIncomeNavigator and passes the outcome to the
 * attached view. requestHistory stores the refresh flag before it issues the request. On success
 * the shared callback passes that flag along with the entity; otherwise it reports a failure or a
 * network error. The flag is read when the response arrives, so overlapping requests all see the
 * value from the latest call.
 */
package app.wallet;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyHistoryEntity;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;

import income.OtherIncomeNavigator;

public class ApplyHistoryPresenter {

    private boolean isRefresh;
    private ApplyHistoryView view;

    public ApplyHistoryPresenter(ApplyHistoryView view) {
        this.view = view;
    }

    /**
     * One callback instance serves every request, so responses cannot be told apart by request.
     */
    private BaseApiCallback requestCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if (view != null) {
                view.showContent();
            }
            // A result of any other type still triggers showContent but no data update.
            if (result instanceof IncomeApplyHistoryEntity) {
                view.onRefreshListviewData((IncomeApplyHistoryEntity) result, isRefresh);
            }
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

    public void requestHistory(IncomeApplyHistoryParam param, boolean isRefresh) {
        this.isRefresh = isRefresh;
        OtherIncomeNavigator.getInstance().requestIncomeApplyHistory(param, requestCallback);
    }

    public interface ApplyHistoryView {

        void showContent();

        void onRefreshListviewData(IncomeApplyHistoryEntity historyEntity, boolean isRefresh);

        void onFailedRequest();

        void onNetworkErroeRequest();
    }
}
