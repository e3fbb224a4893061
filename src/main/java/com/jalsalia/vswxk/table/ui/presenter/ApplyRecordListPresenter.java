/*
 * Requests income application history through the IncomeController singleton and turns the outcome
 * into calls on an IApplyRecordView. The view hears of a network error, a failure, or success,
 * which means showContent followed by the parsed IncomeApplyHistoryEntity. The caller's more-pages
 * flag is stored when the request is made and handed back with the data, because the callback's
 * onSuccess receives only the response object.
 */
package com.jalsalia.vswxk.table.ui.presenter;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyHistoryEntity;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.table.controller.IncomeController;

public class ApplyRecordListPresenter {
    private IApplyRecordView mApplyRecordListView;
    /**
     * Written by each requestApplyRecordListData call and read in onSuccess, so it holds the value
     * from the latest call.
     */
    private boolean isHasMore;


    public ApplyRecordListPresenter(IApplyRecordView applyListView) {
        this.mApplyRecordListView = applyListView;
    }

    public interface IApplyRecordView{
        void onNetworkErroeRequest();
        void showContent();
        void onRefreshListviewData(IncomeApplyHistoryEntity data, boolean isHasMore);
        void onFailedRequest();
    }

    public void requestApplyRecordListData(IncomeApplyHistoryParam param, boolean isHasMore){
        this.isHasMore = isHasMore;
        IncomeController.getInstance().getIncomeApplyHistoryData(param, requesetRefreshCallBack);
    }


    /**
     * Built once by the field initializer for each presenter and reused for every request it
     * makes.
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


            // Data is passed on only when the response is an IncomeApplyHistoryEntity; any other
            // object leaves the view with just the showContent call.
            if (jsonObject instanceof IncomeApplyHistoryEntity) {
                mApplyRecordListView.onRefreshListviewData((IncomeApplyHistoryEntity) jsonObject, isHasMore);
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
