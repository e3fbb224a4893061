/*
 * Opens a promotion item's page. jumpToPromote fills a MainJumpEntity according to the model's
 * target type, then routes to the native product detail page when the destination URL matches a
 * configured goods pattern, or hands off to MainJumpController otherwise, and then logs a tracking
 * event. The native-page decision re-reads the switch and a '$'-separated regex list from the
 * cross-process store on every call through getGoodsConfig.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import validation.Validator;

/**
 * 导购相关的一些配置属性，跳转链接
 */
public abstract class PromoteJumpUtil {

    public static ConfiGoodsEntity getGoodsConfig() {
        ConfiGoodsEntity configGoodsEntity = new ConfiGoodsEntity();
        // The native switch defaults to true when unset; with no regex string stored, the list
        // keeps the entity's default.
        configGoodsEntity.goodsLandNativeSwitchOn = KvStore.getCrossProcess().getBool("KEY_DETAIL_CONFIG", true);
        String goodsRegs = KvStore.getCrossProcess().getString("KEY_DETAIL_REGULARSTRING");
        if (!TextUtils.isEmpty(goodsRegs)) {
            // The patterns are split on a literal '$', so "a$b" gives ["a","b"]; split drops
            // trailing empty strings.
            configGoodsEntity.goodsUrlRegExList = Arrays.asList(goodsRegs.split("\\$"));
        }
        return configGoodsEntity;
    }

    public static String parseGoodsId(String url) {
        // Captures the text after the first "goodsId=" up to the next '&', so "x?goodsId=12&y=1"
        // gives "12"; returns null when no match is found.
        Pattern p = Pattern.compile("goodsId=([^&]+)");
        Matcher m = p.matcher(url);
        if (m.find()) {
            String goodsId = m.group(1);
            return goodsId;
        }
        return null;
    }

    public static void jumpToPromote(PromoteModel model, Context context) {
        MainJumpEntity entity = new MainJumpEntity();
        // CUSTOM_LIST leaves destUrl unset, and URL takes the model's name as the destination.
        switch (model.targetType) {
            case "STORE":
            case "BRAND":
                entity.destUrl = model.detailUrlApp;
                break;
            case "CUSTOM_LIST":
                break;
            case "GOODS":
                entity.productId = model.targetId;
                entity.destUrl = model.detailUrlApp;
                break;
            case "URL":
                entity.destUrl = model.name;
                break;
            case "CUSTOM":
                entity.destUrl = model.detailUrlApp;
                break;
            default:
                entity.destUrl = model.detailUrlApp;
        }
        entity.destUrlType = 1;
        entity.adCode = model.adCode;
        entity.originid = "43";
        entity.pageOrigin = "history";
        entity.entranceInfo = model.entranceInfo;
        // The native route passes the whole entity under "jump_params" rather than the URL alone.
        if (isNativeGoodsUrl(entity.destUrl)) {
            UrlRouterParams params = new UrlRouterParams();
            params.pageUrl = "wxkrouter://shopping/product_detail";
            params.getParamMap().put("jump_params", entity);
            UrlRouterManager.getInstance().startRoute(context, params);
        } else {
            MainJumpController.pageJump(context, entity);
        }
        JsonObject obejct = new JsonObject();
        obejct.addProperty("Type", model.targetType);
        obejct.addProperty("targetId", model.targetId);
        CpTracker.logEventWithParams("active_weixiangke_history_share", obejct);
    }

    /**
     * Returns false whenever the switch is off or the list is empty, even if a pattern would
     * match; otherwise true on the first matching pattern.
     */
    public static boolean isNativeGoodsUrl(String url) {
        ConfiGoodsEntity config = getGoodsConfig();
        if (!config.goodsLandNativeSwitchOn) {
            return false;
        }
        if (!CollectionUtils.isEmpty(config.goodsUrlRegExList)) {
            for (String regEx : config.goodsUrlRegExList) {
                if (Validator.matches(regEx, url)) {
                    return true;
                }
            }
        }
        return false;
    }
}
