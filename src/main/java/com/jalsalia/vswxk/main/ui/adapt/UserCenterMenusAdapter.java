/*
 * Delegate adapter for a vlayout page that shows one menus row in a linear layout and binds it to
 * UserCenterMenusHolder. Setting the item data refreshes the row right away.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.ui.holder.UserCenterMenusHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class UserCenterMenusAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;

    public UserCenterMenusAdapter(Context context) {
        this.mContext = context;
    }
    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
        // Refreshes at once so the single row rebinds with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Null data falls back to view type 2, which keeps it apart from the header adapter's
        // default of 1.
        return itemData == null ? 2 : itemData.itemType;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, even when itemData is null.
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position, itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserCenterMenusHolder(mContext, parent);
    }
}
