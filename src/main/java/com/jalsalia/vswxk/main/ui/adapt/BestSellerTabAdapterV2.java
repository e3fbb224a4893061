/*
 * Shows ranking tabs built from RankListEntity.RankingContent items. The chosen tab is marked by a
 * color and a stroke that thickens its glyphs. The selection lives in selectedPosition and in each
 * item's isSelect flag, and binding reads only the flag. setData flags the item at
 * selectedPosition. A tap goes through selectItem, which calls the listener, moves the flag and
 * redraws only the two affected rows.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import res2.CommonParams;
import res2.ImageComponent;
import app.res3.DimenRes;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.RankListEntity;

import java.util.List;

public class BestSellerTabAdapterV2 extends RecyclerView.Adapter<BestSellerTabAdapterV2.ViewHolder> {
    private List<RankListEntity.RankingContent> data;
    private OnItemClickListener listener;
    /**
     * Starts at the first tab. setSelectedPosition changes it without touching flags or redrawing.
     */
    private int selectedPosition = 0;
    private final int selectedColor = BaseApplication.getAppContext().getResources().getColor(DimenRes.rankTabTextSelected);
    private final int unselectedColor = BaseApplication.getAppContext().getResources().getColor(ColorRes.rankTabTextNormal);

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Null when the list is null or empty, or when the index is at or beyond its size.
     */
    public RankListEntity.RankingContent getSelectedItem() {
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

        /**
         * Styling is fixed once per holder: 15sp text and no compound icons. The fill-and-stroke
         * paint style makes a non-zero stroke width draw thicker letters.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(ImageComponent.tabText);
            textView.setTextSize(15.0F);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // 6dp horizontal and 10dp vertical padding, converted to pixels for the current
            // screen.
            textView.setPadding(ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(10));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BestSellerTabAdapterV2.ViewHolder holder, int position) {
        final RankListEntity.RankingContent item = data.get(position);
        holder.itemView.setSelected(item.isSelect);
        if (item.isSelect) {
            holder.textView.setTextColor(selectedColor);
            // A 0.8px stroke gives the selected label a bold look. Unselected rows reset it to 0
            // because holders are reused across positions.
            holder.textView.getPaint().setStrokeWidth(0.8f);
        } else {
            holder.textView.setTextColor(unselectedColor);
            holder.textView.getPaint().setStrokeWidth(0);
        }
        holder.textView.setText(item.name);
        // The position is captured when the row is bound, and each rebind installs a fresh
        // listener.
        holder.itemView.setOnClickListener(v ->  {
            selectItem(position, item, v);
        });
    }

    /**
     * Taps on the current tab are ignored. Otherwise the listener sees the new item before any
     * selection state changes.
     */
    private void selectItem(int position, RankListEntity.RankingContent item, View v) {
        if (position == selectedPosition) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(v, item);
        }
        // Example: with tab 1 selected, tapping tab 4 flags item 4, clears item 1, rebinds rows 4
        // and 1, and stores 4.
        item.isSelect = true;
        notifyItemChanged(position);
        if (selectedPosition != position) {
            data.get(selectedPosition).isSelect = false;
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public BestSellerTabAdapterV2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(CommonParams.tabItemLayout, parent, false);
        return new BestSellerTabAdapterV2.ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Needs an element at selectedPosition. The flag set here marks the initial selection for the
     * first bind.
     */
    public void setData(List<RankListEntity.RankingContent> data) {
        this.data = data;
        this.data.get(selectedPosition).isSelect = true;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RankListEntity.RankingContent item);
    }
}
