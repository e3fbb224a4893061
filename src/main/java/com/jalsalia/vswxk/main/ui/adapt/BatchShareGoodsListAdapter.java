/*
 * Lets the user pick up to 40 goods for a batch share. Items arrive through setData or appendData
 * and are drawn by VipProductItemHolder rows. Each row's product click logs a pick event, enforces
 * the cap, toggles the item in selectedItems by targetId and passes the new selection to
 * countListener. allSelected flags and selects the first 40 items, or clears everything. Selection
 * is held twice: in each item's _isSelected flag, which the rows show, and in selectedItems, which
 * callers read.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.ArrayList;
import java.util.List;

public class BatchShareGoodsListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Filled either by toggleSelected, which matches by targetId, or by allSelected, which adds
     * the item objects directly.
     */
    private final List selectedItems = new ArrayList();
    private final Context context;
    private List items;
    /**
     * Optional; when set, it is called with the live selection after each accepted toggle.
     */
    public CountRefreshListener countListener;

    public BatchShareGoodsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Linear scan comparing targetId with TextUtils.equals, under which two null ids also match.
     * The first match is removed; if none is found the item is appended.
     */
    private void toggleSelected(final GoodsListQueryEntity.GoodsListItemVo item) {
        boolean contains = false;
        int i = 0;
        while (i < selectedItems.size()) {
            if (TextUtils.equals(item.targetId,
                    ((GoodsListQueryEntity.GoodsListItemVo) selectedItems.get(i)).targetId)) {
                contains = true;
                break;
            }
            ++i;
        }
        if (contains) {
            selectedItems.remove(i);
        } else {
            selectedItems.add(item);
        }
    }

    public void allSelected(boolean check) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (check) {
            for (int i=0; i<items.size(); ++i) {
                // Caps flagging at 40: with 55 items, indices 0 to 39 are set, and indices 40 to
                // 54 keep whatever flag they had.
                if (i >= 40) {
                    break;
                }
                ((GoodsListQueryEntity.GoodsListItemVo) items.get(i))
                        ._isSelected = true;
            }
        } else {
            for (int i=0; i<items.size(); ++i) {
                ((GoodsListQueryEntity.GoodsListItemVo) items.get(i))
                        ._isSelected = false;
            }
        }
        notifyDataSetChanged();
        if (check) {
            selectedItems.clear();
            // The subList view's elements are copied into selectedItems, so with 55 items the
            // first 40 end up selected.
            if (items.size() > 40) {
                selectedItems.addAll(items.subList(0, 40));
            } else {
                selectedItems.addAll(items);
            }
        } else {
            selectedItems.clear();
        }
    }

    /**
     * The first call adopts the caller's list by reference; later calls append into that same
     * list. With 20 items held and 10 appended, rows 20 to 29 are reported as inserted. Any
     * exception here, such as a null argument or an unmodifiable first list, falls back to a full
     * redraw.
     */
    public void appendData(List items) {
        try {
            int last = 0;
            if (this.items == null) {
                this.items = items;
            } else {
                last = this.items.size();
                this.items.addAll(items);
            }
            notifyItemRangeInserted(last, items.size());
        } catch (Exception ignored) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so callers see later changes and can alter the selection
     * directly.
     */
    public List<GoodsListQueryEntity.GoodsListItemVo> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null or empty list is ignored and the current items stay; selectedItems is never reset
     * here.
     */
    public void setData(List itemList) {
        if (CollectionUtils.isEmpty(itemList)) {
            return;
        }
        this.items = itemList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final GoodsListQueryEntity.GoodsListItemVo item
                = (GoodsListQueryEntity.GoodsListItemVo) items.get(position);
        // Rows built by another holder type are left unbound.
        if (holder instanceof VipProductItemHolder) {
            ((VipProductItemHolder) holder).bindGoodsItem(position, item);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VipProductItemHolder.createWithSource(
                context, parent, new ProductActionListener() {
                    @Override
                    public ProductItemCommonParams getCommonParams() {
                        final ProductItemCommonParams params = new ProductItemCommonParams();
                        params.listType = 6;
                        return params;
                    }

                    @Override
                    public SearchIntentSession getSearchIntentHolder() {
                        return ProductActionHelper.getSearchIntentHolder(this);
                    }

                    @Override
                    public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo item) {
                        // The pick is logged before the cap check, so a refused pick is still
                        // recorded with the item's current flag as status.
                        final JsonObject obj = new JsonObject();
                        obj.addProperty("product_id", item.targetId);
                        obj.addProperty("status", item._isSelected ? "1" : "0");
                        EventTracker.logActivityWithParam("active_weixiangke_batch_share_pick", obj.toString());
                        // With 40 already held and this item flagged as selected, the pick is
                        // refused: a toast is shown, the flag is reset and every row redrawn, and
                        // selectedItems is left unchanged.
                        if (selectedItemsOf(BatchShareGoodsListAdapter.this).size() >= 40 && item._isSelected) {
                            ToastUtils.showLongToast("选满40个了，快去分享吧~");
                            item._isSelected = false;
                            BatchShareGoodsListAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        // Membership by targetId decides whether the item is added or removed; the
                        // _isSelected flag is not consulted here.
                        toggleItem(BatchShareGoodsListAdapter.this, item);
                        BatchShareGoodsListAdapter adapter = BatchShareGoodsListAdapter.this;
                        CountRefreshListener listener = adapter.countListener;
                        if (listener != null) {
                            listener.refreshCount(selectedItemsOf(adapter));
                        }
                    }

                    @Override
                    public void onClickQDAction(int n, QDActionType type, GoodsListQueryEntity.GoodsListItemVo item) {
                        ProductActionHelper.dispatchQDAction(this, n, type, item);
                    }

                    @Override
                    public void onClickShareAction(int n, GoodsListQueryEntity.GoodsListItemVo item) {
                        ProductActionHelper.dispatchProductAction(this, n, item);
                    }
                }, 3, null,
                ItemSourceType.QD
        );
    }

    /**
     * Static accessors that the anonymous listener above uses to reach the adapter's selection.
     */
    static List selectedItemsOf(final BatchShareGoodsListAdapter adapter) {
        return adapter.selectedItems;
    }

    static void toggleItem(final BatchShareGoodsListAdapter bk, final GoodsListQueryEntity.GoodsListItemVo item) {
        bk.toggleSelected(item);
    }

    public interface CountRefreshListener {
        void refreshCount(List items);
    }
}
