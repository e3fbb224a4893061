/*
 * Shows a growing product list followed by one footer row. appendData adds pages of products, and
 * the footer reads "loading" or "no more" depending on hasMore. Each product row shows an image,
 * commission, name, price, commission ratio and sales text. The share button opens the product
 * share route, a tap on the row opens the product detail route, and both log a tracking event. The
 * ad code for routing and logging is the adapter-wide value from setAdCode when it is non-empty,
 * and otherwise each item's own adCode.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.image.FrescoHelper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendOrderProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up the eight child views once per inflated row. The static accessors let the outer
     * adapter read the private fields without searching the view again.
     */
    protected static class RecommendOrderProductViewHolder extends RecyclerView.ViewHolder {

        private final VipImageView imageView;
        private final TextView commissionView;//佣金
        private final TextView priceView;//商品价格
        private final TextView nameView;//商品名称
        private final TextView ratioView;//佣金比例
        private final TextView shareButton;//分享按钮
        private final View divider;//item的底部分割线
        private final TextView soldNumView;//商品销量

        public RecommendOrderProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.productImage);
            commissionView = itemView.findViewById(ResourceIds2.productCommission);
            nameView = itemView.findViewById(ResourceIds2.productName);
            priceView = itemView.findViewById(ResourceIds2.productPrice);
            ratioView = itemView.findViewById(ResourceIds2.commissionRatio);
            soldNumView = itemView.findViewById(ResourceIds2.soldNum);
            shareButton = itemView.findViewById(ResourceIds2.shareButton);
            divider = itemView.findViewById(ResourceIds2.divider);
        }

        static View getDivider(RecommendOrderProductViewHolder holder) {
            return holder.divider;
        }

        static TextView getSoldNumView(RecommendOrderProductViewHolder holder) {
            return holder.soldNumView;
        }

        static VipImageView getImageView(RecommendOrderProductViewHolder holder) {
            return holder.imageView;
        }

        static TextView getCommissionView(RecommendOrderProductViewHolder holder) {
            return holder.commissionView;
        }

        static TextView getRatioView(RecommendOrderProductViewHolder holder) {
            return holder.ratioView;
        }

        static TextView getPriceView(RecommendOrderProductViewHolder holder) {
            return holder.priceView;
        }

        static TextView getNameView(RecommendOrderProductViewHolder holder) {
            return holder.nameView;
        }

        static TextView getShareButton(RecommendOrderProductViewHolder holder) {
            return holder.shareButton;
        }
    }

    /**
     * Null until the first appendData; getItemCount and getItemViewType treat null as an empty
     * list.
     */
    private List<GoodsListQueryEntity.GoodsListItemVo> items;
    /**
     * When non-empty, this replaces every item's own adCode in bindProduct.
     */
    private String adCode;
    /**
     * Starts true, so the footer shows the loading text until setHasMore(false) is called.
     */
    private boolean hasMore = true;

    /**
     * Appends rather than replaces. A null page still creates the list if needed and refreshes, so
     * the footer is redrawn with the current hasMore. Example: 10 items plus a page of 5 gives 15
     * items and 16 rows.
     */
    public void appendData(List<GoodsListQueryEntity.GoodsListItemVo> appendItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (appendItems != null) {
            items.addAll(appendItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. With a null or empty list the count is 1 and only the
        // footer shows.
        int count = items == null ? 0 : items.size();
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position before items.size() is a product, and position items.size() is the
        // footer. Example: with 3 items, positions 0 to 2 return 1 and position 3 returns 2. With
        // no items, position 0 returns 2.
        if (items != null && !items.isEmpty() && position != items.size()) {
            ///view data
            return 1;
        } else {
            ///view footer
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendOrderProductViewHolder) {
            bindProduct((RecommendOrderProductViewHolder) holder, position);
        } else if (holder instanceof ProductListAdapter.FooterViewHolder) {
            bindFooter((ProductListAdapter.FooterViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.recommendOrderProductItem, parent, false);
            return new RecommendOrderProductViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.productListFooter, parent, false);
            return new ProductListAdapter.FooterViewHolder(view);
        }
        // Any view type other than 1 or 2 falls back to a product row.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.recommendOrderProductItem, parent, false);
        return new RecommendOrderProductViewHolder(view);
    }

    private void bindProduct(RecommendOrderProductViewHolder holder, int position) {
        final GoodsListQueryEntity.GoodsListItemVo item = items.get(position);
        // Example: with no adapter-wide code and item.adCode "A", both click handlers get "A".
        // After setAdCode("B"), rows bound from then on get "B". The value is captured per bind
        // for the lambdas below.
        final String adCode = TextUtils.isEmpty(this.adCode) ? item.adCode : this.adCode;
        String imageUrl = item.smallImage;
        // The image is requested at 80 by 80 pixels.
        FrescoHelper.urlRequest(imageUrl).newBuilder().resize(80, 80).build().loadInto(RecommendOrderProductViewHolder.getImageView(holder));
        // 佣金
        if (TextUtils.isEmpty(item.commission)) {
            // Visibility is set in both branches because a recycled row may still hold the
            // previous product's state.
            RecommendOrderProductViewHolder.getCommissionView(holder).setVisibility(View.GONE);
        } else {
            RecommendOrderProductViewHolder.getCommissionView(holder).setVisibility(View.VISIBLE);
            RecommendOrderProductViewHolder.getCommissionView(holder).setText("赚¥" + item.commission);
        }
        // 名称
        RecommendOrderProductViewHolder.getNameView(holder).setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        // An empty price gives blank text rather than a lone "¥".
        RecommendOrderProductViewHolder.getPriceView(holder).setText(TextUtils.isEmpty(item.vipPrice) ? "" : ("¥" + item.vipPrice));
        // 佣金比例
        RecommendOrderProductViewHolder.getRatioView(holder).setText(TextUtils.isEmpty(item.commissionRatio) ? "" : ("佣金比例"
                + item.commissionRatio + "%"));
        // 销量
        if (item.targetSoldNumTip != null && !TextUtils.isEmpty(item.targetSoldNumTip.soldNumDesc)) {
            // targetSoldNumTip may be null. The else branch clears the text so a recycled row does
            // not keep an old sales figure.
            RecommendOrderProductViewHolder.getSoldNumView(holder).setText(item.targetSoldNumTip.soldNumDesc);
        } else {
            RecommendOrderProductViewHolder.getSoldNumView(holder).setText("");
        }
        // 分享按钮
        RecommendOrderProductViewHolder.getShareButton(holder).setOnClickListener(v -> shareProduct(item, adCode, v));
        // 分割线，最后一个不显示
        RecommendOrderProductViewHolder.getDivider(holder).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        // 跳转到商品详情
        holder.itemView.setOnClickListener(v -> openProductDetail(item, adCode, holder, v));
    }

    /**
     * Puts product id, landing URL, price, commission, entryId "0" and the effective ad code into
     * the share route's parameters. It starts the route with the tapped view's context, then logs
     * the share-click event with product id and ad code as JSON.
     */
    private static void shareProduct(GoodsListQueryEntity.GoodsListItemVo item, String adCode, View v) {
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", item.targetId);
        params.getParamMap().put("landUrl", item.detailUrlApp);
        params.getParamMap().put("goodsPrice", item.vipPrice);
        params.getParamMap().put("commission", item.commission);
        params.getParamMap().put("entryId", "0");
        params.getParamMap().put("adCode", adCode);
        UrlRouterManager.getInstance().startRoute(v.getContext(), params);
        JsonObject object = new JsonObject();
        object.addProperty("product_id", item.targetId);
        object.addProperty("ad_code", adCode);
        EventTracker.logActivityWithParam("active_weixiangke_order_goods_share_click", object.toString());
    }

    /**
     * Wraps the detail URL, ad code, product id and fixed share and origin flags in a
     * MainJumpEntity passed as "jump_params". It opens the detail route, then logs the list-click
     * event with product id and ad code.
     */
    private static void openProductDetail(GoodsListQueryEntity.GoodsListItemVo item, String adCode, RecommendOrderProductViewHolder holder, View v) {
        final MainJumpEntity entity = new MainJumpEntity();
        entity.destUrl = item.detailUrlApp;
        entity.adCode = adCode;
        entity.destUrlType = 2;
        entity.productId = item.targetId;
        entity.isSupportShare = "1";
        entity.originid = "2";
        entity.pageOrigin = "ssbd";
        final UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_detail";
        params.getParamMap().put("jump_params", entity);
        // Runs before startRoute, on the same params object, together with this row's product
        // image view.
        GoodDetailRouterAction.jumpWithAnimation(params, RecommendOrderProductViewHolder.getImageView(holder));
        UrlRouterManager.getInstance().startRoute(v.getContext(), params);
        JsonObject object = new JsonObject();
        object.addProperty("product_id", item.targetId);
        object.addProperty("ad_code", adCode);
        EventTracker.logActivityWithParam("active_weixiangke_order_goods_list_click", object.toString());
    }

    /**
     * hasMore decides both the text and whether the progress bar shows, so the two always change
     * together.
     */
    private void bindFooter(ProductListAdapter.FooterViewHolder holder) {
        if (hasMore) {
            holder.textView.setText("努力加载中");
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setText("没有更多了");
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does not notify; the footer shows the new value only when it is next bound, for example
     * after appendData refreshes the list.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Rows already bound keep the ad code captured in their click handlers until they are bound
     * again.
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
