/*
 * Lists brand goods in a RecyclerView, with each row drawn by a LaunchGoodsHolder. Items are kept
 * in the adapter's own list, which setDataSources replaces and addData extends, each followed by a
 * full refresh. A click first jumps via ItemClickJumper, then logs a brand list click, plus a
 * label-highlight click when the highlight view was tapped.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;

import res.ViewIds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.item.view.LaunchGoodsHolder;
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem;
import com.jalsalia.vswxk.utils.ItemClickJumper;

import java.util.ArrayList;
import java.util.List;

public class BrandGoodsListAdapter extends RecyclerView.Adapter<BrandGoodsListAdapter.MyViewHolder> {
    private final Context context;
    private final List<MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems> goodsItems = new ArrayList();

    public BrandGoodsListAdapter(Context context) {

        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder creates and initialises the row view, and is kept on the ViewHolder so
        // binding can reuse it.
        LaunchGoodsHolder holder = new LaunchGoodsHolder(context, parent);
        View view = holder.createView();
        holder.initView(view);
        return new MyViewHolder(view, holder);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Skips positions past the list instead of throwing.
        if (position >= goodsItems.size()) {
            return;
        }

        MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems goodsItem = goodsItems.get(position);
        // The clicked view is passed on so trackGoodsClick can tell a tap on the label highlight
        // from a tap on the rest of the row.
        holder.goodsView.bindData(goodsItem, position, null, v -> {
            trackGoodsClick(goodsItem, v);
        });
    }

    private void trackGoodsClick(MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems goodsItem, View v) {

        ItemClickJumper.INSTANCE.jumpFromView(context, v, goodsItem);

        // The same params object is reused, so the highlight event carries brand_id and brand_name
        // plus from = "2".
        LogParams logParams = new LogParams();
        logParams.putNumber("brand_id", goodsItem.brandId);
        logParams.putString("brand_name", goodsItem.firstBrandStoreName);
        EventTracker.logActivityWithParam("active_weixiangke_brand_day_brand_list_click", logParams);

        if (v.getId() == ViewIds.brandLabelHighlight) {
            logParams.putString("from", "2");
            EventTracker.logActivityWithParam("active_weixiangke_brand_label_highlight_click", logParams);
        }
    }

    @Override
    public int getItemCount() {
        return goodsItems.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LaunchGoodsHolder goodsView;

        public MyViewHolder(View itemView, LaunchGoodsHolder goodsView) {
            super(itemView);
            this.goodsView = goodsView;
        }


    }


    // 复制一份数据显示，不直接持有传入的列表
    public void setDataSources(List dataSources) {
        // The raw list must hold only GCELaunchGoodsListItems, or the cast when binding fails with
        // ClassCastException.
        goodsItems.clear();

        goodsItems.addAll(dataSources);

        notifyDataSetChanged();
    }

    /**
     * Appends after existing items and still refreshes the whole list.
     */
    public void addData(List moreItems) {
        goodsItems.addAll(moreItems);
        notifyDataSetChanged();
    }
}
