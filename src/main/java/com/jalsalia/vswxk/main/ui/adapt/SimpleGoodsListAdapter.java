/*
 * Shows goods items in a RecyclerView, each row created as a VipProductItemHolder in the current
 * listItemStyle. setData replaces the list and appendData adds to it, both refreshing the whole
 * list, and getTopItems copies the first three. A row tap reaches productClickListener when that
 * is non-null, while QD and share taps are handed to ProductActionHelper along with the row's
 * listener.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.ArrayList;
import java.util.List;

public class SimpleGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to each holder when it is created, so setListItemStyle only affects rows created
     * afterwards.
     */
    private int listItemStyle = 3;
    private ProductClickListener productClickListener;
    private List<GoodsListQueryEntity.GoodsListItemVo> items;

    public interface ProductClickListener{
        void onProductClick(GoodsListQueryEntity.GoodsListItemVo goodsListItemVo);
    }

    /**
     * Clears the list, then delegates to appendData, so a null argument leaves the list empty
     * rather than null.
     */
    public void setData(List<GoodsListQueryEntity.GoodsListItemVo> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        appendData(data);
    }

    /**
     * A null argument is treated as empty but still triggers a full refresh.
     */
    public void appendData(List<GoodsListQueryEntity.GoodsListItemVo> data) {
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
     * Returns null when no data has ever been set, otherwise a new list of at most three items,
     * e.g. five items give the first three and two items give both.
     */
    public ArrayList<GoodsListQueryEntity.GoodsListItemVo> getTopItems() {
        if (items == null) {
            return null;
        }
        ArrayList<GoodsListQueryEntity.GoodsListItemVo> items1 = new ArrayList<>();
        for (int i = 0; (i < items.size() && i < 3); i++) {
            items1.add(items.get(i));
        }
        return items1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof VipProductItemHolder) {
            ((VipProductItemHolder)holder).bindGoodsItem(position, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row gets its own listener, which reads productClickListener at click time, so a
        // later change to that field applies to existing rows too.
        RecyclerView.ViewHolder holder = VipProductItemHolder.create(parent.getContext(), parent, new ProductActionListener() {
            @Override
            public ProductItemCommonParams getCommonParams() {
                // A new default params object on every call.
                return new ProductItemCommonParams();
            }

            @Override
            public SearchIntentSession getSearchIntentHolder() {
                return ProductActionHelper.getSearchIntentHolder(this);
            }

            @Override
            public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
                if(productClickListener != null) {
                    productClickListener.onProductClick(goodsListItemVo);
                }
            }

            @Override
            public void onClickQDAction(int position, QDActionType deleteAction, GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
                ProductActionHelper.dispatchQDAction(this, position, deleteAction, goodsListItemVo);
            }

            @Override
            public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
                ProductActionHelper.dispatchProductAction(this, position, goodsListItemVo);
            }
        }, listItemStyle, null);
        return holder;
    }

    public void setListItemStyle(int listItemStyle) {
        this.listItemStyle = listItemStyle;
    }
}
