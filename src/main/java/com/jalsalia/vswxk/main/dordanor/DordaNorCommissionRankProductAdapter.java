/*
 * Pages a ranking's goods list three at a time in a RecyclerView that seems endless.
 * bindRankingItem stores the list with its ad code and positions, stamps each goods item with its
 * index, and refreshes the view. getItemCount then reports Integer.MAX_VALUE, and onBindViewHolder
 * maps any position back onto a page by taking it modulo groupCount before handing that slice to
 * the holder's DordaNorRankingBinder. setGroupCount sets the number of pages, which decides how
 * positions wrap.
 */
package com.jalsalia.vswxk.main.dordanor;

import app.dordanor.ranking.DordaNorRankingBinder;

import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem;

import java.util.List;

/**
 * 佣金排行商品分页适配器，每页展示 3 个商品
 */
public class DordaNorCommissionRankProductAdapter extends RecyclerView.Adapter<DordaNorCommissionRankProductAdapter.ProductPageViewHolder> {

    private final Context context;
    private int groupCount = 1;
    private List goodsList;
    private String adCode;
    private int holderPos;
    private int tabPos;

    public DordaNorCommissionRankProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ProductPageViewHolder holder, int position) {

        // Example: with groupCount 3, position 7 gives page 1 and start index 3; with 8 goods,
        // endIndex is 6, so goods 3 to 5 are shown.
        int position2 = (position % groupCount) * 3;
        int endIndex = (position2 + 3) >= goodsList.size() ? goodsList.size() : position2 + 3;
        // When the start is at or past the end of the list, binding is skipped and the holder
        // keeps its previous content.
        if (position2 < endIndex) {
            ProductPageViewHolder.getPageView(holder).bind(goodsList.subList(position2, endIndex), adCode, holderPos, tabPos);
        }
    }

    @Override
    public ProductPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(ResourceIds3.PRODUCT_PAGE_LAYOUT, parent, false);
        return new ProductPageViewHolder(v);
    }

    public void bindRankingItem(DordaNorCommissionRankingItem.CommissionRankingItem item) {
        this.goodsList = item.goodsItem;
        this.adCode = item.adCode;
        this.holderPos = item._holderPos;
        this.tabPos = item._tabPos;
        // Indices count across the whole list, not within a page; every element must be a
        // GoodsItem or the cast throws.
        for(int i = 0; i < goodsList.size(); ++i) {
            DordaNorCommissionRankingItem.GoodsItem goodsItem = (DordaNorCommissionRankingItem.GoodsItem) goodsList.get(i);
            goodsItem._index = i;
        }
        notifyDataSetChanged();
    }

    public void setGroupCount(int count) {
        this.groupCount = count;
    }

    @Override
    public int getItemCount() {
        // 无限循环翻页
        return goodsList == null ? 0 : Integer.MAX_VALUE;
    }

    protected static class ProductPageViewHolder extends RecyclerView.ViewHolder {

        private final DordaNorRankingBinder pageView;

        public ProductPageViewHolder(View itemView) {
            super(itemView);
            pageView = new DordaNorRankingBinder((ViewGroup) itemView);
        }
        static DordaNorRankingBinder getPageView(ProductPageViewHolder holder) {
            return holder.pageView;
        }

    }
}
