/*
 * Starts the share page intent from ShareAiIntents and attaches a ShareParamEntity under the extra
 * key share_goods_extra. After the router extras are copied into the new intent, an entity already
 * present under that key is reused as is. Otherwise one is filled field by field from the router
 * param map, and each value is taken only when it has the expected Java type. When an entity
 * exists, the page is launched and a share click is tracked with that entity. With neither source,
 * nothing happens.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity;
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiIntents;
import com.jalsalia.vswxk.main.ui.util.ShareUtils;

/**
 * 分享
 *
 */
public class ShareGoodsRouteAction implements ActionHandler {

    /**
     * Returns the intent from ShareAiIntents.createIntent unchanged; callAction then adds the
     * router extras and the entity to it.
     */
    private static Intent createShareIntent(Context context) {
        return ShareAiIntents.createIntent(context);
    }

    @Override
    public Object callAction(final Context context, Intent intent) {
        Intent shareIntent = createShareIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, shareIntent);
        ShareParamEntity entity = null;
        // The jump is animated by default; only an isHomeGuide value of "1" turns anim off.
        boolean anim = true;
        // The check is made on shareIntent after the copy, so it sees whatever copyRouterExtras
        // placed there. instanceof is false for a missing or differently typed extra, and that
        // case falls to the router params branch.
        if (shareIntent.getSerializableExtra("share_goods_extra") instanceof ShareParamEntity) {
            entity = (ShareParamEntity)shareIntent.getSerializableExtra("share_goods_extra");
        } else {
            // With no router params, entity stays null and the method returns without launching
            // anything.
            UrlRouterParams routerParams = UrlRouterIntents.getRouterParams(shareIntent);
            if (routerParams != null) {
                // A fresh entity is built even when the map holds none of the keys below, so the
                // page is still launched, with no field set by this code.
                entity = new ShareParamEntity();

                // Each key is read from the map and assigned only when its value is a String; an
                // absent key or a value of another type leaves the field untouched. Some keys
                // differ from their fields: productId fills goodsId, and entryId fills entry_id.
                Object object_goodsId = routerParams.getParamMap().get("productId");
                if (object_goodsId instanceof String) {
                    entity.goodsId = (String)object_goodsId;
                }

                Object object_realCardConfigId = routerParams.getParamMap().get("realCardConfigId");
                if (object_realCardConfigId instanceof String) {
                    entity.realCardConfigId = (String)object_realCardConfigId;
                }

                Object object_landUrl = routerParams.getParamMap().get("landUrl");
                if (object_landUrl instanceof String) {
                    entity.landUrl = (String)object_landUrl;
                }
                Object object_adCode = routerParams.getParamMap().get("adCode");
                if (object_adCode instanceof String) {
                    entity.adCode = (String)object_adCode;
                }
                Object object_tid = routerParams.getParamMap().get("tid");
                if (object_tid instanceof String) {
                    entity.tid = (String)object_tid;
                }
                Object object_entryId = routerParams.getParamMap().get("entryId");
                if (object_entryId instanceof String) {
                    entity.entry_id = (String)object_entryId;
                }
                Object object_type = routerParams.getParamMap().get("type");
                if (object_type instanceof String) {
                    entity.type = (String)object_type;
                }
                Object object_entranceInfo = routerParams.getParamMap().get("entranceInfo");
                if (object_entranceInfo instanceof String) {
                    entity.entranceInfo = (String)object_entranceInfo;
                }
                Object object_schemeCode = routerParams.getParamMap().get("schemeCode");
                if (object_schemeCode instanceof String) {
                    entity.schemeCode = (String)object_schemeCode;
                }
                // The tab value must already be an Integer. A String such as "2" fails the check,
                // and tabIndex is left as it was.
                Object object_tabIndex = routerParams.getParamMap().get("tab");
                if (object_tabIndex instanceof Integer) {
                    entity.tabIndex = (Integer)object_tabIndex;
                }
                Object object_mediaId = routerParams.getParamMap().get("mediaId");
                // mediaId is accepted as a String or a Long and stored as text, so a Long 12345
                // becomes "12345". Other numeric types, such as Integer, are ignored.
                if (object_mediaId instanceof String || object_mediaId instanceof Long) {
                    entity.mediaId = object_mediaId.toString();
                }
                Object object_uiStyle = routerParams.getParamMap().get("uiStyle");
                if (object_uiStyle instanceof String) {
                    entity.uiStyle = object_uiStyle.toString();
                }
                Object object_extData = routerParams.getParamMap().get("extData");
                if (object_extData instanceof String) {
                    entity.extData = object_extData.toString();
                }
                Object object_rid = routerParams.getParamMap().get("rid");
                if (object_rid instanceof String) {
                    entity.rid = object_rid.toString();
                }
                Object object_origin = routerParams.getParamMap().get("origin");
                if (object_origin instanceof String) {
                    entity.origin = object_origin.toString();
                }
                // The lower-case keys cardid, cardstyle, scene and event fill cardId, cardStyle,
                // cardScene and cardEvent.
                Object object_cardid = routerParams.getParamMap().get("cardid");
                if (object_cardid instanceof String) {
                    entity.cardId = object_cardid.toString();
                }
                Object object_cardstyle = routerParams.getParamMap().get("cardstyle");
                if (object_cardstyle instanceof String) {
                    entity.cardStyle = object_cardstyle.toString();
                }
                Object object_scene = routerParams.getParamMap().get("scene");
                if (object_scene instanceof String) {
                    entity.cardScene = object_scene.toString();
                }
                Object object_event = routerParams.getParamMap().get("event");
                if (object_event instanceof String) {
                    entity.cardEvent = object_event.toString();
                }
                // goodsPrice is stored in the price field as a string, with no numeric parsing.
                Object object_goodsPrice = routerParams.getParamMap().get("goodsPrice");
                if (object_goodsPrice instanceof String) {
                    entity.price = object_goodsPrice.toString();
                }
                Object object_commission = routerParams.getParamMap().get("commission");
                if (object_commission instanceof String) {
                    entity.commission = object_commission.toString();
                }
                Object object_queryGiftCoupon = routerParams.getParamMap().get("queryGiftCoupon");
                if (object_queryGiftCoupon instanceof String) {
                    entity.queryGiftCoupon = object_queryGiftCoupon.toString();
                }
                Object object_giftCouponId = routerParams.getParamMap().get("giftCouponId");
                if (object_giftCouponId instanceof String) {
                    entity.giftCouponId = object_giftCouponId.toString();
                }
                // The snake_case key praise_type fills praiseType. tag_code, tpl_id and the image_
                // and ptp_ keys below follow the same pattern into camelCase fields.
                Object object_praise_type = routerParams.getParamMap().get("praise_type");
                if (object_praise_type instanceof String) {
                    entity.praiseType = (String) object_praise_type;
                }
                // isHomeGuide is stored whatever its text, but only the exact string "1" disables
                // the animation; "true" or "01" leave anim true.
                Object object_isHomeGuide = routerParams.getParamMap().get("isHomeGuide");
                if (object_isHomeGuide instanceof String) {
                    entity.isHomeGuide = object_isHomeGuide.toString();
                    if (TextUtils.equals("1", entity.isHomeGuide)) {
                        anim = false;
                    }
                }
                Object object_contentId = routerParams.getParamMap().get("contentId");
                if(object_contentId instanceof String){
                    entity.contentId = object_contentId.toString();
                }
                Object object_tag = routerParams.getParamMap().get("tag");
                if(object_tag instanceof String){
                    entity.tag = object_tag.toString();
                }
                Object object_keyword = routerParams.getParamMap().get("keyword");
                if(object_keyword instanceof String){
                    entity.keyword = (String)object_keyword;
                }
                Object object_pageId = routerParams.getParamMap().get("pageId");
                if(object_pageId instanceof String){
                    entity.pageId = (String)object_pageId;
                }
                Object object_tag_code = routerParams.getParamMap().get("tag_code");
                if(object_tag_code instanceof String){
                    entity.tagCode = (String)object_tag_code;
                }
                Object object_tpl_id = routerParams.getParamMap().get("tpl_id");
                if(object_tpl_id instanceof String){
                    entity.tplId = (String)object_tpl_id;
                }
                Object object_image_tag_code = routerParams.getParamMap().get("image_tag_code");
                if(object_image_tag_code instanceof String){
                    entity.imageTagCode = (String)object_image_tag_code;
                }
                Object object_image_tpl_id = routerParams.getParamMap().get("image_tpl_id");
                if(object_image_tpl_id instanceof String){
                    entity.imageTplId = (String)object_image_tpl_id;
                }
                Object object_ptp_tag_name = routerParams.getParamMap().get("ptp_tag_name");
                if(object_ptp_tag_name instanceof String){
                    entity.ptpTagName = (String)object_ptp_tag_name;
                }
                Object object_ptp_tag_id = routerParams.getParamMap().get("ptp_tag_id");
                if(object_ptp_tag_id instanceof String){
                    entity.ptpTagId = (String)object_ptp_tag_id;
                }
                Object object_position = routerParams.getParamMap().get("position");
                if(object_position instanceof String){
                    entity.position = (String)object_position;
                }
                Object object_queryGiftCouponId = routerParams.getParamMap().get("queryGiftCoupon");
                if(object_queryGiftCouponId instanceof String){
                    entity.queryGiftCoupon = object_queryGiftCouponId.toString();
                }
            }
        }
        // Everything below is skipped when no entity was found or built, and the method then
        // returns null with no jump and no tracking call.
        if (entity != null) {
            // The entity is written back under the same key in both branches. This replaces a
            // copied entity with itself or adds the newly built one.
            shareIntent.putExtra("share_goods_extra", entity);
            // Router params are removed before the jump, after they have already been read into
            // the entity.
            UrlRouterIntents.removeRouterParamsAfterJump(shareIntent);
            JumpIntentController.pageJumpActor(shareIntent, context, anim);
            // Tracking runs after the jump is requested and receives the same entity that was
            // attached to the intent.
            ShareUtils.trackShareClick(entity);
        }
        // The return value is always null, whether or not a page was launched.
        return null;
    }
}
