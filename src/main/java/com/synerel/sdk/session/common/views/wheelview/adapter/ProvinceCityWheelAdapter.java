/*
 * Supplies wheel items from a plain list set by setItems; with no list the count is 0 and getItem
 * returns null, and each element is cast to CharSequence.
 */
package com.synerel.sdk.session.common.views.wheelview.adapter;

import android.content.Context;

import java.util.List;

import wheeladapter.ItemPanel;

public class ProvinceCityWheelAdapter extends ItemPanel {
    private List items;

    public ProvinceCityWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected CharSequence getItem(int index) {
        return (items != null)?(CharSequence)items.get(index): null;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
