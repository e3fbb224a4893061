/*
 * Backs a list of goods in which the user picks items. Each row is a VipProductItemHolder, and a
 * product click goes through the listener built in onCreateViewHolder. That listener ignores goods
 * with a non-empty statusName, enforces maxCount, toggles the goods in selectedItems by targetId
 * and reports the list to refreshCountListener. allSelected rebuilds selectedItems from dataList
 * in one pass. dataList starts null, so setData with a non-empty list must come before appendData.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.ArrayList;
import java.util.List;

public class ImportQDAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Null until setData receives a non-empty list; getItemCount reports 0 meanwhile.
     */
    private List dataList;
    /**
     * Holds the same GoodsListItemVo objects that dataList holds, matched by targetId;
     * getSelectedItems and refreshCount hand out this live list, not a copy.
     */
    private final List selectedItems = new ArrayList();
    public RefreshCountListener refreshCountListener;
    /**
     * Upper bound on the size of selectedItems; at its default of 0, allSelected selects no row.
     */
    public int maxCount;

    /**
     * 刷新商品总数的通知
     */
    public interface RefreshCountListener {
        void refreshCount(List selectedItems);
    }

    public ImportQDAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes the first selected entry whose targetId equals the goods' targetId, or appends the
     * goods if none matches. TextUtils.equals treats two null ids as equal. Only the list changes
     * here, never the goods' _isSelected flag.
     */
    private void toggleSelection(GoodsListItemVo goods) {
        //toggle  二次点击取消
        boolean isExist = false;
        int position = 0;

        for (int i = 0; i < selectedItems.size(); i++) {
            if (TextUtils.equals(goods.targetId, ((GoodsListItemVo) selectedItems.get(i)).targetId)) {
                isExist = true;
                position = i;
                break;
            }
        }

        if (isExist) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(goods);
        }
    }

    /**
     * 全选或取消全选
     */
    public void allSelected(boolean isSelected) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // Select-all flags the valid rows, up to maxCount, and copies them into selectedItems, in
        // order. It does not call refreshCountListener, so callers must update the count themselves.
        selectedItems.clear();
        for (int i = 0; i < dataList.size(); i++) {
            GoodsListItemVo goods = (GoodsListItemVo) dataList.get(i);
            // For example, with maxCount 2 and rows [valid, has statusName, valid, valid], rows 0
            // and 2 are selected and copied, while rows 1 and 3 end with the flag cleared.
            goods._isSelected = isSelected && TextUtils.isEmpty(goods.statusName) && selectedItems.size() < maxCount;
            if (goods._isSelected) {
                selectedItems.add(goods);
            }
        }
        notifyDataSetChanged();
    }

    public void appendData(List goodsList) {
        // Appends in place to the list object last passed to setData, so the caller's list grows
        // as well.
        dataList.addAll(goodsList);
        notifyDataSetChanged();
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public List getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * A null or empty list is ignored and the current rows stay shown.
     */
    public void setData(List dataList) {
        if (!CollectionUtils.isEmpty(dataList)) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        GoodsListItemVo goodsDetail = (GoodsListItemVo) dataList.get(position);
        // Holders of any other type are left unbound.
        if (holder instanceof VipProductItemHolder) {
            ((VipProductItemHolder) holder).bindGoodsItem(position, goodsDetail);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each created holder gets its own listener, and all of them read and write this adapter's
        // selectedItems and maxCount.
        return VipProductItemHolder.createWithSource(this.context, parent, new ProductActionListener() {
            @Override
            public ProductItemCommonParams getCommonParams() {
                ProductItemCommonParams commonParams = new ProductItemCommonParams();
                commonParams.listType = 0x6;
                return commonParams;
            }

            @Override
            public SearchIntentSession getSearchIntentHolder() {
                return ProductActionHelper.getSearchIntentHolder(this);
            }

            @Override
            public void onClickProductAction(int position, GoodsListItemVo goodsItem) {
                if (!TextUtils.isEmpty(goodsItem.statusName)) {
                    //失效商品不处理点击事件
                    goodsItem._isSelected = false;
                    notifyDataSetChanged();
                    return;
                }
                // If selectedItems already holds maxCount goods and this goods is flagged
                // selected, the flag is cleared and nothing is toggled or reported.
                if (selectedItems.size() >= maxCount && goodsItem._isSelected) {
                    //添加数量不能超过上限
                    ToastUtils.showLongToast("添加商品数已超过" + maxCount + "，请重新选择");
                    //保留之前的选中状态
                    goodsItem._isSelected = false;
                    notifyDataSetChanged();
                    return;
                }
                // Only a click that reaches the toggle notifies refreshCountListener and logs the
                // pick event.
                toggleSelection(goodsItem);
                if (refreshCountListener != null) {
                    refreshCountListener.refreshCount(selectedItems);
                }
                EventTracker.logActivity("active_weixiangke_qd_upload_pick");
            }

            @Override
            public void onClickShareAction(int position, GoodsListItemVo goodsItem) {
                ProductActionHelper.dispatchProductAction(this, position, goodsItem);
            }

            @Override
            public void onClickQDAction(int position, QDActionType qdActionType, GoodsListItemVo goods) {
                ProductActionHelper.dispatchQDAction(this, position, qdActionType, goods);
            }


        }, 1, null, ItemSourceType.QD);
    }

}
