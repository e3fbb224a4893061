/*
 * Shows a row of calendar title cells with at most one of them selected. setDataSources supplies a
 * raw list, and onBindViewHolder casts each element to DordaNorCalendarItem and styles the cell
 * from its _isSelected flag. A tap, or a call to selectItem, clears every flag through
 * clearSelection, sets the chosen item's flag and redraws the whole list. Only a tap reports to
 * the CalendarTitleSelectListener. The selection state lives in the caller's item objects, not in
 * the adapter.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;

import app.res2.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem;
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem;

import java.util.Iterator;
import java.util.List;

public class DordaNorCalendarTitleAdapter extends RecyclerView.Adapter<DordaNorCalendarTitleAdapter.MyViewHolder> {

    private final Context context;
    private CalendarTitleSelectListener listener;

    private List dataSources;

    public DordaNorCalendarTitleAdapter(Context context) {
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The width is computed once per holder from the full screen width, not from the parent.
         * For example, if the screen is 1080 px and 20dp converts to 60 px, the width is (1080 -
         * 60) / 7 = 145 px, with the remainder dropped.
         */
        int itemWidth = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(20.0F)) / 7;
        TextView titleView;
        TextView subtitleView;
        ImageView selectedMark;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.calendarTitle);
            subtitleView = itemView.findViewById(ViewIds.calendarSubtitle);
            selectedMark = itemView.findViewById(ViewIds.selectedMark);

            // The cast holds because onCreateViewHolder inflates with the RecyclerView as parent
            // and attachToRoot false, which gives the root RecyclerView layout params.
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            itemParams.width = itemWidth;
            itemView.setLayoutParams(itemParams);
        }
    }

    /**
     * The steps run in a fixed order: clear, mark, redraw, then notify. The listener therefore
     * sees a list in which only this item is selected.
     */
    private void onItemClick(final DordaNorCalendarItem item, final int position, View v) {
        // Clear all selection
        clearSelection();

        // Selected current item
        item._isSelected = true;

        // Update view
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDateSelected(item, position);
        }
    }

    /**
     * Every element must be a DordaNorCalendarItem, or the cast throws ClassCastException.
     */
    private void clearSelection() {
        // An empty or unset list has no flags to clear, so this is a no-op.
        if (dataSources == null || dataSources.isEmpty()) {
            return;
        }

        Iterator iterator = dataSources.iterator();
        while (iterator.hasNext()) {
            DordaNorCalendarItem item = (DordaNorCalendarItem) iterator.next();
            item._isSelected = false;
        }
    }

    /**
     * Returns null for a null or empty list or a position past the end. A negative position is not
     * checked and reaches get.
     */
    public AbsDordaNorItem getItem(int position) {
        if (dataSources == null || dataSources.isEmpty()) {
            return null;
        }

        if (position >= dataSources.size()) {
            return null;
        }

        return (AbsDordaNorItem) dataSources.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Nothing is bound before setDataSources has been called.
        if (dataSources == null) {
            return;
        }

        if (position >= dataSources.size()) {
            return;
        }

        // The raw list is read by cast, so every element must be a DordaNorCalendarItem.
        final DordaNorCalendarItem item = (DordaNorCalendarItem) dataSources.get(position);

        // Set content
        holder.subtitleView.setText(item.topTimeSubTitle);
        holder.titleView.setText(item.topTimeTitle);

        // Set view state
        if (item._isSelected) {
            // The selected style uses a fixed parsed color at size 18, and the unselected style
            // uses a resource color at size 16. Both branches set the mark, both colors and the
            // size, so a recycled holder keeps no style from its earlier item.
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.subtitleView.setTextColor(Color.parseColor("#E5012C"));
            holder.titleView.setTextColor(Color.parseColor("#E5012C"));
            holder.titleView.setTextSize(18);

        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.subtitleView.setTextColor(context.getResources().getColor(ColorRes.calendarText));
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.calendarText));
            holder.titleView.setTextSize(16);
        }

        // The lambda captures this bind's position and item. Every selection change calls
        // notifyDataSetChanged, which rebinds the cells and refreshes the captured values.
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemDordaNorCalendarTitle, parent, false);

        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public int getItemCount() {
        return dataSources == null ? 0 : dataSources.size();
    }

    /**
     * Works like a tap but does not call the listener. Out-of-range positions past the end are
     * ignored.
     */
    public void selectItem(int position) {
        if (dataSources == null || dataSources.isEmpty()) {
            return;
        }

        if (position >= dataSources.size()) {
            return;
        }

        // Clear all selection
        clearSelection();

        // Selected current item
        DordaNorCalendarItem item = (DordaNorCalendarItem) dataSources.get(position);
        item._isSelected = true;

        // Update view
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CalendarTitleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored by reference, and the selection flags are later written into its items.
     */
    public void setDataSources(List dataSources) {
        this.dataSources = dataSources;
        notifyDataSetChanged();
    }

    /**
     * Called after the adapter has already updated the flags and requested a redraw.
     */
    public interface CalendarTitleSelectListener {
        void onDateSelected(DordaNorCalendarItem dateItem, int position);
    }

}
