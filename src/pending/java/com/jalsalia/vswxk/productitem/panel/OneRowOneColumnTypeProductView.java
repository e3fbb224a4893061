/*
 * Builds and fills the single-column product row used in goods lists. The constructor inflates the
 * layout at once and stores a ProductItemViewHolder as the view tag. bindData reads that holder
 * back to fill image, name, recommendation, prices, share button, coupons, labels, commission and
 * activity info. A tap on the row opens the product-detail route and logs two click events, while
 * a tap on the share area opens the product-share route. Ad code and origin id depend on the
 * hosting activity, and bindData must run before any click because both routes read the bound
 * item.
 */
package com.jalsalia.vswxk.productitem.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.DensityUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.TransferLinkResultActivityNew;
import com.jalsalia.vswxk.main.ui.holder.ProductItemViewHolder;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;

import tracking.ClickTracker;

import imageloader.ImageLoader;

import constants.PageNames;

import listener.ProductItemListener;

public class OneRowOneColumnTypeProductView implements IProductItemView, ProductItemPanel.ItemView {

    /**
     * Used to start routes and, through its activity type, to choose which ad code and origin id
     * are sent.
     */
    private Context context;

    /**
     * Used only as the layout parent when inflating; the row is not attached to it.
     */
    private ViewGroup parent;

    private View itemView;

    private LayoutInflater inflater;

    /**
     * Item from the last bindData call; it is null after createView until the next bind, and the
     * getters then return empty strings.
     */
    private GoodsListQueryEntity.GoodsListItemVo goodsItem;

    private ProductItemListener listener;

    /**
     * Extra context passed to both the share and the detail routes; null unless setEntranceInfo
     * has been called.
     */
    private String entranceInfo;

    public OneRowOneColumnTypeProductView(Context context, ViewGroup parent, ProductItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = parent;
        this.listener = listener;
        // The view exists as soon as the object is built, so getView can be called before any
        // bind.
        createView();
    }

    @Override
    public void bindData(final GoodsListQueryEntity.GoodsListItemVo goodsItem, int position) {
        this.goodsItem = goodsItem;
        // Relies on the holder tag set in createView; a view without that tag would fail this
        // cast.
        ProductItemViewHolder holder = (ProductItemViewHolder) itemView.getTag();
        // The image is loaded at a fixed 136 by 136 size.
        ImageLoader.load(goodsItem.smallImage).applyDefaults().resize(136, 136).build().into(holder.productImage);
        holder.productName.setText(goodsItem.name);
        if (!TextUtils.isEmpty(goodsItem.recomend)) {
            // The recommendation is shown wrapped in double quotes, so good value becomes "good
            // value"; an empty one hides the field.
            holder.recommendText.setText("\"" + goodsItem.recomend + "\"");
            holder.recommendText.setVisibility(View.VISIBLE);
        } else {
            holder.recommendText.setVisibility(View.GONE);
        }
        holder.vipPriceText.setText(ViewUtils.getVipPriceTextStyle1(goodsItem));
        ViewUtils utils = ViewUtils.INSTANCE;
        utils.setOldPrice(goodsItem, holder.oldPriceText);
        // The share area appears only when the item has a commission value; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(goodsItem.commission)) {
            holder.shareBtnText.setText(ViewUtils.getShareBtnText(goodsItem, 2));
            ViewUtils.setAllowanceStyleAndShareBtnBg(true, holder.shareLayout, goodsItem, null, holder.commissionView);
            holder.shareLayout.setVisibility(View.VISIBLE);
            holder.shareLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    startShareRoute();
                }
            });
        } else {
            holder.shareLayout.setVisibility(View.GONE);
        }
        // One-element array passed to both setCoupon and setLabel, which can change its value;
        // afterwards, zero or less hides the coupon container and anything above zero shows it.
        int[] s = new int[]{0};
        utils.setCoupon(goodsItem, s, holder.couponView, holder.couponExtraView);
        ViewUtils.setLabel(goodsItem.tagList, holder.labelContainer, s);
        View couponContainer = itemView.findViewById(R.id.coupon_container);
        if (couponContainer != null) {
            if (s[0] <= 0) {
                couponContainer.setVisibility(View.GONE);
            } else {
                couponContainer.setVisibility(View.VISIBLE);
            }
        }
        utils.setCommissionRatio(goodsItem, holder.commissionView);
        utils.setActivityInfo(goodsItem.goodsActInfoResult, holder.activityInfoView);
        // The listener is set on every bind, so a click uses the item bound last.
        itemView.setOnClickListener(v -> onItemClicked(goodsItem, v));
    }

    private void startShareRoute() {
        UrlRouterParams params = new UrlRouterParams();
        // entryId is sent as "0" for every share started from this row.
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", getProductId());
        params.getParamMap().put("landUrl", getDetailUrl());
        // 分享来源
        params.getParamMap().put("entryId", "0");
        params.getParamMap().put("adCode", getAdCode());
        params.getParamMap().put("tid", goodsItem.__tid);
        params.getParamMap().put("entranceInfo", entranceInfo);
        UrlRouterManager.getInstance().startRoute(context, params);
    }

    private String getAdCode() {
        // Rows hosted in TransferLinkResultActivityNew report a fixed ad code instead of the
        // item's own.
        if (context instanceof TransferLinkResultActivityNew) {
            return "a1b1smli";
        } else {
            if (goodsItem == null) {
                return "";
            }
            return goodsItem.adCode;
        }
    }

    private String getDetailUrl() {
        if (goodsItem == null) {
            return "";
        }
        return goodsItem.detailUrlApp;
    }

    /**
     * Reads goodsItem.__tid directly, so it needs a bound item; the other fields go through
     * null-checked getters. destUrlType 1 and isSupportShare "1" are the same for every row.
     */
    private MainJumpEntity buildJumpEntity() {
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

    private String getOriginId() {
        // Origin id by host: 37 in MainActivity, 88 in TransferLinkResultActivityNew and 31
        // anywhere else.
        if (context instanceof MainActivity) {
            return "37";
        } else if (context instanceof TransferLinkResultActivityNew) {
            return "88";
        } else {
            return "31";
        }
    }

    private String getProductId() {
        if (goodsItem == null) {
            return "";
        }
        return goodsItem.targetId;
    }

    private void openDetailRoute() {
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_detail";
        params.getParamMap().put("jump_params", buildJumpEntity());
        UrlRouterManager.getInstance().startRoute(context, params);
        // Logging follows the route start, so each detail open records a goods_list_click event.
        trackClick();
    }

    /**
     * The match ignores letter case, so BRAND, STORE and CUSTOM in any case count as shop targets.
     */
    private boolean isShopTargetType(String targetType) {
        return "BRAND".equalsIgnoreCase(targetType) || "STORE".equalsIgnoreCase(targetType) || "CUSTOM".equalsIgnoreCase(targetType);
    }

    private void onItemClicked(GoodsListQueryEntity.GoodsListItemVo goodsItem, View view) {
        // Besides the goods_list_click logged inside openDetailRoute, a second cnxh click is
        // tracked here using the item's own adCode rather than getAdCode. On
        // TransferLinkResultActivityNew the two events therefore carry different ad codes.
        openDetailRoute();
        JsonObject cpParams = new JsonObject();
        cpParams.addProperty("ad_code", goodsItem.adCode);
        cpParams.addProperty("productid", goodsItem.targetId);
        cpParams.addProperty("mr", goodsItem.__tid);
        cpParams.addProperty("sr", "0");
        ClickTracker.track("cnxh", cpParams);
    }

    private void trackClick() {
        if (goodsItem == null)
            return;

        String targetType = "";
        // Maps the target type to brand or goods; any other value, including null, is logged as an
        // empty string.
        if (isShopTargetType(goodsItem.targetType)) {
            targetType = "brand";
        } else if ("GOODS".equalsIgnoreCase(goodsItem.targetType)) {
            targetType = "goods";
        }

        JsonObject cpParams = new JsonObject();
        cpParams.addProperty("ad_code", getAdCode());
        cpParams.addProperty("targetType", targetType);
        cpParams.addProperty("targetId", goodsItem.targetId);
        EventLogger.logEvent(PageNames.EVENT_PREFIX + "goods_list_click", cpParams.toString());
    }

    /**
     * Public, so calling it again replaces the inflated row and clears the bound item, and a new
     * bind is needed afterwards.
     */
    public void createView() {
        itemView = inflater.inflate(R.layout.common_product_list_item_1_1, parent, false);
        ProductItemViewHolder holder = new ProductItemViewHolder(itemView);
        itemView.setTag(holder);
        // 12dp of padding on the left, top and right, and none at the bottom.
        int padding = DensityUtils.dip2px(12.0F);
        itemView.setPadding(padding, padding, padding, 0);
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color));
        goodsItem = null;
    }

    @Override
    public View getView() {
        return itemView;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }
}
