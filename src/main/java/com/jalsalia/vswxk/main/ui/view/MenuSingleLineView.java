/*
 * Shows a horizontally scrolling single row of Advert menu items, each one ninth of a width given
 * by the caller. The first bindData call creates the adapter and sets it on the RecyclerView.
 * Later calls reuse that adapter, only recomputing width and offset before swapping in the new
 * list. The adapter passes each item, its position and the shared offset to MenuItemView.setData.
 * expose logs only after setCpProperty has stored params; resetAll drops them and empties the
 * list, so expose does nothing until params are set again.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.ui.util.HomeOperateUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuSingleLineView extends LinearLayout implements HomeOperateUtils.ExposeListener {
    private SingleLineAdapter adapter;
    private LogParams exposeProperty;
    /**
     * Divisor for item width. With totalWidth 1080 each item gets 1080 / 9 = 120 px. Integer
     * division drops the remainder, so 1000 gives 111 px per item and 1 px of the row stays
     * unused.
     */
    private static final int LINE_COUNT = 9;
    private final RecyclerView recyclerView;
    private static class SingleLineAdapter extends RecyclerView.Adapter<SingleLineAdapter.ItemViewHolder> {

        private static class ItemViewHolder extends RecyclerView.ViewHolder {
            final MenuItemView itemView;

            ItemViewHolder(MenuItemView itemView) {
                super(itemView);
                this.itemView = itemView;

            }
        }

        /**
         * Recomputed by configure on every bindData, so it follows the latest totalWidth.
         */
        private int itemWidth;
        /**
         * Passed unchanged to every item's setData along with its position.
         */
        private int itemOffset;
        private List<Advert> items;

        SingleLineAdapter(int offset, int totalWidth) {
            items = new ArrayList<>();
            configure(offset, totalWidth);
        }

        /**
         * Only stores values and does not notify the adapter. Existing views pick up the new width
         * through onBindViewHolder once setData calls notifyDataSetChanged.
         */
        void configure(int offset, int totalWidth) {
            itemOffset = offset;
            itemWidth = totalWidth / LINE_COUNT;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MenuItemView view = new MenuItemView(parent.getContext());
            // Width is set when a holder is created and refreshed on each bind, so holders that
            // already exist pick up the width from configure().
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Calls setLayoutParams only when the width actually differs, which avoids a layout
            // request on every bind. Views without params keep their current width.
            if (lp != null && lp.width != itemWidth) {
                lp.width = itemWidth;
                holder.itemView.setLayoutParams(lp);
            }
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setData(List<Advert> items) {
            // A null list becomes an empty one, so getItemCount and bindItem never touch null. A
            // non-null list is held as the caller's own object, not copied.
            this.items = items == null ? new ArrayList<Advert>() : items;
            notifyDataSetChanged();
        }

        public void bindItem(ItemViewHolder viewHolder, int position) {
            MenuItemView view = viewHolder.itemView;
            // position comes from RecyclerView and stays within 0 to getItemCount() - 1 of the
            // current list.
            Advert item = items.get(position);
            view.setData(item, position, itemOffset);
        }
    }

    public MenuSingleLineView(Context context) {
        this(context, null);
    }

    public MenuSingleLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this LinearLayout, so the RecyclerView is found among this view's own
        // children.
        inflate(context, LayoutIds.menuSingleLineLayout, this);
        recyclerView = findViewById(ViewIds.menuRecyclerView);
        // Horizontal, not reversed: the first advert sits at the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Must run before items show. The adapter is attached only on the first call, and setData
     * always runs last so the width and offset from configure apply to the rebind.
     */
    public void bindData(List<Advert> adverts, int offset, int totalWidth) {
        if (adapter == null) {
            adapter = new SingleLineAdapter(offset, totalWidth);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.configure(offset, totalWidth);
        }
        adapter.setData(adverts);
    }

    @Override
    public void expose() {
        // Without params from setCpProperty nothing is logged; resetAll returns the view to that
        // state.
        if (exposeProperty == null)
            return;
        EventTracker.logActivityWithParam("active_weixiangke_module_nav_expose", exposeProperty);
    }

    /**
     * Keeps the adapter attached and only empties it, so a later bindData reuses it through
     * configure.
     */
    public void resetAll() {
        this.exposeProperty = null;
        if (adapter != null) {
            // clear items
            adapter.setData(new ArrayList<Advert>());
        }
    }

    public void setCpProperty(LogParams property) {
        this.exposeProperty = property;
    }
}
