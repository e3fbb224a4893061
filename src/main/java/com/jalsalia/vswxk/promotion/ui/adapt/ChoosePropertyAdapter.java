/*
 * Adapter for choosing product property items on the multi-choose base. Each item's name is its
 * label and its id is its unique ID. A "common" flag, fixed at construction, decides what is shown
 * while the list is collapsed.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;

import com.jalsalia.vswxk.main.model.entity.ProductProperty;

public class ChoosePropertyAdapter extends MultiChooseAdapter<ProductProperty.Item> {
    private boolean mIsCommon = false;

    public ChoosePropertyAdapter(Context context) {
        super(context);
    }

    public ChoosePropertyAdapter(Context context, boolean isCommon) {
        super(context);
        mIsCommon = isCommon;
    }

    public boolean isCommon() {
        return mIsCommon;
    }

    @Override
    public String getItemName(int position) {
        return getItem(position).name;
    }

    @Override
    public String getUniqueId(ProductProperty.Item item) {
        return item.id;
    }

    @Override
    public int getCount() {
        boolean filterFloatingSwitch = true;
        if (filterFloatingSwitch) {
            // Counts follow expand and the common flag. Expanded shows every item. Collapsed shows
            // up to six items for a common adapter and none for any other. Example: with 10 items
            // collapsed, a common adapter gives 6 and any other gives 0.
            if (mAllItems == null) {
                return 0;
            } else if (mAllItems.size() <= TWO_ROWS) {
                if (expand) {
                    return mAllItems.size();
                } else if (mIsCommon) {
                    return mAllItems.size();
                } else {
                    return 0;
                }
            } else if (expand) {
                return mAllItems.size();
            } else {
                if (mIsCommon) {
                    return TWO_ROWS;
                } else {
                    return 0;
                }

            }
        } else {
            if (mAllItems == null) {
                return 0;
            } else if (mAllItems.size() <= TWO_ROWS) {
                return mAllItems.size();
            } else if (expand) {
                return mAllItems.size();
            } else {
                return TWO_ROWS;
            }
        }

    }
}
