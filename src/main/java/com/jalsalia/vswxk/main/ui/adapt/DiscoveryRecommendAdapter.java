/*
 * Backs a RecyclerView with a mixed list of goods and coupon entries. getItemViewType maps each
 * item by its runtime class to type 1 (goods) or 2 (coupon), and onCreateViewHolder turns that
 * type into a holder: a factory-built product view for 1, a coupon holder for 2, and an empty
 * placeholder holder for anything else. onBindViewHolder hands the item, its position and the
 * current ad code to that holder. Data comes in through setData, which replaces the list, or
 * appendData, which extends it. gridMode is read only when holders are created, and adCode on
 * every bind.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.DRCouponItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder;
import com.jalsalia.vswxk.main.ui.holder.DRCouponViewHolder;
import com.jalsalia.vswxk.main.ui.holder.DRGoodsViewHolder;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.productitem.ProductItemViewFactory;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.ui.adapt.DiscoveryRecommendEmptyViewHolder;

import java.util.List;

public class DiscoveryRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List items;

    private String adCode;
    private boolean gridMode;

    public DiscoveryRecommendAdapter(Context context) {
        this.context = context;
        // The inflater comes from the application context, not from the context passed in; only
        // coupon holders receive it.
        this.inflater = LayoutInflater.from(BaseApplication.getAppContext());
    }

    /**
     * A null item fails both instanceof checks, so it yields -1 just like an unrecognised
     * subclass.
     */
    private int resolveViewType(AbsMixStreamItem item) {
        int type = -1;
        if (item instanceof MixStreamGoodsItem) {
            type = 1;
        } else if (item instanceof DRCouponItem) {
            type = 2;
        }
        return type;
    }

    /**
     * The first call adopts b itself, so later appends add to the caller's list. b must not be
     * null. With 5 old and 3 new items, pos is 5 and positions 5 to 7 are reported inserted.
     */
    public void appendData(List b) {
        int pos = 0;
        if (items == null) {
            items = b;
        } else {
            // The new items start right after the old ones, at 0 when the current list is empty.
            pos = items.size();
            items.addAll(b);
        }
        notifyItemRangeInserted(pos, b.size());
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setGridMode(boolean grid) {
        this.gridMode = grid;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Stays 0 whenever CollectionUtils reports the list empty, so position i is never read in
        // that case.
        int viewType = 0;
        if (!CollectionUtils.isEmpty(items)) {
            AbsMixStreamItem item = (AbsMixStreamItem) items.get(i);
            viewType = resolveViewType(item);
            // Unknown item classes throw, with the class name in the message, only while the app
            // context's isSlowImageEnabled flag is on. Otherwise they fall back to type 0, which
            // onCreateViewHolder turns into the empty placeholder holder.
            if (viewType == -1) {
                if (AppContext.getInstance().isSlowImageEnabled()) {
                    throw new IllegalArgumentException("unknown type(" + item.getClass().getSimpleName() + ")");
                }
                viewType = 0;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder full, int i) {
        // Every holder this adapter creates, including the empty placeholder, is an
        // AbsMixStreamViewHolder. The ad code is pushed on every bind, so setAdCode reaches rows
        // bound after the call.
        if (full instanceof AbsMixStreamViewHolder) {
            AbsMixStreamItem item = (AbsMixStreamItem) items.get(i);
            ((AbsMixStreamViewHolder) full).onBindView(item, i, full.itemView);
            ((AbsMixStreamViewHolder) full).setAdCode(adCode);
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0 regardless of position.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup full, int i) {
        // Stays null for any type other than 1 or 2, and for type 1 when the factory returns null;
        // both cases end in the placeholder below.
        AbsMixStreamViewHolder holder = null;
        switch (i) {
            case 1:
                // The listener marks items as list type 3 and records product clicks with
                // ProductContextProvider. It delegates QD actions to ProductActionHelper, and for
                // shares it dispatches first and then records the share click. The layout argument
                // is 3 in grid mode and 1 otherwise, fixed when the holder is created.
                IProductItemView productItemView = ProductItemViewFactory.create(context, full, new ProductActionListener() {
                    @Override
                    public ProductItemCommonParams getCommonParams() {
                        ProductItemCommonParams itemCommonParams = new ProductItemCommonParams();
                        itemCommonParams.listType = 3;
                        return itemCommonParams;
                    }

                    @Override
                    public SearchIntentSession getSearchIntentHolder() {
                        return ProductActionHelper.getSearchIntentHolder(this);
                    }

                    @Override
                    public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo data) {
                        ProductContextProvider.INSTANCE.updateProductClick(data._contextId, data.targetId);
                    }

                    @Override
                    public void onClickQDAction(int position, QDActionType actionType, GoodsListQueryEntity.GoodsListItemVo data) {
                        ProductActionHelper.dispatchQDAction(this, position, actionType, data);
                    }

                    @Override
                    public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo data) {
                        ProductActionHelper.dispatchProductAction(this, position, data);

                        ProductContextProvider.INSTANCE.updateShareClick(data._contextId, data.targetId);
                    }
                }, gridMode ? 3 : 1, null);
                if (productItemView != null) {
                    holder = new DRGoodsViewHolder(context, productItemView);
                }
                break;
            case 2:
                holder = new DRCouponViewHolder(context, full, inflater);
                break;
        }
        if (holder == null) {
            // The placeholder wraps a bare TextView, so unknown or unbuildable rows still get a
            // holder instead of null.
            holder = new DiscoveryRecommendEmptyViewHolder(context, new TextView(context));
        }
        // Every holder, whatever its type, gets the adapter's context before being returned.
        holder.setContext(context);
        return holder;
    }

    /**
     * A null or empty list is ignored and the current items stay on screen. A non-empty list is
     * adopted by reference and the whole list is redrawn.
     */
    public void setData(List b) {
        if (!CollectionUtils.isEmpty(b)) {
            items = b;
            notifyDataSetChanged();
        }
    }
}
