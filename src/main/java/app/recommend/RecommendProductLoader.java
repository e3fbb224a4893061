/*
 * Loads pages of recommended goods through either a switch-list request or a plain list request,
 * keeping the page number, the offset returned by the server and an end flag across calls. Both
 * refresh and loadNextPage go to requestPage, which ignores calls while a request is in flight,
 * fills in the parameters and sends them with the shared requestListener. The listener clears the
 * loading flag and records item ids. deliverSuccess or deliverFailure then dismisses the progress
 * dialog, logs a tracker event and hands the result to the LoadListener. setSwitchMode chooses the
 * path before a request is made.
 */
package app.recommend;

import android.content.Context;
import android.text.TextUtils;

import api.ProductApi;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.synerel.sdk.base.utils.HashUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager;
import com.jalsalia.vswxk.productitem.model.RecommendCommonParams;
import com.jalsalia.vswxk.productitem.model.SwitchRecommendParams;
import com.jalsalia.vswxk.productitem.model.request.ProductListParam;
import com.synerel.sdk.base.encoder.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendProductLoader {

    /**
     * onResult gets the success flag, whether the call was a next-page load, and the entity, which
     * is null on failure. getBizParams supplies the map that is encoded into the list request.
     */
    public interface LoadListener {
        void onResult(boolean success, boolean isMore, GoodsListQueryEntity entity);
        Map getBizParams();
    }

    private final Context context;
    private final String scene;
    private final RecommendCommonParams commonParams;
    private final LoadListener callback;
    /**
     * Target ids of every item received, in arrival order. Switch-mode requests send the newest
     * 200 of them, and only a switch-mode refresh clears the list.
     */
    private final List loadedIds = new ArrayList();
    private ProductListParam cachedParams;
    /**
     * Last page confirmed by a response. It grows only after a next-page success, so a failed
     * next-page call asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Offset copied from the last successful entity and sent with the next request. Every refresh
     * puts it back to -1.
     */
    private int actualOffset = -1;
    private boolean switchMode;
    private boolean loading = false;
    private boolean loadingMore = false;
    private boolean endReached = false;

    /**
     * Shared by both request paths. Each handler clears loading first so the next requestPage call
     * is accepted. Each reads loadingMore as it was set when the request was sent.
     */
    private final BaseApiCallback requestListener = new BaseApiCallback() {
        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            loading = false;
            int errCode = 0;
            String msg = "";
            if (vipAPIStatus != null) {
                errCode = vipAPIStatus.getCode();
                msg = vipAPIStatus.getMessage();
            }
            deliverFailure(loadingMore, errCode, msg);
        }

        @Override
        public void onSuccess(Object obj, int retCode, String responseJson) {
            loading = false;
            if (obj instanceof GoodsListQueryEntity) {
                GoodsListQueryEntity entity = (GoodsListQueryEntity) obj;
                // Each item is stamped with the response tid as a string, and its targetId is
                // added to loadedIds.
                for (GoodsListQueryEntity.GoodsListItemVo item : entity.list) {
                    item.__tid = String.valueOf(entity.tid);
                    loadedIds.add(item.targetId);
                }
                deliverSuccess(entity, loadingMore, retCode, responseJson);
            }
        }

        @Override
        public void onFailed(Object obj, int errCode, String msg) {
            loading = false;
            deliverFailure(loadingMore, errCode, msg);
        }
    };

    public RecommendProductLoader(Context context, String scene,
                                  RecommendCommonParams commonParams,
                                  LoadListener callback) {
        this.context = context;
        this.scene = scene;
        this.commonParams = commonParams;
        this.callback = callback;
    }

    public void setSwitchMode(boolean isSwitch) {
        this.switchMode = isSwitch;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadNextPage(String type) {
        requestPage(type, true);
    }

    public void refresh(String type) {
        requestPage(type, false);
    }

    private void requestPage(String type, boolean isMore) {
        // Overlapping calls are dropped, not queued, so a refresh made during a pending load has
        // no effect.
        if (loading) {
            return;
        }
        loading = true;
        loadingMore = isMore;
        if (switchMode) {
            SwitchRecommendParams switchParams = buildSwitchParams();
            if (isMore) {
                // The page number is pageIndex + 1. actualOffset was already copied from the field
                // by buildSwitchParams.
                switchParams.page = pageIndex + 1;
            } else {
                // buildSwitchParams has already copied the old offset, so the reset value -1 is
                // written into switchParams again below.
                actualOffset = -1;
                pageIndex = 1;
                switchParams.actualOffset = String.valueOf(actualOffset);
                loadedIds.clear();
            }
            switchParams.glec = ProductContextProvider.INSTANCE.getContextData(type);
            try {
                // Example: with 250 ids, subList(50, 250) keeps the latest 200. The sublist is a
                // view of loadedIds and is joined straight away.
                List trimmedIds = loadedIds;
                if (!CollectionUtils.isEmpty(trimmedIds)) {
                    if (trimmedIds.size() > 200) {
                        trimmedIds = trimmedIds.subList(trimmedIds.size() - 200, trimmedIds.size());
                    }
                    switchParams.realtimeIds = AndroidUtils.join(trimmedIds, id -> (String) id);
                } else {
                    switchParams.realtimeIds = null;
                }
                switchParams.mixFlowRealTimeIds = GoodsIdManager.INSTANCE.getRecommendGoodsIdParam();
            } catch (Exception e) {
                AppLog.infoWithTag("realtimeIds exception", e.getMessage());
            }
            ProductApi.requestSwitchList(switchParams, requestListener);
        } else {
            // The cached object is changed in place. Each next-page call sets its page string to
            // the page after the last successful one, so "1" becomes "2".
            ProductListParam listParams = getOrCreateListParam();
            cachedParams = listParams;
            if (isMore) {
                listParams.page = String.valueOf(pageIndex + 1);
                listParams.actualOffset = String.valueOf(actualOffset);
            } else {
                actualOffset = -1;
                pageIndex = 1;
                listParams.page = "1";
                listParams.actualOffset = String.valueOf(actualOffset);
            }
            ProductApi.requestList(cachedParams, requestListener);
        }
    }

    /**
     * Built once and reused, so scene, device value, location and bizParams come from the first
     * request. Later calls change only page and actualOffset.
     */
    private ProductListParam getOrCreateListParam() {
        if (cachedParams == null) {
            cachedParams = new ProductListParam();
            cachedParams.scene = scene;
            cachedParams.pageMode = "0";
            cachedParams.page = "1";
            cachedParams.pageSize = "14";
            cachedParams.actualOffset = "-1";
            cachedParams.deviceType = "IMEI";
            cachedParams.deviceValue = encodeDeviceId();
            cachedParams.longitude = AppContext.getInstance().getLongitude();
            cachedParams.latitude = AppContext.getInstance().getLatitude();
            cachedParams.bizParams = encodeBizParams();
        }
        return cachedParams;
    }

    private SwitchRecommendParams buildSwitchParams() {
        SwitchRecommendParams params = new SwitchRecommendParams();
        params.scene = scene;
        params.pageSize = 20;
        params.actualOffset = String.valueOf(actualOffset);
        return params;
    }

    private String encodeBizParams() {
        // Returns an empty string when there is no callback, when the map is null or empty, or
        // when serialization throws. Otherwise it returns the map's JSON, encoded to bytes with
        // the default charset and then to Base64.
        if (callback != null && callback.getBizParams() != null && !callback.getBizParams().isEmpty()) {
            try {
                String json = JsonUtils.mapToJsonObject(callback.getBizParams()).toString();
                byte[] data = json.getBytes();
                return Base64.encodeBytes(data);
            } catch (Exception e) {
                VSLog.error(RecommendProductLoader.class, e);
            }
        }
        return "";
    }

    private String encodeDeviceId() {
        // Only a non-empty id is hashed. A null or empty id is returned unchanged.
        String deviceId = DeviceUuidFactory.getDeviceUuid(context);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = HashUtils.hash(deviceId.getBytes());
        }
        return deviceId;
    }

    private void deliverSuccess(GoodsListQueryEntity entity, boolean isMore, int retCode, String responseJson) {
        ProgressDialogHelper.dismissDialog();
        // This tracker event also fires on success, with retCode as the code and the raw response
        // JSON as the message.
        reportLoadError(retCode, responseJson);
        if (isMore) {
            pageIndex++;
        }
        if (callback != null) {
            // actualOffset and endReached change only when a callback exists and the entity is
            // non-null.
            if (entity != null) {
                actualOffset = entity.actualOffset;
            }
            if (entity != null) {
                endReached = entity.end;
            }
            callback.onResult(true, isMore, entity);
        }
    }

    private void deliverFailure(boolean isMore, int errCode, String errMsg) {
        ProgressDialogHelper.dismissDialog();
        reportLoadError(errCode, errMsg);
        if (callback != null) {
            callback.onResult(false, isMore, null);
        }
    }

    private void reportLoadError(int errCode, String errMsg) {
        RecommendCommonParams params = commonParams;
        // An event is logged only when commonParams is present and has a non-empty loadCpName. Its
        // payload is a JSON object with code and msg.
        if (params != null && !TextUtils.isEmpty(params.loadCpName)) {
            JsonObject obj = new JsonObject();
            obj.addProperty("code", errCode);
            obj.addProperty("msg", errMsg);
            CpTracker.logEventWithParams(commonParams.loadCpName, obj);
        }
    }
}
