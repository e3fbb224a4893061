/*
 * Builds share output in two forms. One is a click event sent to EventTracker from a
 * ShareParamEntity. The other is a plain-text product message with name, prices and an optional
 * purchase link.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.res2.StringRes;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity;

public abstract class ShareUtils {
    public static void trackShareClick(ShareParamEntity param){
        try {
            // The fields with fixed empty values, and sr with "0", are always sent.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("product_id", param.goodsId);
            jsonObject.addProperty("origin_id", "");
            jsonObject.addProperty("scheme_code", "");
            jsonObject.addProperty("ad_code", param.adCode);
            jsonObject.addProperty("scheme_name", "");
            jsonObject.addProperty("rule_id", "");
            // Fields checked with != null are sent even when they are empty strings; fields
            // checked with isEmpty are sent only when non-empty.
            if(param.tid != null) {
                jsonObject.addProperty("mr", param.tid);
            }
            jsonObject.addProperty("sr", "0");
            if (!TextUtils.isEmpty(param.uiStyle)) {
                jsonObject.addProperty("ui_style", param.uiStyle);
            }
            if(param.origin != null) {
                jsonObject.addProperty("origin", param.origin);
            }
            if (!TextUtils.isEmpty(param.extData)) {
                // ext_data is added as parsed JSON rather than as a string; malformed text throws,
                // and the catch below then drops the whole event.
                jsonObject.add("ext_data", JsonParser.parseString(param.extData));
            }
            if(param.cardId != null) {
                jsonObject.addProperty("cardId", param.cardId);
            }
            if(param.type != null) {
                jsonObject.addProperty("type", param.type);
            }
            if(param.praiseType != null) {
                jsonObject.addProperty("praise_type", param.praiseType);
            }
            if(param.cardStyle != null) {
                jsonObject.addProperty("cardstyle", param.cardStyle);
            }
            if(param.cardScene != null) {
                jsonObject.addProperty("scene", param.cardScene);
            }
            if(param.cardEvent != null) {
                jsonObject.addProperty("event", param.cardEvent);
            }
            if(param.tag != null) {
                jsonObject.addProperty("tag", param.tag);
            }
            if (!TextUtils.isEmpty(param.keyword)) {
                jsonObject.addProperty("keyword", param.keyword);
            }
            if (!TextUtils.isEmpty(param.pageId)) {
                jsonObject.addProperty("page_id", param.pageId);
            }

            // These six keys are always present, with an empty string for null or empty values.
            jsonObject.addProperty("tag_code", TextUtils.isEmpty(param.tagCode) ? "" : param.tagCode);
            jsonObject.addProperty("tpl_id",  TextUtils.isEmpty(param.tplId) ? "" : param.tplId);
            jsonObject.addProperty("image_tag_code", TextUtils.isEmpty(param.imageTagCode) ? "" : param.imageTagCode);
            jsonObject.addProperty("image_tpl_id", TextUtils.isEmpty(param.imageTplId) ? "" : param.imageTplId);
            jsonObject.addProperty("ptp_tag_name", TextUtils.isEmpty(param.ptpTagName) ? "" : param.ptpTagName);
            jsonObject.addProperty("ptp_tag_id", TextUtils.isEmpty(param.ptpTagId) ? "" : param.ptpTagId);

            if (!TextUtils.isEmpty(param.position)) {
                jsonObject.addProperty("position", param.position);
            }

            EventTracker.logActivityWithParam("active_weixiangke_share_click", jsonObject.toString());
        } catch (Exception e) {
            // Any failure, a null param included, is logged as a warning and no event is sent.
            Log.w(ShareUtils.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * 格式化分享文本
     */
    public static String buildShareText(ShareInfoNewEntity data, Context context){
        // Example: a name, a market price of 199 and a special price of 99 give the name line,
        // then one line for each price with the value between the price prefix and suffix
        // resources.
        StringBuilder sb = new StringBuilder();
        sb.append(data.name);
        sb.append("\n" + "【市场价】: ");
        sb.append(context.getString(StringRes.price_prefix));
        sb.append(" ");
        sb.append(data.marketPrice);
        sb.append(context.getString(StringRes.price_suffix));
        sb.append("\n" + "【特卖价】: ");
        sb.append(context.getString(StringRes.price_prefix));
        sb.append(" ");
        sb.append(data.vipPrice);
        sb.append(context.getString(StringRes.price_suffix));
        sb.append("\n");
        ShareInfoNewBase.ShareInfo shareInfo = data.shareInfo;
        // The link line is added only when shareInfo exists and has a non-empty cpsUrl; otherwise
        // the text ends with a newline.
        if (!(shareInfo == null || TextUtils.isEmpty(shareInfo.cpsUrl))) {
            sb.append("抢购链接：");
            sb.append(shareInfo.cpsUrl);
        }

        return sb.toString();
    }
}
