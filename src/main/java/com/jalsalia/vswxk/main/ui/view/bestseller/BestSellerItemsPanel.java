/*
 * Renders up to three best-selling product cards into a caller-supplied container and handles
 * their clicks. bindItems clears the container, inflates one card per item, fills its image, rank
 * badge, sold-count tip, price and share label, and wires both click targets. Each click first
 * checks for an injected ComponentFactory and, only if none is set, falls back to default
 * behaviour: a share route, or the global jump plus two tracking events. The static adCode is
 * shared by every instance and is read when a click happens, so it should be set before cards are
 * tapped.
 */
package com.jalsalia.vswxk.main.ui.view.bestseller;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;

import listener.ComponentFactory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.FrescoHelper;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.List;

import commonres.CommonColors;

public class BestSellerItemsPanel {

    /**
     * Shared by every instance; its jump() runs only on the default item-click path, when no
     * itemClickListener is set.
     */
    public static BestSellerHomePanel.LandPageJumpListener globalClickListener;
    /**
     * Shared by every instance and read at click time, so the value current at the moment of the
     * click goes into the share route and both tracking events.
     */
    public static String adCode;

    private final Context context;
    private final ViewGroup container;

    /**
     * When non-null, these replace the default behaviour completely, so no route is opened and no
     * tracking is logged; pass null to restore the defaults.
     */
    private ComponentFactory itemClickListener;
    private ComponentFactory shareClickListener;

    /**
     * The container must be non-null here, because getContext is called on it at once.
     */
    public BestSellerItemsPanel(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
    }

    /**
     * Opens the product-share page through the URL router, passing the product's id, detail URL,
     * price, commission and the shared adCode, with entryId fixed at "0".
     */
    private void openShareRoute(GoodsListQueryEntity.GoodsListItemVo goods) {
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", goods.targetId);
        params.getParamMap().put("landUrl", goods.detailUrlApp);
        params.getParamMap().put("entryId", "0");
        params.getParamMap().put("adCode", adCode);
        params.getParamMap().put("goodsPrice", goods.vipPrice);
        params.getParamMap().put("commission", goods.commission);
        UrlRouterManager.getInstance().startRoute(context, params);
    }

    private void onShareClick(GoodsListQueryEntity.GoodsListItemVo goods, View v) {
        if (shareClickListener != null) {
            shareClickListener.onClick(v, goods);
        } else {
            openShareRoute(goods);
        }
    }

    /**
     * On the default path the order is: global jump, then a per-product click event carrying the
     * product id, then a list-level event with ads_id "1".
     */
    private void onItemClick(GoodsListQueryEntity.GoodsListItemVo goods, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onClick(itemView, goods);
        } else {
            if (globalClickListener != null) {
                globalClickListener.jump();
            }
            trackItemClick(goods);

            JsonObject json = new JsonObject();
            json.addProperty("ad_code", adCode);
            json.addProperty("ads_id", "1");
            EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_all", json.toString());
        }
    }

    private void trackItemClick(GoodsListQueryEntity.GoodsListItemVo goods) {
        JsonObject json = new JsonObject();
        json.addProperty("ad_code", adCode);
        json.addProperty("product_id", goods.targetId);
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_click", json.toString());
    }

    /**
     * A null tip clears and hides the view. Otherwise the text is built as a 10x10 hot icon, a
     * 2-unit spacer, then description, number and suffix. The description and suffix share one
     * colour and the number uses another. All three strings must be non-null, because each span
     * covers length() of its piece.
     */
    private void bindSoldNumTip(TextView tv, GoodsListQueryEntity.TargetSoldNumTip tip) {
        if (tip == null) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            Drawable hotDrawable = ContextCompat.getDrawable(context, Drawables.home_hot_sale_flag);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ViewUtils.createImageSpan(hotDrawable, 10, 10));
            builder.append(ViewUtils.createSpecifyDistance(2));               // 空白占位
            SpannableStringBuilder desc = new SpannableStringBuilder(tip.soldNumDesc);
            desc.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.color_E78384)), 0, tip.soldNumDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder soldNumStr = new SpannableStringBuilder(tip.soldNum);  //销量
            soldNumStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(CommonColors.dn_F03867_CC2455)), 0, tip.soldNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder soldNumSuffix = new SpannableStringBuilder(tip.soldNumSuffix);
            soldNumSuffix.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.color_E78384)), 0, tip.soldNumSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(desc).append(soldNumStr).append(soldNumSuffix);
            tv.setText(builder);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the container is null. The list must be non-null, and each element must be a
     * GoodsListItemVo, or the cast fails.
     */
    @SuppressWarnings("unchecked")
    public void bindItems(List items) {
        ViewGroup containerView = this.container;
        if (containerView == null) {
            return;
        }
        // Clearing first means a repeated call replaces the cards instead of appending to them.
        if (containerView.getChildCount() > 0) {
            containerView.removeAllViews();
        }

        // Caps the cards at three; a five-item list shows only its first three.
        for (int i = 0; i < items.size() && i < 3; i++) {
            GoodsListQueryEntity.GoodsListItemVo item = (GoodsListQueryEntity.GoodsListItemVo) items.get(i);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflating with attachToRoot false still gives the card layout params from the
            // container, and the card is then added explicitly below.
            View itemView = layoutInflater.inflate(Layouts.home_page_best_seller_item_card, containerView, false);
            VipImageView imageView = (VipImageView) itemView.findViewById(Ids.h5IconIv);
            TextView indexTextView = (TextView) itemView.findViewById(Ids.h5IndexTv);
            TextView selledTv = (TextView) itemView.findViewById(Ids.selledTv);
            TextView priceTv = (TextView) itemView.findViewById(Ids.priceTv);
            TextView shareBtn = (TextView) itemView.findViewById(Ids.mShareTv);

            FrescoHelper.urlRequest(item.smallImage).resizeOptions().resize(103, 103).applyResize().into(imageView);
            ViewUtils.INSTANCE.showProductIcon(item._index, indexTextView);
            bindSoldNumTip(selledTv, item.targetSoldNumTip);
            priceTv.setText(ViewUtils.getVipPriceTextStyle3(item, ContextCompat.getColor(context, CommonColors.dn_F03867_98354E)));
            shareBtn.setText(ViewUtils.getShareBtnText(item, 1));
            // Each lambda captures its own item, so every card's handlers act on that card's
            // goods.
            shareBtn.setOnClickListener(v -> onShareClick(item, v));

            itemView.setOnClickListener(v -> onItemClick(item, v));

            containerView.addView(itemView);
            // Equal weights are applied only when the list has exactly three items. The cast
            // assumes the container is a LinearLayout. With five items none of the three shown
            // cards gets a weight.
            if (items.size() == 3) {  //  三个时平分宽度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                layoutParams.weight = 1f;
                itemView.setLayoutParams(layoutParams);
            }
            // The test uses the list size, not the shown count: with five items i stops at 2, so
            // no card has its margins zeroed.
            if (i == items.size() - 1) { // 最后一个边距为0
                AndroidUtils.setViewMargins(itemView, 0, 0, 0, 0);
            }
        }
    }

    public void setItemClickListener(ComponentFactory listener) {
        this.itemClickListener = listener;
    }

    public void setShareClickListener(ComponentFactory listener) {
        this.shareClickListener = listener;
    }
}
