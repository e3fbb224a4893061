/*
 * Binds one goods item into a single-column product-list row and routes its clicks. The
 * constructor inflates the row and stores a ProductItemHolder as the view's tag. bindData
 * retrieves that holder, fills images, prices, coupons, labels and status, and keeps the item in
 * goodsItem for the navigation helpers. Tapping the row notifies the optional ProductItemCallback
 * and opens the product-detail route. The share button opens either the share route or, for items
 * with a status name, the similar-products page. Ad code, origin id and click tracking depend on
 * the host activity type and on whether a callback is set.
 */
package com.jalsalia.vswxk.productitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import productlist.ProductListAdapter;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.PromoteGoodsModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.TransferLinkResultActivityNew;
import com.jalsalia.vswxk.main.ui.holder.ProductItemHolder;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;

import transition.ImageTransitionUtils;

import itemcallback.ProductItemCallback;

public class OneRowOneColumnTypeProductView implements IProductItemView, ProductListAdapter.ItemBinder {
    private final LayoutInflater inflater;
    private final Context context;
    private View rootView;
    private final ViewGroup parent;
    private GoodsListQueryEntity.GoodsListItemVo goodsItem;
    private String entranceInfo;
    private ProductItemCallback callback;
    /**
     * The share button's background as inflated, captured once in initView. bindData restores it
     * so that a reused row does not keep the recommend background set for an earlier item that had
     * a status.
     */
    private Drawable shareBtnTextDefaultBg;



    /**
     * initView runs here, so the row view exists as soon as the object is built; callback may be
     * null.
     */
    public OneRowOneColumnTypeProductView(Context context, ViewGroup parent, ProductItemCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        initView();
    }

    /**
     * Every value except extData is put into the map unconditionally, and goodsItem.__tid is read
     * directly, so bindData must have set goodsItem first. uiStyle is added only when the callback
     * has a list config, and extData only when non-empty.
     */
    private void startShareRoute(String extData) {
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId",getProductId());
        params.getParamMap().put("landUrl", getDetailUrl());
        params.getParamMap().put("entryId","0");
        params.getParamMap().put("adCode",getAdCode());
        params.getParamMap().put("tid",goodsItem.__tid);
        params.getParamMap().put("entranceInfo",entranceInfo);
        if(callback != null && callback.getListConfig() != null){
            params.getParamMap().put("uiStyle",callback.getListConfig().uiStyle);
        }
        if(!TextUtils.isEmpty(extData)) params.getParamMap().put("extData",extData);
        UrlRouterManager.getInstance().startRoute(context,params);
    }

    /**
     * Picks the ad code in priority order. A TransferLinkResultActivityNew host always gets its
     * fixed code. Otherwise a non-empty adCode from the callback's list config wins, then the
     * bound item's adCode, then "" when no item is bound. Example: config adCode "" and item
     * adCode "x" gives "x".
     */
    private String getAdCode(){
        if(context instanceof TransferLinkResultActivityNew){
            return "a1b1smli";//转链结果页使用固定的adCode
        }else{
            return callback != null && callback.getListConfig() != null && !TextUtils.isEmpty(callback.getListConfig().adCode) ? callback.getListConfig().adCode : goodsItem == null ? "" : goodsItem.adCode;
        }
    }

    private String getDetailUrl(){
        return goodsItem == null ? "" : goodsItem.detailUrlApp;
    }

    /**
     * destUrlType 1, isSupportShare "1" and pageOrigin "home" are fixed for every item. Like
     * startShareRoute, this reads goodsItem.__tid without a null check.
     */
    private MainJumpEntity buildJumpEntity(){
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.adCode = getAdCode();
        jumpEntity.destUrlType = 1;
        jumpEntity.destUrl = getDetailUrl();
        jumpEntity.productId = getProductId();
        jumpEntity.isSupportShare = "1";
        jumpEntity.originid = getOriginId();
        jumpEntity.pageOrigin = "home";
        jumpEntity._tid = goodsItem.__tid;
        jumpEntity.entranceInfo = entranceInfo;
        return jumpEntity;
    }

    /**
     * The value depends only on the host context's class: MainActivity gives "37",
     * TransferLinkResultActivityNew gives "88", and any other context gives "31".
     */
    private String getOriginId(){
        String originId;
        if(context instanceof MainActivity)originId= "37";
        else if(context instanceof TransferLinkResultActivityNew){
            originId = "88";
        }else{
            originId = "31";
        }
        return originId;
    }

    private String getProductId(){
        return goodsItem == null ? "" : goodsItem.targetId;
    }

    /**
     * When imageView is non-null, it is attached to the route params as the transition view before
     * routing. When a callback is present, this class sends no click event itself.
     */
    private void openProductDetail(VipImageView imageView) {
        UrlRouterParams params=new UrlRouterParams();
        params.pageUrl="wxkrouter://shopping/product_detail";
        params.getParamMap().put("jump_params",buildJumpEntity());
        if(imageView != null){
            ImageTransitionUtils.setTransitionView(params,imageView);
        }
        UrlRouterManager.getInstance().startRoute(context,params);
        if(callback == null){
            // 没有回调时自行上报点击
            trackGoodsListClick();
        }
    }

    /**
     * The match is case-insensitive, so "brand", "Store" and "CUSTOM" all count.
     */
    private boolean isBrandOrStoreType(String targetType) {
        return "BRAND".equalsIgnoreCase(targetType) || "STORE".equalsIgnoreCase(targetType) || "CUSTOM".equalsIgnoreCase(targetType);
    }

    /**
     * The callback is notified before navigation starts, using the position and item captured at
     * bind time.
     */
    private void onItemClick(int position, GoodsListQueryEntity.GoodsListItemVo goodsItemVo, ProductItemHolder itemHolder, View view) {
        if(callback != null){
            callback.onItemClick(position,goodsItemVo);
        }
        openProductDetail(itemHolder.productImage);
    }

    /**
     * BRAND, STORE and CUSTOM map to "brand", GOODS maps to "goods", and any other type is sent as
     * an empty targetType. sr is always "0".
     */
    private void trackGoodsListClick(){
        if(goodsItem == null)return;
        String targetType = "";
        if (isBrandOrStoreType(goodsItem.targetType)) {
            targetType = "brand";
        } else if ("GOODS".equalsIgnoreCase(goodsItem.targetType)) {
            targetType = "goods";
        }

        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("ad_code",getAdCode());
        jsonParams.addProperty("targetType",targetType);
        jsonParams.addProperty("targetId",goodsItem.targetId);
        jsonParams.addProperty("mr",goodsItem.__tid);
        jsonParams.addProperty("sr","0");
        String jsonStr = jsonParams.toString();
        com.synerel.sdk.logger.EventLogger.logEvent(constants.PageNames.EVENT_PREFIX+ "goods_list_click",jsonStr);
    }

    @Override
    public void bindData(GoodsListQueryEntity.GoodsListItemVo proModel, int position, final String extData) {
        this.goodsItem = proModel;
        final ProductItemHolder itemHolder = (ProductItemHolder) rootView.getTag();
        imageloader.ImageLoader.load(proModel.smallImage)
                .options()
                .resize(136, 136)
                .build()
                .into(itemHolder.productImage);
        if(!TextUtils.isEmpty(proModel.iconImageUrl)){
            imageloader.ImageLoader.load(proModel.iconImageUrl)
                    .options()
                    .resize(28, 28)
                    .build()
                    .into(itemHolder.iconImage);
            itemHolder.iconImage.setVisibility(View.VISIBLE);
        }else{
            itemHolder.iconImage.setVisibility(View.GONE);
        }

        ViewUtils.INSTANCE.showBrandLogo(proModel,itemHolder.brandLogoImage,itemHolder.brandLogoLayout);

        itemHolder.productName.setText(proModel.name);

        if(!TextUtils.isEmpty(proModel.recomend)){
            itemHolder.recommendText.setVisibility(View.VISIBLE);
            // The recommendation text is displayed wrapped in double quotes.
            itemHolder.recommendText.setText("\""+proModel.recomend+"\"");
        }else{
            itemHolder.recommendText.setVisibility(View.GONE);
        }

        itemHolder.vipPrice.setText(ViewUtils.getVipPriceTextStyle1(proModel));

        ViewUtils.INSTANCE.setOldPrice(proModel,itemHolder.oldPrice);

        // The share button appears only for items with a non-empty commission. Its text, colour
        // and default background are reset on each bind before any status override.
        if(!TextUtils.isEmpty(proModel.commission)){
            itemHolder.shareBtnText.setText(ViewUtils.getShareBtnText(proModel,2));
            itemHolder.shareBtnText.setTextColor(ContextCompat.getColor(context, R.color.white));
            itemHolder.shareBtnText.setBackground(shareBtnTextDefaultBg);
            ViewUtils.setAllowanceStyleAndShareBtnBg(true,itemHolder.shareBtnLayout,proModel,null,itemHolder.commissionRatio);
            itemHolder.shareBtnLayout.setVisibility(View.VISIBLE);
            itemHolder.shareBtnLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Items with a status name open the similar-products activity instead of
                    // sharing. The intent gets the computed getAdCode(), but the logged event uses
                    // the item's own adCode.
                    if(!TextUtils.isEmpty(proModel.statusName)){
                        // 跳往相似商品推荐页面
                        Intent mIntent = MainJumpController.getRecommendProductActivityIntent(context);
                        mIntent.putExtra("goodsId",proModel.targetId);
                        mIntent.putExtra("entranceInfo",entranceInfo);
                        mIntent.putExtra("adCode",getAdCode());
                        context.startActivity(mIntent);
                        JsonObject jsonParams = new JsonObject();
                        jsonParams.addProperty("product_id",proModel.targetId);
                        jsonParams.addProperty("ad_code",proModel.adCode);
                        com.synerel.sdk.logger.EventLogger.logEvent("active_weixiangke_history_goods_xstj_click",jsonParams.toString());
                    }else{ //跳往分享页面
                        startShareRoute(extData);
                    }
                }
            });
            // This runs after the default text, colour and background are set above, so it
            // overrides them for items with a status.
            if(!TextUtils.isEmpty(proModel.statusName)){
                itemHolder.shareBtnText.setBackgroundResource(R.drawable.shape_pro_list_item_btn_recommend_bg);
                itemHolder.shareBtnText.setTextColor(ContextCompat.getColor(context,R.color.c_ff3b58));
                itemHolder.shareBtnText.setText("查看相似商品");
            }
        }else{
            itemHolder.shareBtnLayout.setVisibility(View.GONE);
        }


        // The one-element array lets setCoupon and setLabel report a count back through a shared
        // slot. It starts at 0, so the coupon container stays hidden unless one of those calls
        // raises it above zero.
        int [] couponSize = new int[]{0};
        ViewUtils.INSTANCE.setCoupon(proModel,couponSize,itemHolder.couponView,itemHolder.couponTextView);

        ViewUtils.setLabel(proModel.tagList,itemHolder.labelContainer,couponSize);

        // The null check allows layouts that have no coupon_container.
        View couponContainer = rootView.findViewById(R.id.coupon_container);
        if(couponContainer != null){
            if(couponSize[0] <= 0){
                couponContainer.setVisibility(View.GONE);
            }else{
                couponContainer.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.INSTANCE.setCommissionRatio(proModel,itemHolder.commissionRatio);

        ViewUtils.INSTANCE.setActivityOrCreativeInfo(proModel.goodsActInfoResult,proModel.creativeInfo,
                itemHolder.activityInfoView,itemHolder.creativeInfoView,getAdCode(),getProductId());
        if(!TextUtils.isEmpty(proModel.statusName)){
            itemHolder.statusName.setText(proModel.statusName);
            itemHolder.statusName.setVisibility(View.VISIBLE);
        }else{
            itemHolder.statusName.setVisibility(View.GONE);
        }
        // The promote time and effect-description views are only touched for PromoteGoodsModel
        // items. A positive effectCount selects c_ff3B58, and zero or a negative count selects
        // color_999999.
        if(proModel instanceof PromoteGoodsModel){
            PromoteGoodsModel promoteGoodsModel = (PromoteGoodsModel) proModel;
            if(!TextUtils.isEmpty(promoteGoodsModel.promoteTime)){
                itemHolder.promoteTime.setVisibility(View.VISIBLE);
                itemHolder.promoteTime.setText(promoteGoodsModel.promoteTime);
            }else{
                itemHolder.promoteTime.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(promoteGoodsModel.effectDesc)){
                itemHolder.effectDesc.setVisibility(View.VISIBLE);
                itemHolder.effectDesc.setText(promoteGoodsModel.effectDesc);
                if(promoteGoodsModel.effectCount > 0){
                    itemHolder.effectDesc.setTextColor(ContextCompat.getColor(context,R.color.c_ff3B58));
                }else{
                    itemHolder.effectDesc.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
                }
            }else{
                itemHolder.effectDesc.setVisibility(View.GONE);
            }

        }
        // The listener is replaced on every bind so that it captures the current position and item
        // rather than those from an earlier bind.
        rootView.setOnClickListener(view -> onItemClick(position, proModel, itemHolder, view));
    }




    /**
     * Padding is applied only when a callback exists. The default is 12dp on the left, top and
     * right with 0 at the bottom; listType 2 swaps this to 0 at the top and 12dp at the bottom.
     * goodsItem is cleared until bindData supplies an item.
     */
    public void initView() {
        rootView = createItemView();
        ProductItemHolder holder = new ProductItemHolder(rootView);
        rootView.setTag(holder);
        // Read before any bind, so it holds the layout's own background.
        shareBtnTextDefaultBg = holder.shareBtnText.getBackground();
        if(callback != null){
            int margin = DisplayUtils.dp2px(12f);
            rootView.setPadding(margin,margin,margin,0);
            if(callback.getListConfig() != null && callback.getListConfig().listType == 2){
                rootView.setPadding(margin,0,margin,margin);
            }
        }
        rootView.setBackgroundColor(ContextCompat.getColor(context,R.color.white_color));
        goodsItem = null;
    }

    @Override
    public View getView() {
        return rootView;
    }


    public View createItemView() {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent.
        return inflater.inflate(R.layout.common_product_list_item_1_1, parent, false);

    }

    /**
     * Replaces the constructor's callback. Padding already applied in initView is not
     * recalculated.
     */
    public void setCallback(ProductItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Used by the share route, the detail jump entity and the similar-products intent when they
     * are built.
     */
    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }
}
