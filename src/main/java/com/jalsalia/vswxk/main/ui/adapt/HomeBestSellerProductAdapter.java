/*
 * Backs a best-seller pager that seems endless: the item count is Integer.MAX_VALUE, and each
 * position wraps onto one of getPageCount pages. Each page shows a slice of up to three products
 * taken from the flat list passed to setData.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.ui.view.bestseller.BestSellerHomePanel;
import com.jalsalia.vswxk.main.ui.view.bestseller.BestSellerItemsPanel;

import java.util.List;

public class HomeBestSellerProductAdapter extends RecyclerView.Adapter<HomeBestSellerProductAdapter.ProductPageViewHolder >{
    private final Context context;
    private List pages;

    public HomeBestSellerProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ProductPageViewHolder holder, int position) {
        // Example: with a page count of 3 and 5 products, position 4 gives 4 % 3 = 1, so start is
        // 3 and end is 6, clamped to 5, and the page shows items 3 and 4. pages must be set
        // through setData before any bind.
        int start = (position % BestSellerHomePanel.Companion.getPageCount()) * 3;
        int end = start + 3;
        if (end >= pages.size()) {
            end = pages.size();
        }
        // start == end binds an empty page. A start beyond the list size also binds an empty page,
        // because end is clamped below it.
        holder.pageView.bindItems(pages.subList(Math.min(start, end), end));
    }

    @Override
    public ProductPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceIds3.best_seller_item_pager, parent, false);
        return new ProductPageViewHolder(view);
    }

    /**
     * Keeps the caller's list object and rebinds every page.
     */
    public void setData(List data) {
        this.pages = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The huge count lets the pager keep scrolling; the modulo in onBindViewHolder maps every
        // position back onto a real page.
        return Integer.MAX_VALUE;
    }


    protected static class ProductPageViewHolder extends RecyclerView.ViewHolder{
        private final BestSellerItemsPanel pageView;

        public ProductPageViewHolder(View itemView) {
            super(itemView);
            // The inflated root is cast to ViewGroup, so the pager item layout's root must be a
            // ViewGroup.
            pageView = new BestSellerItemsPanel((ViewGroup) itemView);
        }
    }
}
