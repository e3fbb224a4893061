/*
 * Shows a row of date cells, each one seventh of the screen width less 36dp. setDataSources binds
 * a raw list of DordaNorCalendarSimpleInfo items. A tap writes the selection into those items'
 * flags, redraws every cell, and then reports the item and its position to the
 * CalendarDateSelectListener. Cell colors come from color resources, and only the title size
 * changes with selection.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;

import app.res2.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarSimpleInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Row of date cells. Each DordaNorCalendarSimpleInfo keeps its own _isSelected flag, and a tap
 * clears every flag first, so at most one date is selected.
 */
public class DordaNorHaoHuoCalendarDateAdapter extends RecyclerView.Adapter<DordaNorHaoHuoCalendarDateAdapter.MyViewHolder> {

    private final Context context;
    private List dataSources;
    private CalendarDateSelectListener listener;

    public DordaNorHaoHuoCalendarDateAdapter(Context context) {
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * For example, if the screen is 1080 px and 36dp is 108 px, the width is (1080 - 108) / 7
         * = 138 px, computed per holder from the screen width, not from the parent.
         */
        int itemWidth = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(36.0F)) / 7;
        TextView titleView;
        TextView subtitleView;
        ImageView selectedMark;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.calendarTitle);
            subtitleView = itemView.findViewById(ViewIds.calendarSubtitle);
            selectedMark = itemView.findViewById(ViewIds.selectedMark);

            // The cast holds because onCreateViewHolder inflates with the RecyclerView as parent
            // and attachToRoot false.
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            itemParams.width = itemWidth;
            itemView.setLayoutParams(itemParams);
        }
    }

    /**
     * Flags are cleared and set before the redraw, and the listener runs last, so the callback
     * sees the updated list.
     */
    private void onItemClick(final DordaNorCalendarSimpleInfo item, final int position, View v) {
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
     * Every element must be a DordaNorCalendarSimpleInfo, or the cast throws.
     */
    private void clearSelection() {
        // Nothing to clear when the list is unset or empty.
        if (dataSources == null || dataSources.isEmpty()) {
            return;
        }

        Iterator iterator = dataSources.iterator();
        while (iterator.hasNext()) {
            DordaNorCalendarSimpleInfo item = (DordaNorCalendarSimpleInfo) iterator.next();
            item._isSelected = false;
        }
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

        // The element is read by cast from the raw list.
        final DordaNorCalendarSimpleInfo item = (DordaNorCalendarSimpleInfo) dataSources.get(position);

        // Set content
        holder.subtitleView.setText(item.topTimeSubTitle);
        holder.titleView.setText(item.topTimeTitle);

        // Set view state
        if (item._isSelected) {
            // A selected cell shows the mark, draws both texts in calendarText and sets the title
            // to 17. Unselected cells use separate title and subtitle colors at 16. Both branches
            // set every styled property, so recycled holders carry no stale state.
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.subtitleView.setTextColor(context.getResources().getColor(ColorRes.calendarText));
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.calendarText));
            holder.titleView.setTextSize(17);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.subtitleView.setTextColor(context.getResources().getColor(ColorRes.calendarSubtitle));
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.calendarTitle));
            holder.titleView.setTextSize(16);
        }

        // The captured position stays current because every change rebinds the cells through
        // notifyDataSetChanged.
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemDordaNorHaoHuoCalendarDate, parent, false);

        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so onBindViewHolder is not called then.
        return dataSources == null ? 0 : dataSources.size();
    }

    public void setOnDateSelectListener(CalendarDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, and taps write into its items.
     */
    public void setDataSources(List dataSources) {
        this.dataSources = dataSources;
        notifyDataSetChanged();
    }

    /**
     * Called only on a tap, after the flags and redraw request are already done.
     */
    public interface CalendarDateSelectListener {
        void onDateSelected(DordaNorCalendarSimpleInfo dateItem, int position);
    }

}
