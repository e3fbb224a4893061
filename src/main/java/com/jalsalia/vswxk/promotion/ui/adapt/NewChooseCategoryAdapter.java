/*
 * Single-choice category adapter on the multi-choose base: the limit is one, no toast is shown and
 * no first item is preselected. Display text comes from a callback, and a category can also be
 * selected in code by its id.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;

import com.synerel.sdk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.model.entity.SmallCategory;

public class NewChooseCategoryAdapter extends MultiChooseAdapter<SmallCategory> {
    private ICategoryCallback mCallback;
    public NewChooseCategoryAdapter(Context context, ICategoryCallback callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        setMaxChooseNum(MultiChooseAdapter.SINGLE_SELECT); // 目前单选
        setShowTips(false);
        setDefaultChooseFirstItem(false);
    }

    // 跳转查询到带cateid的商品可以选中
    public void chooseItemByCateId(String id) {
        for (SmallCategory item : mAllItems) {
            // Only the first item with a matching id is handled. An id that StringUtils.isNull
            // flags matches nothing, so the call only refreshes the view.
            if (!StringUtils.isNull(id) && id.equals(item.id)) {
                // Already the single choice: chooseItem would toggle it off. A different choice is
                // cleared by the chooseItem override.
                if (getMaxChooseNum() == MultiChooseAdapter.SINGLE_SELECT
                        && !getChosenItems().isEmpty() && getChosenItems().get(0) == item) {
                    break;
                }
                chooseItem(mAllItems.indexOf(item));
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void chooseItem(int position) {
        if (getMaxChooseNum() == MultiChooseAdapter.SINGLE_SELECT) {
            // Tapping a different item first clears the live selection, so the base class adds it
            // instead of refusing it at the limit of one. Example: with {A} chosen, tapping B
            // gives {B}, and tapping A again removes A, leaving none.
            if (!getChosenItems().isEmpty() && getChosenItems().get(0) != getItem(position)) {
                getChosenItems().clear();
            }
        }
        super.chooseItem(position);
    }

    public void clearChosenItems(){
        // getChosenItems returns the stored list, so clearing it empties the adapter's selection.
        getChosenItems().clear();
        notifyDataSetChanged();
    }

    @Override
    public String getItemName(int position) {
        return mCallback != null ? mCallback.getDisplayText(getItem(position)) : "";
    }

    @Override
    public String getUniqueId(SmallCategory item) {
        return item.id;
    }

    public interface ICategoryCallback {
        String getDisplayText(SmallCategory smallCategory);
    }
}
