/*
 * Loads ad-position data and red-envelope data, then merges them into one list of WrapItemData for
 * a RefreshView. load hands the two loaders and buildAndRefresh to
 * TaskUtils.execTasksThenComplete. The loaders only write the positionDataList and envelopeItems
 * fields, and buildAndRefresh reads both to rebuild dataList. Ad items, type 1, come before
 * envelope items, type 2. The view gets success when either part yields items, and failure
 * otherwise.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import app.recommend.WrapItemUtils;

import android.content.Context;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.WxkRedEnvelopeRspModel;
import com.jalsalia.vswxk.main.model.request.GetPositionDatasParam;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

import app.res3.SessionUtils;

/**
 * 拉取广告位与红包数据，组装 {@link WrapItemData} 列表后回传 UI。
 */
public class AdListPresenter {

    private final RefreshView view;
    /**
     * Reused across loads and handed to the view by reference; buildAdItems clears it first so a
     * second load does not stack items on top of the first.
     */
    private final List dataList = new ArrayList();
    private List positionDataList;
    private List envelopeItems;

    public AdListPresenter(Context context, RefreshView view) {
        this.view = view;
    }

    private void loadPositionData() {
        GetPositionDatasParam param = new GetPositionDatasParam();
        // Requests position id 43, the same id that buildAdItems looks for in the response.
        param.positionId = String.valueOf(43);
        UserEntity userEntity = SessionUtils.getCurrentUser();
        // With no signed-in user, ucode and userToken are both sent as null.
        param.ucode = userEntity != null ? userEntity.getUcode() : null;
        param.userToken = userEntity != null ? userEntity.getUserToken() : null;
        try {
            BaseResult<List<AdPositionData>> result = MainManager.loadAdPositions(param);
            // Only code 1 replaces positionDataList; any other code keeps the list from an earlier
            // load.
            if (result.code == 1) {
                positionDataList = result.data;
            }
        } catch (RequestsException e) {
            AppLog.debug(AdListPresenter.class, e.getMessage());
        }
    }

    /**
     * A request failure here, as in loadPositionData, is only logged and leaves envelopeItems as
     * it was; the completion step reports to the view.
     */
    private void loadEnvelopeData() {
        try {
            BaseResult<WxkRedEnvelopeRspModel> result = MainManager.loadSuperRedEnvelopes(new BaseApiParam());
            if (result.code == 1) {
                envelopeItems = result.data.items;
            }
        } catch (RequestsException e) {
            AppLog.debug(AdListPresenter.class, e.getMessage());
        }
    }

    private void buildAdItems() {
        dataList.clear();
        if (CollectionUtils.isEmpty(positionDataList)) {
            return;
        }
        for (int i = 0; i < positionDataList.size(); i++) {
            int positionId = ((AdPositionData) positionDataList.get(i)).positionId;
            List<AdPositionData.AdvertGroup> advertGroup = ((AdPositionData) positionDataList.get(i)).advertGroupList;
            // 只处理第一个匹配的广告位
            if (positionId == 43) {
                List adItems = AppGlobalConfig.flattenAdverts(advertGroup);
                if (adItems.size() > 0) {
                    dataList.add(new WrapItemData(1, adItems));
                }
                // A matching position whose flattened adverts are empty still ends the search,
                // which leaves dataList empty.
                return;
            }
        }
    }

    /**
     * Appends envelope items after any ad item and reports success directly; with no envelope
     * items it defers to dispatchResult, which still reports success if an ad item was built.
     */
    private void refreshEnvelopeItems() {
        if (!CollectionUtils.isEmpty(envelopeItems)) {
            dataList.addAll(WrapItemUtils.wrapItems(2, envelopeItems));
            if (view != null) {
                view.onSuccessRefreshUI(dataList);
            }
        } else {
            dispatchResult("");
        }
    }

    private void buildAndRefresh() {
        buildAdItems();
        refreshEnvelopeItems();
    }

    /**
     * Example: ads present but envelopes empty gives dataList size 1 and success; both empty gives
     * onFailedRefreshUI with an empty message.
     */
    private void dispatchResult(String message) {
        if (view == null) {
            return;
        }
        if (dataList.size() > 0) {
            view.onSuccessRefreshUI(dataList);
        } else {
            view.onFailedRefreshUI(message);
        }
    }

    public void load() {
        TaskUtils.execTasksThenComplete(
                this::loadPositionData,
                this::loadEnvelopeData,
                this::buildAndRefresh);
    }

    public interface RefreshView {
        void onSuccessRefreshUI(List<WrapItemData> dataList);

        void onFailedRefreshUI(String errorMsg);
    }
}
