/*
 * Backs a RecyclerView of product rows followed by one footer row. The footer shows a loading
 * spinner with its text, or a no-more message. Positions 0..size-1 are product rows, drawn in one
 * of two styles chosen by showStyle, and position size is the footer. onViewAttachedToWindow
 * stretches the last row across all columns in a staggered grid. New pages arrive through
 * appendData as a range insert, and setHasMore rebinds only the footer.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.ArrayList;
import java.util.List;

public class FindGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List dataList;
    /**
     * Starts true, so the footer shows the loading state until setHasMore(false) is called.
     */
    private boolean hasMore = true;
    /**
     * Picks type 1 over 12 for product rows; the setter does not notify, so it applies only to
     * rows bound after the change.
     */
    private boolean showStyle = false;

    public void appendData(List list) {
        if(dataList == null) {
            dataList = new ArrayList();
        }

        // The start index is taken before addAll so the insert covers exactly the new items; e.g.
        // 20 old items and a page of 10 notify positions 20 to 29, and the footer moves to 30.
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public ProductDetail getProductDetail(int position) {
        // Positions at or past the end, including the footer position, return null; dataList must
        // be non-null here.
        if (dataList.size() <= position) {
            return null;
        }
        return (ProductDetail) dataList.get(position);
    }


    public List getDataList(){
        return dataList;
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer, but only once a list exists; e.g. 10 items give
        // 11, and a null list gives 0 with no footer.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Because getItemCount adds the footer slot, the position equal to size is the footer;
        // e.g. with 10 items, positions 0 to 9 are products and 10 is the footer.
        if (position == dataList.size()) {
            return 2;
        } else {
            if (showStyle) {
                return 1;
            } else {
                return 12;
            }

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder.
        int viewType = getItemViewType(position);
        // Both product styles are created as VipProductItemHolder, so the cast holds for either
        // style.
        if (viewType == 1 || viewType == 12) {
            ((VipProductItemHolder) holder).bindProductDetail(position, (ProductDetail) dataList.get(position));
            return;
        }

        if (holder instanceof FooterViewHolder) {
            // The no-more state hides the progress bar and shows its text; otherwise the
            // inflated loading layout's progress bar and text are restored.
            if(!hasMore) {
                FooterViewHolder.getProgressBar((FooterViewHolder) holder).setVisibility(View.GONE);
                FooterViewHolder.getTipView((FooterViewHolder) holder).setText("没有更多了");
            } else {
                FooterViewHolder.getProgressBar((FooterViewHolder) holder).setVisibility(View.VISIBLE);
                FooterViewHolder.getTipView((FooterViewHolder) holder).setText(((FooterViewHolder) holder).loadingTip);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Inflated with attachToRoot false, so the RecyclerView attaches it and the parent's
            // layout params apply.
            View scrollView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.layout_scroll_footer, parent, false);
            return new FooterViewHolder(scrollView);
        } else if (viewType == 1) {
            // Style 1 passes 3 after the listener, and style 12 below passes 2; in both, the
            // listener returns no common params and ignores product clicks.
            return VipProductItemHolder.create(parent.getContext(), parent, new ProductActionListener() {
                @Override
                public ProductItemCommonParams getCommonParams() {
                    return null;
                }

                @Override
                public SearchIntentSession getSearchIntentHolder() {
                    return ProductActionHelper.getSearchIntentHolder(this);
                }

                @Override
                public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo model) {
                    ProductActionHelper.dispatchProductAction(this, position, model);
                }

                @Override
                public void onClickProductAction(int btnPosition, GoodsListQueryEntity.GoodsListItemVo model) {
                }

                @Override
                public void onClickQDAction(int position, QDActionType type, GoodsListQueryEntity.GoodsListItemVo model) {
                    ProductActionHelper.dispatchQDAction(this, position, type, model);
                }
            }, 3, null);
        } else if (viewType == 12) {
            return VipProductItemHolder.create(parent.getContext(), parent, new ProductActionListener() {
                @Override
                public ProductItemCommonParams getCommonParams() {
                    return null;
                }

                @Override
                public SearchIntentSession getSearchIntentHolder() {
                    return ProductActionHelper.getSearchIntentHolder(this);
                }

                @Override
                public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo model) {
                    ProductActionHelper.dispatchProductAction(this, position, model);
                }

                @Override
                public void onClickProductAction(int btnPosition, GoodsListQueryEntity.GoodsListItemVo model) {
                }

                @Override
                public void onClickQDAction(int position, QDActionType type, GoodsListQueryEntity.GoodsListItemVo model) {
                    ProductActionHelper.dispatchQDAction(this, position, type, model);
                }
            }, 2, null);
        }
        // Any other view type gets an empty holder.
        return new BaseEmptyHolder(parent.getContext());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only the last position, which is the footer once data exists, is set full-span, so it
        // takes its own row across every staggered column.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && position == getItemCount() - 1) {
            StaggeredGridLayoutManager.LayoutParams reLoadParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            reLoadParams.setFullSpan(true);
        }
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Rebinds just the last position, which is the footer, so product rows are not redrawn.
        notifyItemChanged(getItemCount()-1);
    }

    public void setShowStyle(boolean showStyle) {
        this.showStyle = showStyle;
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView tipView;
        /**
         * Captured once from the inflated layout so the loading text can be restored after the
         * no-more text has replaced it.
         */
        private final CharSequence loadingTip;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(ResourceIds2.pb_loading);
            this.tipView = (TextView) itemView.findViewById(ResourceIds2.view_load_more);
            this.loadingTip = tipView.getText();
        }

        static ProgressBar getProgressBar(FooterViewHolder footerViewHolder) {
            return footerViewHolder.progressBar;
        }

        static TextView getTipView(FooterViewHolder footerViewHolder) {
            return footerViewHolder.tipView;
        }
    }
}
