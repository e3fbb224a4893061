/*
 * Sends promotion-history requests to ShareManager through a shared instance. One request fetches
 * the tab list using an empty base param; the other fetches one page of history for a given list
 * type.
 */
package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.ShareManager;
import com.jalsalia.vswxk.main.model.request.ShareHistoryParam;

/**
 * 推广历史controller
 */
public class PromoteHistoryController {
    private static final PromoteHistoryController mController = new PromoteHistoryController();

    public static PromoteHistoryController getInstance() {
        return mController;
    }


    public void queryPromoteHistoryTabList(BaseApiCallback callback) {
        BaseApiParam param = new BaseApiParam();
        ShareManager.getInstance().queryShareTabList(param, callback);
    }

    /**
     * 查询推广历史
     *
     * @param pageNo
     * @param pageSize
     * @param listType
     * @param callback
     */
    public void queryPromoteHistoryList(int pageNo, int pageSize, String listType, BaseApiCallback callback) {
        // pageNo, pageSize and listType go into the request unchanged; nothing here checks their
        // range.
        ShareHistoryParam param = new ShareHistoryParam();
        param.listType = listType;
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        ShareManager.getInstance().queryShareHistory(param, callback);
    }
}
