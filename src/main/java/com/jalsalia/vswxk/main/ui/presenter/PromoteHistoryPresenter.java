/*
 * Fetches pages of promotion history for one query key through PromoteHistoryController and
 * reports each result to an attached view. loadPromoteHistory stores the refresh flag and the page
 * index, which the shared requestCallback reads later. detachView stops late results from reaching
 * the view.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.controller.PromoteHistoryController;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;

import java.util.List;

public class PromoteHistoryPresenter {
    private int pageIndex;
    /**
     * Each request asks for fourteen entries. The end of paging comes from the reply's isLast
     * flag, not from this count.
     */
    private int pageSize = 14;
    private boolean isRefresh;

    private PromoteListResultModel resultModel = new PromoteListResultModel();
    public PromoteListView view;

    public interface PromoteListView {
        void onSucessRefreshUI(PromoteListResultModel result, boolean isLoadMoreValid, boolean isRefresh);
        void onFailedRefreshUI(String msg);
    }

    private BaseApiCallback requestCallback = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIError) {
            // A null status is dropped without any view callback.
            if (vipAPIError != null) {
                super.onFailed(vipAPIError);
                notifyFailed(vipAPIError.getMessage());
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            if (error != null) {
                super.onNetWorkError(error);
                notifyFailed(error.getMessage());
            }
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (data instanceof PromoteListResultModel) {
                PromoteListResultModel result = (PromoteListResultModel) data;
                if(view != null) {
                    // The reply's own isLast decides the flag. It is not a count compared against
                    // pageSize.
                    view.onSucessRefreshUI(result, result == null || result.isLast , isRefresh);
                }
            } else {
                notifyFailed("");
            }
        }
    };
    private String queryKey;

    public PromoteHistoryPresenter(PromoteListView viewUI, String queryKey) {
        view = viewUI;
        this.queryKey = queryKey;
    }

    /**
     * When the held resultModel's list has entries, it is shown as a success with the flag set to
     * true. Otherwise msg goes to the view, if one is attached.
     */
    private void notifyFailed(String msg) {
        if (resultModel != null) {
            List<PromoteModel> list = resultModel.list;
            if (list != null && list.size() > 0) {
                view.onSucessRefreshUI(resultModel, true, isRefresh);
                return;
            }
        }
        if (view != null) {
            view.onFailedRefreshUI(msg);
        }
    }

    private void requestHistoryList() {
        PromoteHistoryController.getInstance().queryPromoteHistoryList(pageIndex, pageSize, queryKey, requestCallback);
    }

    public void detachView() {
        if(view != null) {
            view = null;
        }
    }

    /**
     * The page index given here replaces the field and is sent as it is, together with pageSize
     * and queryKey.
     */
    public void loadPromoteHistory(boolean isRefresh, int pageIndex) {
        this.isRefresh = isRefresh;
        this.pageIndex = pageIndex;
        requestHistoryList();
    }
}
