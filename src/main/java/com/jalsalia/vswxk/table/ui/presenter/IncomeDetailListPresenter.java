/*
 * Requests the income detail list through the IncomeController singleton and reports the result to
 * an IncomeDetailView. The view gets one of three outcomes: a network error, a failure, or
 * showContent followed by the list. The request takes no parameters. The more-pages flag passed
 * back with the data is the one set in requestIncomeDetailListData.
 */
package com.jalsalia.vswxk.table.ui.presenter;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.IncomeDetailsEntity;
import com.jalsalia.vswxk.table.controller.IncomeController;

import java.util.List;

public class IncomeDetailListPresenter {
    private IncomeDetailView mApplyRecordListView;
    private boolean isHasMore;


    public IncomeDetailListPresenter(IncomeDetailView applyListView) {
        this.mApplyRecordListView = applyListView;
    }

    public interface IncomeDetailView{
        void onNetworkErroeRequest();
        void showContent();
        void onRefreshListviewData(List<IncomeDetailsEntity> data, boolean isHasMore);
        void onFailedRequest();
    }

    public void requestIncomeDetailListData(){
        // Reset to false on every request, so the view is always told there are no further pages.
        this.isHasMore = false;
        IncomeController.getInstance().getIncomeDetailsData(requesetRefreshCallBack);
    }


    /**
     * One callback instance per presenter, created by the field initializer and shared by all
     * requests.
     */
    private VipAPICallback requesetRefreshCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);

            if (mApplyRecordListView != null) {
                mApplyRecordListView.onNetworkErroeRequest();
            }
        }

        @Override
        public void onSuccess(Object jsonObject) {
            super.onSuccess(jsonObject);

            if (mApplyRecordListView != null) {
                mApplyRecordListView.showContent();
            }


            // Only the List type is tested, so the cast to List<IncomeDetailsEntity> is unchecked
            // and the elements are not verified; other response types get only showContent.
            if (jsonObject instanceof List) {
                mApplyRecordListView.onRefreshListviewData((List<IncomeDetailsEntity>) jsonObject, isHasMore);
            }
        }

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);

            if (mApplyRecordListView != null) {
                mApplyRecordListView.onFailedRequest();
            }
        }
    };
}
