/*
 * A RecyclerView adapter that shows advert items in snap (1), grid (2) or horizontal (3) mode,
 * chosen through setShowMode. The mode controls how many items are exposed, which layout new
 * holders inflate, and how a holder binds. setData, setMaxCount and setShowMode each refresh the
 * whole list. A click reports the bound advert and its position to the registered listener, if one
 * is set.
 */
package com.jalsalia.vswxk.rebate.ui.adapter;

import res.Colors;
import res.Ids;
import res.Layouts;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.Advert;

import app.image.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class GridFragmentAdapter extends RecyclerView.Adapter<GridFragmentAdapter.GridViewHolder> {

    /**
     * Caps the item count in snap and horizontal modes; grid mode ignores it.
     */
    private int maxVisibleCount = 4;

    /**
     * Starts in snap mode.
     */
    private int mode = 1;

    private List<Advert> items = new ArrayList<>();

    private int columns;


    /**
     * Copies into the adapter's own list, so later edits to the caller's list have no effect; null
     * just empties it.
     */
    public void setData(List<Advert> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getMaxCount() {
        return maxVisibleCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxVisibleCount = maxCount;
        notifyDataSetChanged();
    }

    /**
     * 1 snap, 2 grid, 3 horizontal.
     */
    public void setShowMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int itemCount = items.size();
        if (isSnapMode() || isHorizontalMode()) {
            // Example: with 6 items and a cap of 4 this returns 4, and with 3 items it returns 3.
            if (itemCount > maxVisibleCount - 1) {
                return maxVisibleCount;
            }
        }
        return itemCount;
    }

    /**
     * Called only when a holder is created, and every holder shares the default view type. Holders
     * built under an earlier mode can therefore be rebound after the mode changes.
     */
    protected int getLayoutId() {
        int layoutId;
        if (isGridMode()) {
            layoutId = Layouts.qltm_adapter_user_grid_fragment_item;
        } else if (useAltLayout) {
            layoutId = Layouts.qltm_adapter_user_grid_fragment_item2;
        } else {
            layoutId = Layouts.qltm_adapter_user_grid_fragment_item3;
        }
        return layoutId;
    }

    public boolean isGridMode() {
        return mode == 2;
    }

    public boolean isHorizontalMode() {
        return mode == 3;
    }

    public boolean isSnapMode() {
        return mode == 1;
    }

    /**
     * Declared before itemWidth and itemMargin because their initializers read it, and field
     * initializers run in textual order.
     */
    private final int screenWidth = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext());
    // Item width is 46/375 of the screen; five items share the width with six equal gaps
    private final int itemWidth = Math.round(46.0f * screenWidth / 375);
    /**
     * Example: a 1080px screen gives itemWidth round(132.48) = 132 and a margin of (1080 - 660) /
     * 6 = 70, and 5×132 + 6×70 = 1080.
     */
    private final int itemMargin = (int) ((screenWidth - 5 * itemWidth) / 6.0f);
    private boolean useAltLayout = false;

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Because getItemCount caps the count, only the first maxVisibleCount items are bound in
        // snap and horizontal modes.
        Advert data = items.get(position);
        holder.initData(data, position);

    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        GridViewHolder viewHolder = new GridViewHolder(itemView);
        // Must run before any bind, because every bind method uses imgItem and tvTitle.
        viewHolder.initView();
        return viewHolder;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Advert entity;
        public VipImageView imgItem;

        public int type = TYPE_ITEM_NORMAL;
        public TextView tvTitle;
        private int position;

        public static final int TYPE_ITEM_NORMAL = 1;
        public static final int TYPE_ITEM_MORE = 2;

        public GridViewHolder(View itemView) {
            super(itemView);

        }

        private void initGridData() {
            tvTitle.setVisibility(View.VISIBLE);
            type = TYPE_ITEM_NORMAL;
            tvTitle.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);
            // The image loads only when the name and URL are both non-empty and the URL passes
            // containsUrl. Otherwise the image view is left as it was, so a reused holder keeps
            // its earlier image.
            if (!AndroidUtils.isEmptyValue(entity.name) && !AndroidUtils.isEmptyValue(entity.imgUrl) && AndroidUtils.containsUrl(entity.imgUrl)) {
                FrescoHelper.urlRequest(entity.imgUrl).into(imgItem);
            }
        }

        private void initHorizontalData() {
            // Sizing applies only in mode 3. The alt layout gets a fixed width and left margin;
            // otherwise, when columns is positive, the width is screen width / columns.
            if (mode == 3) {
                if (useAltLayout) {
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    // The width and left margin are set only when the params support margins; the
                    // image is resized either way.
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) lp).width = itemWidth;
                        ((ViewGroup.MarginLayoutParams) lp).leftMargin = itemMargin;
                    }
                    AndroidUtils.setViewSize(imgItem, itemWidth, itemWidth);
                } else if (columns > 0) {
                    // Splits the current screen width evenly across columns, for example 1080 / 4
                    // = 270px per item.
                    itemView.getLayoutParams().width = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) / columns;
                }
            }
            initSnapData();
        }

        private void initSnapData() {
            if (!TextUtils.isEmpty(entity.fontColor)) {
                // Color.parseColor throws IllegalArgumentException on an unparseable string, and
                // that exception would come out of onBindViewHolder.
                int fontColor = Color.parseColor(entity.fontColor);
                tvTitle.setTextColor(fontColor);
            } else {
                tvTitle.setTextColor(tvTitle.getResources().getColor(Colors.grid_item_title));
            }
            tvTitle.setVisibility(View.VISIBLE);
            type = TYPE_ITEM_NORMAL;
            if (!AndroidUtils.isEmptyValue(entity.name) && !AndroidUtils.isEmptyValue(entity.imgUrl) && AndroidUtils.containsUrl(entity.imgUrl)) {
                FrescoHelper.urlRequest(entity.imgUrl).into(imgItem);
            }
            tvTitle.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);
        }

        public void initData(Advert advert, int position) {
            // A null advert leaves the previous entity and position in place, so a click reports
            // what was bound before.
            if (advert == null) {
                return;
            }
            this.entity = advert;
            this.position = position;
            if (isSnapMode()) {
                initSnapData();
            } else if (isGridMode()) {
                initGridData();
            } else if (3 == mode) {
                initHorizontalData();
            }
        }

        public void initView() {
            imgItem = (VipImageView) itemView.findViewById(Ids.img_item);
            tvTitle = (TextView) itemView.findViewById(Ids.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set. The position is the one captured at bind
            // time.
            if (listener != null) {
                listener.onItemClick(entity, position);
            }
        }

    }

    /**
     * Callback for item clicks, receiving the bound advert and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(Advert item, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
