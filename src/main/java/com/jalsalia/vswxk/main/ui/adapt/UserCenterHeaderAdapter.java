/*
 * Delegate adapter for a vlayout page that always shows exactly one header row in a linear layout.
 * The caller sets the wrapped item data, and the adapter passes it with the position to
 * UserCenterHeaderHolder on bind. The check-in listener given to the constructor goes to each
 * holder it creates.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.ui.holder.UserCenterHeaderHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class UserCenterHeaderAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;
    private OnCheckInListener listener;
    public interface OnCheckInListener {
        void onGoCheckInAction();
    }


    /**
     * Points to the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    UserCenterHeaderHolder holder;

    public UserCenterHeaderAdapter(Context mContext, OnCheckInListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * No notify call here, so new data shows only on the next bind or after the caller refreshes
     * the adapter.
     */
    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public int getItemViewType(int position) {
        // With no item data set yet, the view type falls back to 1; otherwise the data's own
        // itemType is used.
        return itemData == null ? 1 : itemData.itemType;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // itemData may still be null at bind time if setItemData was never called.
        holder.onBindViewHolder(position, itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holder = new UserCenterHeaderHolder(mContext, parent,listener);
    }
}
