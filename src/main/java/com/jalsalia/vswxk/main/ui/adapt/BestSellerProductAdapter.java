/*
 * Feeds a RecyclerView with a list of goods followed by one footer row, and binds each good into
 * its own inflated layout. Callers fill the list with setData or appendData and switch the footer
 * between a loading state and an end state with setHasMore. getItemCount and getItemViewType
 * always reserve the last position for the footer. onCreateViewHolder stores the parent's Context
 * in a field that the bind step later reads for colors and for the ad-tag click, so binding relies
 * on at least one holder having been created. Taps on a row or on its share button go out through
 * OnItemActionListener when one is set.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import resources.Colors;
import resources.Layouts;
import resources.ViewIds;
import common.CommonColors;
import app.image.FrescoHelper;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.utils.QDUtil;

import java.util.ArrayList;
import java.util.List;

public class BestSellerProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of goods; every element is cast to GoodsListQueryEntity.GoodsListItemVo when read.
     * It stays null until the first setData or appendData call.
     */
    private List items;
    private static final int TYPE_PROMOTION = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Starts true, so the footer shows the loading state until setHasMore(false) is called.
     */
    private boolean hasMore = true;
    private OnItemActionListener itemActionListener;
    /**
     * Overwritten on each onCreateViewHolder call; setSoldNumTip and the ad-tag click read it.
     */
    private Context context;

    /**
     * Adds to the end of the held list and treats a null argument as empty, then redraws every row
     * with notifyDataSetChanged. addAll copies the elements into the adapter's own list, so adding
     * to or removing from the passed list later does not change the adapter.
     */
    public void appendData(List data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Copies the first max goods into a new list. It returns null when the list is null or holds
     * max goods or fewer; with 5 goods, max 3 gives goods 0 to 2, while max 5 gives null.
     */
    public ArrayList getAheadData(int max) {
        if (items != null && items.size() > max) {
            ArrayList data = new ArrayList<>(max);
            for (int i = 0; i < max; i++) {
                data.add((GoodsListQueryEntity.GoodsListItemVo) items.get(i));
            }
            return data;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer
        if (items != null) {
            // With 3 goods this returns 4, and position 3 is the footer.
            return items.size() + 1;
        } else {
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list yields a single row at position 0, which is the footer.
        if (items != null && !items.isEmpty()) {
            if (position < items.size()) {
                return TYPE_PROMOTION;
            } else {
                return TYPE_FOOTER;
            }
        } else {
            return TYPE_FOOTER;
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that onCreateViewHolder built, not on the view type.
        if (holder instanceof ProductViewHolder) {
            bindProductItem((ProductViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Binding reads this field, so it must be set by a holder creation before any row is
        // bound.
        this.context = context;
        if (viewType == TYPE_PROMOTION) {
            View view = LayoutInflater.from(context).inflate(Layouts.main_item_best_seller_list, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(Layouts.main_best_seller_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            // An unknown view type falls back to the product layout.
            View view = LayoutInflater.from(context).inflate(Layouts.main_item_best_seller_list, parent, false);
            return new ProductViewHolder(view);
        }
    }

    /**
     * Runs whenever setHasMore notifies the last row. When hasMore is false the spinner is hidden
     * and the end text is shown; when it is true the spinner shows with the loading text.
     */
    private void bindFooter(FooterViewHolder holder) {
        if (!hasMore) {
            holder.progressBar.setVisibility(View.GONE);
            holder.footerText.setText("没有更多了");
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.footerText.setText("努力加载中");
        }
    }

    /**
     * Fills a reused holder from the good at position. For a non-null good, each view that can be
     * hidden is also set visible in the other branch, so nothing from the holder's previous good
     * lingers.
     */
    private void bindProductItem(ProductViewHolder holder, int position) {
        GoodsListQueryEntity.GoodsListItemVo data = (GoodsListQueryEntity.GoodsListItemVo) items.get(position);
        holder.productEntity = data;
        if (data != null) {
            // The image request is resized to 144 by 144 before it loads into productImage.
            FrescoHelper.urlRequest(data.smallImage).options().resize(144, 144).build().into(holder.productImage);
            ViewUtils.INSTANCE.showProductIcon(position, holder.subtitleView);
            if (!TextUtils.isEmpty(data.iconImageUrl)) {
                FrescoHelper.urlRequest(data.iconImageUrl).options().resize(28, 28).build().into(holder.iconImageView);
                holder.iconImageView.setVisibility(View.VISIBLE);
            } else {
                holder.iconImageView.setVisibility(View.GONE);
            }
            // Only positions 0 to 9 show the sold-count tip; later rows clear the text and hide
            // the view.
            if (position < 10) {
                setSoldNumTip(holder.soldNumTipView, data.targetSoldNumTip);
            } else {
                holder.soldNumTipView.setText("");
                holder.soldNumTipView.setVisibility(View.GONE);
            }
            holder.titleView.setText(data.name);
            // A one-element array is passed to both ViewUtils calls so they can share a count. The
            // value left in it afterwards decides whether leftView shows.
            int[] indexTag = {0};
            ViewUtils.INSTANCE.setCoupon(data, indexTag, holder.tagIconView,holder.couponView);
            ViewUtils.setLabel(data.tagList, holder.labelContainer, indexTag);

            // Looked up on every bind because the holder does not cache it; the null check covers
            // layouts without this view.
            View leftView = holder.itemView.findViewById(ViewIds.view_main_left);
            if (leftView != null) {
                // Hidden while the count stays at zero or below, and shown from 1 up.
                if (indexTag[0] <= 0) {
                    leftView.setVisibility(View.GONE);
                } else {
                    leftView.setVisibility(View.VISIBLE);
                }
            }
            holder.priceView.setText(ViewUtils.getVipPriceTextStyle1(data));
            ViewUtils.INSTANCE.setOldPrice(data, holder.oldPriceView);
            ViewUtils.INSTANCE.setCommissionRatio(data, holder.commissionRatioView);
            ViewUtils.INSTANCE.setActivityInfo(data.goodsActInfoResult, holder.activityInfoView);
            // The share button appears only for goods with a non-empty commission string. Its
            // click passes the good and the position captured at this bind.
            if (!TextUtils.isEmpty(data.commission)) {
                holder.commissionView.setText(ViewUtils.getShareBtnText(data, 2));
                holder.commissionView.setVisibility(View.VISIBLE);
                ViewUtils.setAllowanceStyleAndShareBtnBgByBestSeller(data, null, holder.allowanceView, holder.commissionView);
                holder.commissionView.setOnClickListener(view -> onShareClick(data, position, view));
            } else {
                holder.commissionView.setVisibility(View.GONE);
            }
            // A row tap goes to onItemClick, which hands productImage to the listener as the
            // shared view.
            holder.itemView.setOnClickListener(v -> onItemClick(data, position, holder, v));
            // With the switch on, the ad tag is shown and its click calls QDUtil with the good's
            // targetId and adCode, using the stored context. With the switch off, the tag is
            // hidden.
            if (AppGlobalConfig.isSwitch3645On()) {
                holder.adTagView.setVisibility(View.VISIBLE);
                holder.adTagView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        QDUtil.INSTANCE.addQDRequireLogin(context, data.targetId, data.adCode, true, true, "");
                    }
                });
            } else {
                holder.adTagView.setVisibility(View.GONE);
            }
        }
    }

    private void onItemClick(GoodsListQueryEntity.GoodsListItemVo entity, int position, ProductViewHolder holder, View view) {
        if (itemActionListener != null) {
            itemActionListener.onItemClick(entity, position, holder.productImage);
        }
    }

    private void onShareClick(GoodsListQueryEntity.GoodsListItemVo entity, int position, View view) {
        if (itemActionListener != null) {
            itemActionListener.onShareClick(entity, position);
        }
    }

    /**
     * Builds the tip from three strings in order: description, number, suffix. Each gets a color
     * span over its full length, Colors.c3 for the outer two and CommonColors.c4 for the number. A
     * null tip hides the view.
     */
    private void setSoldNumTip(TextView tipView, GoodsListQueryEntity.TargetSoldNumTip targetSoldNumTip) {
        if (targetSoldNumTip != null) {
            SpannableStringBuilder sb0 = new SpannableStringBuilder(targetSoldNumTip.soldNumDesc);
            sb0.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.c3)), 0, targetSoldNumTip.soldNumDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder sb1 = new SpannableStringBuilder(targetSoldNumTip.soldNum);
            sb1.setSpan(new ForegroundColorSpan(context.getResources().getColor(CommonColors.c4)), 0, targetSoldNumTip.soldNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder sb2 = new SpannableStringBuilder(targetSoldNumTip.soldNumSuffix);
            sb2.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.c3)), 0, targetSoldNumTip.soldNumSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(sb0.append(sb1).append(sb2));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content by clearing the held list and appending items. A null argument
     * therefore leaves an empty list with only the footer row.
     */
    public void setData(List items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        appendData(items);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The footer is always the last position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Looks up each child view once per inflated row; bindProductItem then only sets values on
     * these fields.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final VipImageView productImage;
        private final TextView titleView;
        private final TextView priceView;
        private final TextView oldPriceView;
        private final TextView soldNumTipView;
        private final TextView commissionRatioView;
        private final ViewGroup labelContainer;
        private final TextView activityInfoView;
        private final TextView commissionView;
        private final TextView subtitleView;
        private final VipImageView iconImageView;
        private final TextView couponView;
        private final ImageView tagIconView;
        private final View adTagView;
        private final TextView allowanceView;
        public GoodsListQueryEntity.GoodsListItemVo productEntity;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(ViewIds.item_image);
            titleView = itemView.findViewById(ViewIds.item_title_view);
            soldNumTipView = itemView.findViewById(ViewIds.item_sold_num_tip);
            priceView = itemView.findViewById(ViewIds.item_price_view);
            oldPriceView = itemView.findViewById(ViewIds.item_old_price_view);
            // Done once per holder, so the old price keeps strike-through for every good later
            // bound to it. setFlags replaces the paint's flags with exactly these two.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            commissionRatioView = itemView.findViewById(ViewIds.item_commission_ratio_view);
            couponView = itemView.findViewById(ViewIds.tv_coupon);
            tagIconView =itemView.findViewById(ViewIds.iv_main_info);
            commissionView = itemView.findViewById(ViewIds.commission_tx);
            labelContainer = itemView.findViewById(ViewIds.item_label_container);
            subtitleView = itemView.findViewById(ViewIds.item_subtitle_view);
            activityInfoView = itemView.findViewById(ViewIds.activity_label_view);
            iconImageView = itemView.findViewById(ViewIds.item_icon_view);
            adTagView = itemView.findViewById(ViewIds.item_tips);
            allowanceView = itemView.findViewById(ViewIds.allowance_view);
        }
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView footerText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progress_bar);
            footerText = itemView.findViewById(ViewIds.footer_text);
        }
    }

    /**
     * Callbacks for row actions; onProductClick has an empty default, so implementers may leave it
     * out.
     */
    public interface OnItemActionListener {
        default void onProductClick(GoodsListQueryEntity.GoodsListItemVo entity) {
        }

        void onItemAction(GoodsListQueryEntity.GoodsListItemVo entity, int position);

        void onItemClick(GoodsListQueryEntity.GoodsListItemVo entity, int position, VipImageView sharedView);

        void onShareClick(GoodsListQueryEntity.GoodsListItemVo entity, int position);
    }
}
