/*
 * Loads the paged activity list, wraps the items and hands them to an ActListCallback. loadActList
 * resets the page offset for a refresh and reuses the stored offset for load-more. notifyRefreshUI
 * saves nextPageOffset from each response for the next call. Failed or non-matching responses are
 * passed on as null items with isEnd false.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import app.recommend.WrapItemUtils;

import android.content.Context;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.MeituanActListResponse;

import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

public class MeituanActListPresenter {
    private Context context;
    private ActListCallback listener;
    /**
     * Page cursor for the next request; 0 requests the first page.
     */
    private long pageOffset = 0;

    public MeituanActListPresenter(Context context, ActListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private void notifyRefreshUI(MeituanActListResponse response, boolean isLoadMore) {
        if (this.listener != null) {
            // A null response leaves isEnd false, items null and pageOffset unchanged.
            boolean isEnd = false;
            List items = null;
            if (response != null) {
                isEnd = (response.isEnd == 1);
                // The offset advances even when the returned list is empty.
                pageOffset = response.nextPageOffset;
                if  (response.actList != null
                        && !response.actList.isEmpty()) {
                    // An empty or null actList keeps items null; a null wrap result gives an empty
                    // list instead.
                    items = new ArrayList<>();
                    ArrayList objectList = WrapItemUtils.wrapItems(1, response.actList);
                    if (objectList != null) {
                        items.addAll(objectList);
                    }
                }
            }
            this.listener.onRefreshUI(items, isEnd, isLoadMore);
        }
    }

    /**
     * 加载活动列表，isLoadMore 为ture --代表加载更多
     * @param isLoadMore
     */
    public void loadActList(final boolean isLoadMore) {
        // A refresh starts again from offset 0; load-more uses the offset saved from the last
        // successful response.
        if(!isLoadMore) {
            pageOffset = 0;
        }
        MainController.getMeiTuanUnionActList(pageOffset, new BaseApiCallback() {
            @Override
            public void onFailed(Object originalData, int responseCode, String message) {
                // A failure is reported like an empty page with isEnd false, so load-more can be
                // tried again.
                notifyRefreshUI(null, isLoadMore);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                notifyRefreshUI(null, isLoadMore);
            }

            @Override
            public void onSuccess(Object response, int id, String message) {
                MeituanActListResponse data = null;
                if (response instanceof MeituanActListResponse) {
                    data = (MeituanActListResponse)response;
                }
                notifyRefreshUI(data, isLoadMore);
            }
        });

    }

    /**
     * 刷新回调
     */
    public interface ActListCallback {
        /**
         * actList may be null when nothing was loaded.
         */
        void onRefreshUI(List<WrapItemData> actList, boolean isEnd, boolean isLoadMore);
    }
}
