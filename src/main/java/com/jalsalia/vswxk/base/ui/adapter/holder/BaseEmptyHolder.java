/*
 * A view holder whose item view is a bare TextView; binding does nothing, so every item it shows
 * stays as that blank view.
 */
package com.jalsalia.vswxk.base.ui.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class BaseEmptyHolder extends BaseViewHolder {

    public BaseEmptyHolder(Context context) {
        super(new TextView(context));
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData itemData) {

    }

}
