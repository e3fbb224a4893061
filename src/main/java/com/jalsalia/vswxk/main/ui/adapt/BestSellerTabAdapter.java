/*
 * Renders a RecyclerView row of FilterSubContent tabs and tracks one selected tab by index. The
 * selection is held twice: in selectedPosition and in each item's isSelect flag. Only the flag
 * decides how a row is drawn (text color and a leading icon). setData flags the item at
 * selectedPosition, so setSelectedPosition must come before setData to start on another tab. A tap
 * goes through selectItem, which calls the listener, moves the flag and redraws the old and new
 * rows.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import res2.CommonParams;
import res2.ImageComponent;
import app.res2.ResourceIds;
import app.res3.DimenRes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.main.model.entity.FilterSubContent;

import java.util.List;

public class BestSellerTabAdapter extends RecyclerView.Adapter<BestSellerTabAdapter.ViewHolder> {
    private List<FilterSubContent> data;
    private OnItemClickListener listener;
    /**
     * Index of the selected tab, starting at the first one. setData also reads it to choose which
     * item to flag.
     */
    private int selectedPosition = 0;
    /**
     * Captured from the parent in onCreateViewHolder so that binding can load the selected-tab
     * icon.
     */
    private Context context;
    /**
     * Resolved once from the application context, so both colors stay fixed for the adapter's
     * lifetime.
     */
    private final int selectedColor = BaseApplication.getAppContext().getResources().getColor(DimenRes.tabTextSelected);
    private final int unselectedColor = BaseApplication.getAppContext().getResources().getColor(ColorRes.tabTextNormal);

    /**
     * Returns null when the list is null or empty, or when the index is at or past its end, e.g. 3
     * with a two-item list.
     */
    public FilterSubContent getSelectedItem() {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        if (selectedPosition < data.size()) {
            return data.get(selectedPosition);
        }
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every row gets the same background. setSelected in onBindViewHolder drives any
            // selected state this background defines.
            itemView.setBackgroundResource(ResourceIds.tabItemBackground);
            this.textView = itemView.findViewById(ImageComponent.tabText);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BestSellerTabAdapter.ViewHolder holder, int position) {
        final FilterSubContent item = data.get(position);
        // The look comes from the item's isSelect flag, not from selectedPosition, so the two must
        // be kept in step.
        holder.itemView.setSelected(item.isSelect);
        if (item.isSelect) {
            holder.textView.setTextColor(selectedColor);
            // Only the selected tab shows the icon left of its text. Unselected rows clear it
            // because a recycled holder may still carry it.
            Drawable drawable = ContextCompat.getDrawable(context, ResourceIds.tabSelectedIcon);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            holder.textView.setTextColor(unselectedColor);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        holder.textView.setText(item.fieldName);
        // The position is captured at bind time, and a row rebound elsewhere gets a new listener.
        holder.itemView.setOnClickListener(v ->  {
            selectItem(position, item, v);
        });
    }

    /**
     * A tap on the current tab does nothing, so the listener fires only on a change.
     */
    private void selectItem(int position, FilterSubContent item, View v) {
        if (position == selectedPosition) {
            return;
        }
        if (listener != null) {
            // The listener runs before the flags move, so getSelectedItem during the callback
            // still returns the previous tab.
            listener.onItemClick(v, item);
        }
        // Example: tapping row 2 while row 0 is selected flags item 2, clears item 0, rebinds rows
        // 2 and 0, and stores 2.
        item.isSelect = true;
        notifyItemChanged(position);
        if (selectedPosition != position) {
            data.get(selectedPosition).isSelect = false;
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    @NonNull
    @Override
    public BestSellerTabAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(CommonParams.tabItemLayout, parent, false);
        return new BestSellerTabAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. It neither changes flags nor redraws, so it takes effect through the
     * next setData.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * The list must hold an element at selectedPosition, or get throws. The flag set here is what
     * the first bind shows as selected.
     */
    public void setData(List<FilterSubContent> data) {
        this.data = data;
        this.data.get(selectedPosition).isSelect = true;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, FilterSubContent item);
    }
}
