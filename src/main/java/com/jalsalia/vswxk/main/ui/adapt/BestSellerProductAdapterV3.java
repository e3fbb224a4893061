/*
 * Feeds a RecyclerView with goods followed by one footer row; VipProductItemHolder creates and
 * binds the product rows. Every holder's params carry only the list type. Product taps reach the
 * OnProductActionListener set through setOnItemClickListener, and QD and share actions go through
 * ProductActionHelper with the listener built for each holder. The footer toggles between loading
 * and end states through setHasMore, and it takes its text color from Colors.footer_text_color on
 * each bind.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import resources.Colors;
import resources.Layouts;
import resources.ViewIds;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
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

public class BestSellerProductAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of goods, cast to GoodsListQueryEntity.GoodsListItemVo on read; it is null until
     * setData or appendData first runs.
     */
    private List items;
    private static final int TYPE_PROMOTION = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Starts true, so the footer shows the loading state until setHasMore(false).
     */
    private boolean hasMore = true;
    private OnProductActionListener listener;

    public void setOnItemClickListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the held list; a null argument leaves an empty list with only the footer.
     */
    public void setData(List items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        appendData(items);
    }

    /**
     * A null argument counts as empty; addAll copies the elements into the adapter's own list, and
     * then every row is redrawn.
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

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The footer is always the last position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Reports the same flag that setHasMore sets and that decides the footer state.
     */
    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * The first max goods, or null while there are no more than max of them.
     */
    public ArrayList getAheadData(int max) {
        // With 10 goods, max 10 gives null and max 6 gives goods 0 to 5.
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
        // A null or empty list yields one row at position 0, which is the footer.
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
            // Each call builds a fresh listener. Inside it, this refers to that listener, not the
            // adapter, so the helpers receive the listener.
            return VipProductItemHolder.create(parent.getContext(), parent, new ProductActionListener() {
                @Override
                public ProductItemCommonParams getCommonParams() {
                    ProductItemCommonParams commonParams = new ProductItemCommonParams();
                    // No ad code is ever attached here; the params carry only this list type.
                    commonParams.listType = 5;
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
            }, 11, null);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(Layouts.main_best_seller_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            // Unknown view types get an empty holder, which onBindViewHolder leaves untouched.
            return new BaseEmptyHolder(parent.getContext());
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        // The color is set again on every bind, so a reused footer view always gets it.
        holder.footerText.setTextColor(holder.footerText.getResources().getColor(Colors.footer_text_color));
        if (!hasMore) {
            holder.progressBar.setVisibility(View.GONE);
            holder.footerText.setText("没有更多了");
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.footerText.setText("努力加载中");
        }
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView footerText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progress_bar);
            footerText = (TextView) itemView.findViewById(ViewIds.footer_text);
        }
    }

    public interface OnProductActionListener {
        void onProductClick(GoodsListQueryEntity.GoodsListItemVo data);
    }
}
