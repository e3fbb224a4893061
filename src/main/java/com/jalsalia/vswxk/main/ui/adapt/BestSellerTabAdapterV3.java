/*
 * Shows ranking tabs where the selected one is drawn larger and in a highlight color. Selection
 * lives only in selectedPosition; items' isSelect flags are not read. onBindViewHolder compares
 * each row's position with that index. setSelectedPosition redraws the whole list, so the index
 * can be set before or after setData. A tap calls the listener and then moves the selection
 * through setSelectedPosition.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import res2.CommonParams;
import res2.ImageComponent;
import app.res3.DimenRes;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.model.entity.RankListEntity;

import java.util.List;

public class BestSellerTabAdapterV3 extends RecyclerView.Adapter<BestSellerTabAdapterV3.ViewHolder> {
    private List<RankListEntity.RankingContent> data;
    private OnItemClickListener listener;
    private int selectedPosition = 0;
    private final int selectedColor = BaseApplication.getAppContext().getResources().getColor(DimenRes.rankTabTextHighlighted);
    private final int unselectedColor = BaseApplication.getAppContext().getResources().getColor(ColorRes.rankTabTextDimmed);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(ImageComponent.tabText);
            // Base size of 15sp. Binding then overrides it per row with 15dp or 13dp.
            textView.setTextSize(15.0F);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BestSellerTabAdapterV3.ViewHolder holder, int position) {
        final RankListEntity.RankingContent item = data.get(position);
        // The selected state is worked out from the index on every bind, so recycled holders need
        // no per-item flag.
        holder.itemView.setSelected(selectedPosition == position);
        if (selectedPosition == position) {
            // Selected tabs use 15dp text and others 13dp, so the selection differs in size as
            // well as color.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.textView.setTextColor(selectedColor);
        } else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.textView.setTextColor(unselectedColor);
        }
        holder.textView.setText(item.name);
        holder.itemView.setOnClickListener(v ->  {
            selectItem(position, item, v);
        });
    }

    /**
     * The current tab is ignored. The listener runs before setSelectedPosition, so getSelectedItem
     * during the callback still returns the old tab.
     */
    private void selectItem(int position, RankListEntity.RankingContent item, View v) {
        if (position == selectedPosition) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(v, item);
        }
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public BestSellerTabAdapterV3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(CommonParams.rankTabItemLayout, parent, false);
        return new BestSellerTabAdapterV3.ViewHolder(view);
    }

    /**
     * Rebinds every row, because both the old and the new selected rows must change their look.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the current index. If the new list is shorter, getSelectedItem returns null until the
     * index is reset.
     */
    public void setData(List<RankListEntity.RankingContent> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference.
     */
    public List<RankListEntity.RankingContent> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Null while there is no data or the selection lies outside it.
     */
    public RankListEntity.RankingContent getSelectedItem() {
        // Checks both bounds, so a negative index or one past the end gives null instead of
        // throwing.
        if (data == null || selectedPosition < 0 || selectedPosition >= data.size()) {
            return null;
        }
        return data.get(selectedPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RankListEntity.RankingContent item);
    }
}
