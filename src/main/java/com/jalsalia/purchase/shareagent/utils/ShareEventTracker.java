/*
 * Logs share analytics events and then reports whether the share counts as a success. trackShareTo
 * and trackShareStart map a share-type flag to a channel code and name the channel through
 * ShareAgent. They build a JSON payload from a ShareStartEntity and its optional extendEventObject
 * JSON, log it through EventTracker, then pass the code to handleShareResult. That step either
 * tells the ShareAdCodeStore listener of a failure, or calls the session's shareCallbackSilently
 * with the same timestamp and tells it of a success. trackShareEvent logs a flat payload from its
 * arguments and sends no notification.
 */
package com.jalsalia.purchase.shareagent.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.albedor.AppServices;
import app.session.SessionManager;
import share.agent.ShareAgent;

/**
 * 分享相关事件埋点。
 */
public class ShareEventTracker {

    /**
     * Eager singleton. The session is read once, when the class is initialised, and kept in
     * tracker.
     */
    private static final ShareEventTracker INSTANCE = new ShareEventTracker();

    private final SessionManager tracker = AppServices.getSession();

    public static ShareEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 将分享类型转换为渠道代码
     */
    private int shareTypeToCode(int shareType) {
        switch (shareType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
            case 8:
                return 4;
            case 16:
                return 5;
            case 32:
                return 7;
            case 64:
                return 8;
            case 512:
                return 9;
            case 1024:
                return 11;
            case 2048:
                return 12;
            default:
                return 10;
        }
    }

    /**
     * 根据渠道代码通知分享状态
     */
    private void handleShareResult(int shareCode, String timestamp) {
        // Codes 7, 8 and 11 (share types 32, 64 and 1024) report failure and skip the session
        // call. Every other code, including the default 10, counts as a success.
        switch (shareCode) {
            case 7:
            case 8:
            case 11:
                ShareAdCodeStore.notifyListener(false);
                break;
            default:
                tracker.shareCallbackSilently(timestamp);
                ShareAdCodeStore.notifyListener(true);
                break;
        }
    }

    /**
     * 记录分享埋点
     */
    public void trackShareEvent(String shareSdk, String pid, String adCode, String promotionType, String fromPage, Map datas) {

        if (TextUtils.isEmpty(pid)) { // 没有pid 代表分享的不是商品
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", adCode);
            jsonObject.addProperty("promotion_channel", shareSdk);
            if (datas != null) {
                for (Object key : datas.keySet()) {
                    jsonObject.addProperty((String) key, (String) datas.get(key));
                }
            }
            EventTracker.logActivityWithParam("active_weixiangke_share_to", jsonObject);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("product_id", pid);
            jsonObject.addProperty("ad_code", adCode);
            jsonObject.addProperty("promotion_type", promotionType);
            jsonObject.addProperty("promotion_channel", shareSdk);
            if (!TextUtils.isEmpty(fromPage)) {
                jsonObject.addProperty("type", fromPage);
            }
            if (datas != null) {
                for (Object key : datas.keySet()) {
                    jsonObject.addProperty((String) key, (String) datas.get(key));
                }
            }
            EventTracker.logActivityWithParam("active_weixiangke_share_panel", jsonObject);
        }
    }

    /**
     * 分享发起事件，通过事件类型及扩展字段格式化后发送
     */
    public void trackShareTo(int shareType, ShareStartEntity shareStartEntity) {
        // The action stays share_to unless promotion_type is set (share_panel) or the first key of
        // the extend object names another owner type.
        int shareCode = shareTypeToCode(shareType);
        String timestamp = String.valueOf(SignedParams.getElapsedMillis());
        String type = ShareAgent.getChannelName(shareCode);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("promotion_channel", type);
        String actionName = "active_weixiangke_share_to";
        if (shareStartEntity != null) {
            if (TextUtils.isEmpty(shareStartEntity.extendEventObject)) {
                if (!TextUtils.isEmpty(shareStartEntity.promotion_type)) {
                    actionName = "active_weixiangke_share_panel";
                }
                // Without extendEventObject, the payload gets the timestamp plus all entity
                // fields.
                jsonObject.addProperty("timestamp", timestamp);
                jsonObject = fillEntityParams(jsonObject, shareStartEntity);
            } else {
                try {
                    JSONObject extendEventObject = new JSONObject(shareStartEntity.extendEventObject);
                    // An empty extend object logs only the channel and still reports the result,
                    // but it returns before entry_id is added.
                    if (extendEventObject.length() < 1) {
                        EventTracker.logActivityWithParam("active_weixiangke_share_to", jsonObject.toString());
                        handleShareResult(shareCode, timestamp);
                        return;
                    }
                    Iterator<String> keys = extendEventObject.keys();
                    // Only the first key is read, and it must name a SHARE_OWNER_ENUM constant.
                    // Otherwise valueOf throws, the catch skips the rest, and the event is logged
                    // as share_to with just the channel and entry_id.
                    String firstKey = keys.hasNext() ? keys.next() : "";
                    if (!TextUtils.isEmpty(firstKey) && !TextUtils.isEmpty(extendEventObject.getString(firstKey))) {
                        switch (Constants.SHARE_OWNER_ENUM.valueOf(firstKey)) {
                            case NORMAL_SHARE:
                                if (!TextUtils.isEmpty(shareStartEntity.promotion_type)) {
                                    actionName = "active_weixiangke_share_panel";
                                }
                                jsonObject = fillEntityParams(jsonObject, shareStartEntity);
                                break;
                            case INVITED_SHARE:
                                actionName = "active_weixiangke_invite_share";
                                jsonObject = fillEntityParams(jsonObject, shareStartEntity);
                                // originid "53" picks one business_type label, and any other value
                                // picks the other.
                                String business_type = TextUtils.equals(shareStartEntity.originid, "53") ? "业务员邀请" : "个人邀请赚";
                                jsonObject.addProperty("business_type", business_type);
                                break;
                            case TRANSFER:
                                // TRANSFER adds no entity fields, only the nested values copied
                                // below.
                                actionName = "active_weixiangke_transform_share";
                                break;
                        }
                        // The first key's value is itself a JSON object in string form. Each of
                        // its entries is copied into the payload and overwrites any same-named
                        // entity field. ext_data is parsed and nested as JSON, while backslashes
                        // are stripped from the other values.
                        String valueJson = extendEventObject.getString(firstKey);
                        JSONObject json = new JSONObject(valueJson);
                        Iterator<String> keysChild = json.keys();
                        while (keysChild.hasNext()) {
                            String key = keysChild.next();
                            String value = json.getString(key);
                            if ("ext_data".equals(key)) {
                                jsonObject.add(key, JsonParser.parseString(value));
                            } else {
                                if (!TextUtils.isEmpty(value)) {
                                    value = value.replace("\\", "");
                                }
                                jsonObject.addProperty(key, value);
                            }
                        }
                        // The same elapsed-millis string is later passed to handleShareResult for
                        // the session call.
                        jsonObject.addProperty("timestamp", timestamp);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        if (shareStartEntity != null && !TextUtils.isEmpty(shareStartEntity.entryId)) {
            jsonObject.addProperty("entry_id", shareStartEntity.entryId);
        }
        EventTracker.logActivityWithParam(actionName, jsonObject.toString());
        handleShareResult(shareCode, timestamp);
    }

    /**
     * 分享渠道埋点，记录扩展字段及来源信息
     */
    public void trackShareStart(int shareType, ShareStartEntity shareStartEntity) {
        // Always logs share_to, with no entity fields: only the channel, the nested extend values,
        // the timestamp, origin_id and entry_id.
        int shareCode = shareTypeToCode(shareType);
        String timestamp = String.valueOf(SignedParams.getElapsedMillis());
        String type = ShareAgent.getChannelName(shareCode);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("promotion_channel", type);
        if (shareStartEntity != null && !TextUtils.isEmpty(shareStartEntity.extendEventObject)) {
            try {
                JSONObject extendEventObject = new JSONObject(shareStartEntity.extendEventObject);
                if (extendEventObject.length() < 1) {
                    EventTracker.logActivityWithParam("active_weixiangke_share_to", jsonObject.toString());
                    handleShareResult(shareCode, timestamp);
                    return;
                }
                Iterator<String> keys = extendEventObject.keys();
                String firstKey = keys.hasNext() ? keys.next() : "";
                if (!TextUtils.isEmpty(firstKey) && !TextUtils.isEmpty(extendEventObject.getString(firstKey))) {
                    String valueJson = extendEventObject.getString(firstKey);
                    JSONObject json = new JSONObject(valueJson);
                    Iterator<String> keysChild = json.keys();
                    while (keysChild.hasNext()) {
                        String key = keysChild.next();
                        String value = json.getString(key);
                        if ("ext_data".equals(key)) {
                            jsonObject.add(key, JsonParser.parseString(value));
                        } else {
                            if (!TextUtils.isEmpty(value)) {
                                value = value.replace("\\", "");
                            }
                            jsonObject.addProperty(key, value);
                        }
                    }
                    jsonObject.addProperty("timestamp", timestamp);
                }
            } catch (Exception ignored) {
            }
        }

        // Added after the nested values, so it overrides any origin_id they carried.
        if (shareStartEntity != null && !TextUtils.isEmpty(shareStartEntity.originid)) {
            jsonObject.addProperty("origin_id", shareStartEntity.originid);
        }

        if (shareStartEntity != null && !TextUtils.isEmpty(shareStartEntity.entryId)) {
            jsonObject.addProperty("entry_id", shareStartEntity.entryId);
        }

        EventTracker.logActivityWithParam("active_weixiangke_share_to", jsonObject.toString());
        handleShareResult(shareCode, timestamp);
    }

    /**
     * Returns the same object it was given. Most fields are written even when null, which Gson
     * stores as JSON null. mr falls back to "0" when tid is empty, while sr carries tid as it is.
     * Category, brand and spu keys default to "" so they are always present. Price, commission and
     * type are added only when non-empty.
     */
    private JsonObject fillEntityParams(JsonObject jsonObject, ShareStartEntity entity) {
        if (entity != null && jsonObject != null) {
            jsonObject.addProperty("origin_id", entity.originid);
            jsonObject.addProperty("ad_code", entity.ad_code);
            jsonObject.addProperty("scheme_code", entity.shareAppKey);
            jsonObject.addProperty("scheme_name", entity.title);
            jsonObject.addProperty("product_id", entity.productid);
            jsonObject.addProperty("promotion_type", entity.promotion_type);
            jsonObject.addProperty("poster_style", entity.poster_style);
            jsonObject.addProperty("mr", TextUtils.isEmpty(entity.tid) ? "0" : entity.tid);
            jsonObject.addProperty("sr", entity.tid);
            jsonObject.addProperty("material_type", entity.materialType);

            if (!TextUtils.isEmpty(entity.vipPrice)) {
                jsonObject.addProperty("product_price", entity.vipPrice);
            }

            if (!TextUtils.isEmpty(entity.commission)) {
                jsonObject.addProperty("commission", entity.commission);
            }

            if (!TextUtils.isEmpty(entity.type)) {
                jsonObject.addProperty("type", entity.type);
            }

            String cat1stId = TextUtils.isEmpty(entity.cat1stId) ? "" : entity.cat1stId;
            jsonObject.addProperty("category_1st", cat1stId);

            String cat2rdId = TextUtils.isEmpty(entity.cat2ndId) ? "" : entity.cat2ndId;
            jsonObject.addProperty("category_2st", cat2rdId);

            String cat3rdId = TextUtils.isEmpty(entity.cat3rdId) ? "" : entity.cat3rdId;
            jsonObject.addProperty("category_3st", cat3rdId);

            String brandStoreSn = TextUtils.isEmpty(entity.brandStoreSn) ? "" : entity.brandStoreSn;
            jsonObject.addProperty("brand_sn", brandStoreSn);

            String spuId = TextUtils.isEmpty(entity.spuId) ? "" : entity.spuId;
            jsonObject.addProperty("spu_id", spuId);
        }

        return jsonObject;
    }
}
