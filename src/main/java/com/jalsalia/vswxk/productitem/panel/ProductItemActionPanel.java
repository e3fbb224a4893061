/*
 * Attaches the share, tap, long-press and find-similar handlers to one product list item's view.
 * Each handler sends the user to a destination page through UrlRouterManager, and some also log
 * tracking events. The calls must come in order: initData stores the panel model, product and
 * common params, initView stores the item view and listener, and only then does displayView attach
 * the listeners, because the handlers read all of these fields. getMainJumpEntity builds the jump
 * payload that the share and tap paths use. isSupportFindSimilar decides whether the find-similar
 * paths run.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.product.action.ProductActionListener;
import app.res2.ResourceIds2;
import app.gson.GsonHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.util.GoodsHelper;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.util.DynamicTagCpHelper;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.lang.ref.WeakReference;

/**
 * 商品item的事件处理Panel：分享按钮、商品点击、长按及找相似按钮
 */
public class ProductItemActionPanel implements ProductItemPanel, View.OnClickListener {

    /**
     * Set once by either constructor and passed unchanged to the jump entity, the share page
     * parameters and the recommendation intent.
     */
    private final String entranceInfo;
    private ProductItemPanelModel panelModel;
    private GoodsListQueryEntity.GoodsListItemVo productModel;
    private View convertView;
    /**
     * Comes from initView but is read only by getMainJumpEntity; the click handlers use
     * panelModel.dataSync instead.
     */
    private ProductActionListener dataSync;
    /**
     * Sent to the share page only when non-empty, and a real-time card's own serialized data
     * replaces it there.
     */
    private String extData;
    private ProductItemCommonParams commonParams;
    /**
     * Stays null when the single-argument constructor is used, and then isSupportFindSimilar falls
     * back to the list type.
     */
    private ItemSourceType itemSourceType;
    public ProductItemActionPanel(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public ProductItemActionPanel(ItemSourceType itemSourceType, String entranceInfo) {
        this.entranceInfo = entranceInfo;
        this.itemSourceType = itemSourceType;
    }

    @Override
    public void onClick(View v) {

    }

    public void resetView() {

    }

    /**
     * Prefers a non-empty ad code from the common params, otherwise the product's own code, with
     * null turned into "". Example: commonParams.adCode is "" and productModel.adCode is null, so
     * the result is "". productModel must be set whenever the common params have no code.
     */
    private String getAdCode() {
        if (commonParams != null && !TextUtils.isEmpty(commonParams.adCode)) {
            return commonParams.adCode;
        } else {
            return productModel.adCode == null ? "" : productModel.adCode;
        }
    }

    /**
     * Builds the payload for the detail and share pages from the fields stored by initData.
     * commonParams is dereferenced here without a null check, so this method requires it to be
     * non-null, unlike getAdCode.
     */
    private MainJumpEntity getMainJumpEntity() {
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = getAdCode();
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.destUrl = productModel.detailUrlApp;
        mainJumpEntity.productId = productModel.targetId;
        mainJumpEntity.isSupportShare = commonParams.canShare ? "1" : "0";
        mainJumpEntity.originid = commonParams.originId;
        mainJumpEntity.contextId = productModel._contextId;
        mainJumpEntity.pageOrigin = commonParams.pageOrigin;
        mainJumpEntity.entranceInfo = entranceInfo;
        mainJumpEntity.realCardConfigId=productModel.realCardConfigId;
        // An empty or null coupon id becomes "", and queryGiftCoupon is "1" only when a coupon id
        // is present.
        mainJumpEntity.giftCouponId = TextUtils.isEmpty(productModel._giftCouponId) ? "" : productModel._giftCouponId;
        mainJumpEntity.queryGiftCoupon = TextUtils.isEmpty(productModel._giftCouponId) ? "0" : "1";
        mainJumpEntity.rid=productModel.rid;
        mainJumpEntity.microGoodsDetail = productModel.miniDetail;
        //白底图特殊处理
        if (panelModel != null && !AppStartupManager.getInstance().isSupportedByDefault()) {
            // The white-background image is copied only for item styles 3 and 4, and only when the
            // startup manager reports isSupportedByDefault as false.
            if (panelModel.itemStyle == 4 || panelModel.itemStyle == 3) {
                mainJumpEntity.whiteImage = productModel.whiteImage;
            }
        }
        // Runs after every other field is set, so the search intent session receives the finished
        // entity together with the product.
        if (dataSync != null) {
            SearchIntentSession searchIntentHolder = dataSync.getSearchIntentHolder();
            if (searchIntentHolder != null) {
                searchIntentHolder.fillJumpEntity(mainJumpEntity, productModel);
            }
        }
        return mainJumpEntity;
    }

    @Override
    public void initData(ProductItemPanelModel model, String extData) {
        // Must run before displayView; without it, productModel and commonParams stay null when
        // the handlers fire.
        panelModel = model;
        productModel = model.vipProductModel;
        commonParams = model.commonParams;
        this.extData = extData;
    }

    @Override
    public void initView(View convertView, int position, ProductActionListener dataSync) {
        this.convertView = convertView;
        // The position argument is not stored; the handlers take the position from panelModel.
        this.dataSync = dataSync;
    }

    @Override
    public void displayView() {
        // resetView runs before the listeners are attached, so each display starts from the reset
        // state.
        resetView();
        setItemClick();
    }

    /**
     * 组件通用点击事件
     */
    private void setItemClick() {
        // The share button is looked up on every display and may be absent from some item layouts,
        // hence the null check below.
        View btnShare = convertView.findViewById(ResourceIds2.btn_share);
        //分享按钮事件
        if (null != btnShare) {
            btnShare.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // A product with a non-empty status name never reaches the share page. The
                    // code logs the click, then opens find-similar if it is allowed or the
                    // recommendation page if not, and returns.
                    if(!TextUtils.isEmpty(productModel.statusName)){
                        JsonObject object = new JsonObject();
                        object.addProperty("product_id",productModel.targetId);
                        object.addProperty("ad_code",productModel.adCode);
                        EventTracker.logActivityWithParam("active_weixiangke_history_goods_xstj_click", object.toString());
                        //有状态的商品，点击分享按钮，改为查找相似商品或推荐商品
                        if(isSupportFindSimilar()){
                            UrlRouterParams params=new UrlRouterParams();
                            params.pageUrl="wxkrouter://shopping/find_similar";
                            params.getParamMap().put("goodsInfo", GoodsHelper.INSTANCE.getSimpleGoodsInfoByList(productModel));
                            // This branch starts the route with panelModel.context, while the
                            // recommendation branch starts its activity from the clicked view's
                            // context.
                            UrlRouterManager.getInstance().startRoute(panelModel.context,params);
                        }else{
                            Intent intent = MainJumpController.getRecommendProductActivityIntent(v.getContext());
                            intent.putExtra("goodsId", productModel.targetId);
                            intent.putExtra("entranceInfo", entranceInfo);
                            intent.putExtra("adCode", getAdCode());
                            v.getContext().startActivity(intent);
                        }

                        return;
                    }

                    // The entity is built here only to read schemeCode below. getMainJumpEntity
                    // does not assign that field, so its value comes from the search intent
                    // session or the entity's default.
                    MainJumpEntity mainJumpEntity = getMainJumpEntity();
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://shopping/product_share";
                    params.getParamMap().put("productId", productModel.targetId);
                    params.getParamMap().put("landUrl", productModel.detailUrlApp);
                    params.getParamMap().put("commission", productModel.commission);
                    params.getParamMap().put("goodsPrice", productModel.vipPrice);
                    // The share entry id is always the fixed string "0" on this path.
                    params.getParamMap().put("entryId", "0");
                    params.getParamMap().put("tid", productModel.__tid);
                    params.getParamMap().put("adCode", getAdCode());
                    params.getParamMap().put("entranceInfo", entranceInfo);
                    params.getParamMap().put("schemeCode", mainJumpEntity.schemeCode);

                    params.getParamMap().put("origin", productModel._origin);
                    params.getParamMap().put("rid", productModel.rid);
                    //补贴标签
                    params.getParamMap().put("type",productModel.getGovernmentSubsidiesCP());
                    //推广标签cp
                    params.getParamMap().put("tag",productModel.getSuperdisTag());
                    //正负反馈类型CP
                    params.getParamMap().put("praise_type",productModel.getPraiseType());
                    //红包信息
                    params.getParamMap().put("giftCouponId", TextUtils.isEmpty(productModel._giftCouponId) ? "" : productModel._giftCouponId);
                    // Uses the same coupon rule as the jump entity: "1" only when a coupon id
                    // exists.
                    params.getParamMap().put("queryGiftCoupon", TextUtils.isEmpty(productModel._giftCouponId) ? "0" : "1");
                    params.getParamMap().put("realCardConfigId", productModel.realCardConfigId);
                    // extData is put only when non-empty, so the key may be missing unless the
                    // card block below adds it.
                    if (!TextUtils.isEmpty(extData)) {
                        params.getParamMap().put("extData", extData);
                    }
                    // For real-time cards, several keys are added after the general ones and
                    // replace earlier values. extData becomes the card's serialized data when
                    // present, and tid becomes "0" when empty, where the earlier put used the raw
                    // value. The product is recorded as the clicked card before routing.
                    if (productModel._cardStyle != null) {
                        //实时卡片参数
                        params.getParamMap().put("cardstyle", productModel._cardStyle.name());
                        params.getParamMap().put("cardid", productModel.targetId);
                        params.getParamMap().put("scene", productModel._cardScene);
                        params.getParamMap().put("event", productModel._cardEvent);
                        if(productModel._exData != null) {
                            String extData = GsonHolder.getGson().toJson(productModel._exData);
                            params.getParamMap().put("extData", extData);
                        }
                        params.getParamMap().put("tid", TextUtils.isEmpty(productModel.__tid) ? "0" : productModel.__tid);
                        RealTimeCardManager.INSTANCE.setRealCardClickProduct(productModel);

                    }

                    // uiStyle is sent only when common params exist.
                    if(commonParams!=null){
                        params.getParamMap().put("uiStyle", commonParams.uiStyle);
                    }

                    // 关键词互传
                    if (panelModel.dataSync != null) {
                        SearchIntentSession searchIntentHolder = panelModel.dataSync.getSearchIntentHolder();
                        // The keyword is forwarded only when a search session exists and holds a
                        // non-empty keyword.
                        if (searchIntentHolder != null && !TextUtils.isEmpty(searchIntentHolder.getKeyword())) {
                            params.getParamMap().put("keyword", searchIntentHolder.getKeyword());
                        }
                    }
                    // These six dynamic tag values match the ones logged by the item tap event, so
                    // the share page and the tap log carry the same tag data.
                    params.getParamMap().put("tag_code", DynamicTagCpHelper.INSTANCE.tagCodeOf(productModel));
                    params.getParamMap().put("tpl_id", DynamicTagCpHelper.INSTANCE.tplIdOf(productModel));
                    params.getParamMap().put("image_tag_code", DynamicTagCpHelper.INSTANCE.imageTagCodeOf(productModel));
                    params.getParamMap().put("image_tpl_id", DynamicTagCpHelper.INSTANCE.imageTplIdOf(productModel));
                    params.getParamMap().put("ptp_tag_name", DynamicTagCpHelper.INSTANCE.ptpTagNameOf(productModel));
                    params.getParamMap().put("ptp_tag_id", DynamicTagCpHelper.INSTANCE.ptpTagIdOf(productModel));

                    // The activity share is reported with the same ad code before the share page
                    // route starts.
                    SignTaskZoneShareHelper
                            .reportActivityShare(v.getContext(), getAdCode());

                    UrlRouterManager.getInstance().startRoute(v.getContext(), params);
                    // The listener is told about the share after routing starts, whereas the tap
                    // handler notifies its listener before navigating.
                    if (panelModel.dataSync != null) {
                        panelModel.dataSync.onClickShareAction(panelModel.position, productModel);
                    }
                }
            });
        }
        //商品item点击事件
        convertView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The listener is told about the tap before the jump entity is built or the route
                // starts.
                if (panelModel.dataSync != null) {
                    panelModel.dataSync.onClickProductAction(panelModel.position, productModel);
                }
                MainJumpEntity mainJumpEntity = getMainJumpEntity();
                UrlRouterParams params = new UrlRouterParams();
                params.pageUrl = "wxkrouter://shopping/product_detail";
                params.getParamMap().put("jump_params", mainJumpEntity);
                // The shared-image transition is set up only when the layout has a goods image;
                // the route starts either way.
                VipImageView goodImageView = (VipImageView) convertView.findViewById(ResourceIds2.goods_image);
                if (goodImageView != null) {
                    GoodDetailRouterAction.jumpWithAnimation(params, goodImageView);
                }
                UrlRouterManager.getInstance().startRoute(panelModel.context, params);
                //商品item埋点
                JsonObject event = new JsonObject();
                event.addProperty("ad_code", getAdCode());
                event.addProperty("type", productModel.getGovernmentSubsidiesCP());
                event.addProperty("tag",productModel.getSuperdisTag());
                event.addProperty("goodsid", productModel.targetId);
                event.addProperty("vip_price", productModel.vipPrice);
                event.addProperty("commission", productModel.commission);
                event.addProperty("commission_ratio", productModel.commissionRatio);
                event.addProperty("praise_type",productModel.getPraiseType());
                // Missing category and brand ids are logged as "" rather than null.
                event.addProperty("category_1st",TextUtils.isEmpty(productModel.cat1stId)?"":productModel.cat1stId);
                event.addProperty("category_2st",TextUtils.isEmpty(productModel.cat2ndId)?"":productModel.cat2ndId);
                event.addProperty("category_3st",TextUtils.isEmpty(productModel.cat3rdId)?"":productModel.cat3rdId);
                event.addProperty("brand_sn",TextUtils.isEmpty(productModel.brandStoreSn)?"":productModel.brandStoreSn);
                event.addProperty("spu_id", !TextUtils.isEmpty(productModel.vSpuId) ? productModel.vSpuId : "");
                // The tracking id is logged under "mr", with "0" when empty, which matches the
                // share path's card rule.
                event.addProperty("mr", TextUtils.isEmpty(productModel.__tid) ? "0" : productModel.__tid);
                event.addProperty("tag_code", DynamicTagCpHelper.INSTANCE.tagCodeOf(productModel));
                event.addProperty("tpl_id", DynamicTagCpHelper.INSTANCE.tplIdOf(productModel));
                event.addProperty("image_tag_code", DynamicTagCpHelper.INSTANCE.imageTagCodeOf(productModel));
                event.addProperty("image_tpl_id", DynamicTagCpHelper.INSTANCE.imageTplIdOf(productModel));
                event.addProperty("ptp_tag_name", DynamicTagCpHelper.INSTANCE.ptpTagNameOf(productModel));
                event.addProperty("ptp_tag_id", DynamicTagCpHelper.INSTANCE.ptpTagIdOf(productModel));
                // Card data takes precedence over the product's general extData; at most one of
                // them fills ext_data.
                if (productModel._cardStyle != null) {
                    event.addProperty("cardid", productModel.targetId);
                    event.addProperty("cardstyle", productModel._cardStyle.name());
                    event.addProperty("scene", productModel._cardScene);
                    event.addProperty("event", productModel._cardEvent);
                    if(productModel._exData != null) {
                        String extData = GsonHolder.getGson().toJson(productModel._exData);
                        // The data is serialized and then parsed again, so ext_data is logged as a
                        // nested JSON value, while the share path passes it as a string.
                        event.add("ext_data", JsonParser.parseString(extData));
                    }
                    RealTimeCardManager.INSTANCE.setRealCardClickProduct(productModel);
                } else if (productModel.extData != null) {

                    String extData = GsonHolder.getGson().toJson(productModel.extData);
                    event.add("ext_data", JsonParser.parseString(extData));
                }
                // This event is logged with the JsonObject itself, while the share-path status
                // event logs its JSON as a string.
                EventTracker.logActivityWithParam("active_weixiangke_list_item_click", event);

            }

        });
        //商品item长按事件：显示找相似蒙版
        convertView.setOnLongClickListener(v -> {
            if(!isSupportFindSimilar()){
                return  true;
            }

            // The tracker is cleared before this item's mask is shown and registered. It keeps
            // only a WeakReference, so it does not stop the view from being collected.
            ProductItemViewTracker.getInstance().hideAndClear();
            View shade= convertView.findViewById(ResourceIds2.find_similar_mask);
            if(shade!=null){
                shade.setVisibility(View.VISIBLE);
                ProductItemViewTracker.getInstance().setViewRef(new WeakReference<View>(shade));
            }
            return  true;
        });

        //找相似按钮
        View shade= convertView.findViewById(ResourceIds2.find_similar_button);
        if(shade!=null){
            shade.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The check runs again at click time because the startup switch is read on
                    // each call.
                    if(!isSupportFindSimilar()){
                        return;
                    }
                    // This path matches the share button's find-similar route for items with a
                    // status name, but it also logs its own button event.
                    UrlRouterParams params=new UrlRouterParams();
                    params.pageUrl="wxkrouter://shopping/find_similar";
                    params.getParamMap().put("goodsInfo", GoodsHelper.INSTANCE.getSimpleGoodsInfoByList(productModel));
                    UrlRouterManager.getInstance().startRoute(panelModel.context,params);
                    //埋点
                    JsonObject event = new JsonObject();
                    event.addProperty("product_id", productModel.targetId);
                    event.addProperty("ad_code", getAdCode());
                    EventTracker.logActivityWithParam("active_weixiangke_find_similarities_button_click",event);
                }
            });
        }
    }

    /**
     * 是否支持"查找相似"
     */
    private boolean isSupportFindSimilar(){
        //相似商品开关
        boolean switchOn=AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn();
        // The global startup switch comes first; when it is off, no source or list type enables
        // the feature.
        if(!switchOn){
            return  false;
        }
        // A mixed-stream source enables the feature whatever the list type.
        if(itemSourceType!=null&&itemSourceType==ItemSourceType.MIX_STREAM){
            return  true;
        }
        if(commonParams!=null){
            // Otherwise only list types 1, 2, 4 and 8 qualify. Example: with the switch on and no
            // source type, listType 8 gives true and listType 3 gives false.
            if(commonParams.listType==2||commonParams.listType==8||commonParams.listType==4||commonParams.listType==1){
                return  true;
            }
            return  false;
        }
        // Reached only when there is no mixed-stream source and no common params, which gives
        // false.
        return  false;
    }
}
