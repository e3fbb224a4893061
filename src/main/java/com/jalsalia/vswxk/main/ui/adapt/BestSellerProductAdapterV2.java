/*
 * Feeds a RecyclerView with goods followed by one footer row; VipProductItemHolder creates and
 * binds the product rows. Each product holder gets its own ProductActionListener. Product taps
 * reach the OnProductActionListener set through setListener, and QD and share actions go to
 * ProductActionHelper. The footer switches between loading and end states through setHasMore,
 * which rebinds only the last row.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import resources.Layouts;
import resources.ViewIds;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.ArrayList;
import java.util.List;

public class BestSellerProductAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of goods, cast to GoodsListQueryEntity.GoodsListItemVo on read; it stays null until
     * data first arrives.
     */
    private List items;
    private static final int TYPE_PROMOTION = 1;
    private static final int TYPE_FOOTER = 2;
    private boolean hasMore = true;
    /**
     * Read inside getCommonParams when a holder calls it, not copied when the holder is created.
     */
    private String adCode;
    private OnProductActionListener listener;

    /**
     * A null argument counts as empty; every append redraws all rows.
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

    /**
     * True only once at least one good is held; the footer row alone does not count.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Returns null unless more than max goods are held; with 4 goods, max 4 gives null and max 2
     * gives goods 0 and 1.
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
            // Goods plus one footer row, so 0 goods still give 1 row.
            return items.size() + 1;
        } else {
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the last position, or at position 0 when no goods are held.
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

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The good at position is handed to the holder, which does all the binding.
        if (holder instanceof VipProductItemHolder) {
            ((VipProductItemHolder) holder).bindGoodsItem(position, (GoodsListQueryEntity.GoodsListItemVo) items.get(position));
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_PROMOTION) {
            // Each call builds a fresh listener. Inside it, this refers to that listener rather
            // than the adapter, so the helper calls receive the listener.
            return VipProductItemHolder.create(parent.getContext(), parent, new ProductActionListener() {
                @Override
                public ProductItemCommonParams getCommonParams() {
                    ProductItemCommonParams commonParams = new ProductItemCommonParams();
                    commonParams.listType = 5;
                    // The ad code is attached only when it is non-empty; otherwise the params keep
                    // their own default.
                    if (!TextUtils.isEmpty(adCode)) {
                        commonParams.adCode = adCode;
                    }
                    return commonParams;
                }

                @Override
                public SearchIntentSession getSearchIntentHolder() {
                    return ProductActionHelper.getSearchIntentHolder(this);
                }

                @Override
                public void onClickQDAction(int position, QDActionType actionType, GoodsListQueryEntity.GoodsListItemVo data) {
                    ProductActionHelper.dispatchQDAction(this, position, actionType, data);
                }

                @Override
                public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo data) {
                    // Taps are dropped while no listener is set.
                    if (listener != null) {
                        listener.onProductClick(data);
                    }
                }

                @Override
                public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo data) {
                    ProductActionHelper.dispatchProductAction(this, position, data);
                }
            }, 3, null);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(Layouts.main_best_seller_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            // Unknown view types get an empty holder, which onBindViewHolder leaves untouched.
            return new BaseEmptyHolder(parent.getContext());
        }
    }

    /**
     * hasMore false hides the spinner and shows the end text; true shows the spinner with the
     * loading text.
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
     * Clears the held list and then appends, so a null argument leaves only the footer row.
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
        // The footer is always the last row, so only it is rebound.
        notifyItemChanged(getItemCount() - 1);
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

    public interface OnProductActionListener{
        void onProductClick(GoodsListQueryEntity.GoodsListItemVo data);
    }
}
