/*
 * vlayout delegate that always shows exactly one comment-title row in a linear layout, built by
 * GoodsDetailCommentTitleHolder and bound to itemData.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailCommentTitleHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/*
* 商品详情页评论标题adapterV2
* */
public class GoodsDetailCommentTitleAdapterV2 extends BaseDelegateAdapter {
    private WrapItemData itemData;
    @Override
    public int getItemViewType(int position) {
        // Falls back to type 8 while itemData is null; otherwise it uses the item's own type.
        return itemData == null ? 8 : itemData.itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // itemData may be null here, and the holder receives it unchanged.
        holder.onBindViewHolder(position, itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsDetailCommentTitleHolder(mContext, parent);
    }

    @Override
    public int getItemCount() {
        // There is always one row, whether or not itemData is set.
        return 1;
    }

    @Override
    public void onDestroy() {

    }
}
