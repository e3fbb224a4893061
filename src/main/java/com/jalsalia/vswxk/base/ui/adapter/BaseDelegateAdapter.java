/*
 * Base section adapter for a vlayout DelegateAdapter. Its item count and emptiness come from
 * itemDataList, and it hands back the layoutHelper field as the section's layout. Each holder's
 * attach and detach are forwarded to that holder's onResume and onPause. Subclasses fill the list,
 * assign layoutHelper and supply holder creation and binding, because the defaults here create no
 * holder and bind nothing.
 */
package com.jalsalia.vswxk.base.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder>{
    protected Context mContext;
    protected List<WrapItemData> itemDataList = new ArrayList<WrapItemData>();
    protected LayoutHelper layoutHelper;

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onResume();
    }


    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onPause();
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Null until a subclass assigns layoutHelper.
        return layoutHelper;
    }

    public boolean isEmpty() {
        return itemDataList.isEmpty();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    /**
     * Empty hook that subclasses can override for teardown.
     */
    public void onDestroy(){}
}
