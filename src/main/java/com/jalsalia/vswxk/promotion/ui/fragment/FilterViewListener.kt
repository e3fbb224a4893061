/*
 * Feeds sort and filter choices from the sort-filter view into the fragment's request fields and
 * then reloads the list. A sort change reloads only when its serialized form differs from the
 * stored one. A filter change always reloads. Before each reload a progress dialog is shown and a
 * tracking event is sent to the fragment.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.text.TextUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.main.ui.view.SortFilterViewHelper

class FilterViewListener(val fragment: DiscoveryRecommendGoodsListFragment) : SortFilterView.OnSortFilterSelectedListener {

    override fun onFilterTriggered() {
        // Stops when the fragment is detached; after that, scrolling to the top happens only when
        // the host is a MainActivity.
        fragment.activity?:return
        val activity = fragment.activity as? MainActivity?
        activity?.homeFragment?.scrollToTopWhenFilterClick()
    }

    override fun onCustomTabSelected(cursor: String) {
        SortFilterViewHelper.bindSortFilterTitle(this, cursor)
    }

    override fun onSortChanged(sf: SortField) {
        // A sort of 0 is stored as an empty string, so moving back to it from any other sort
        // compares unequal and triggers one reload.
        val sortField = if (sf.sort == 0) "" else JsonUtils.toJson(sf)
        if (!TextUtils.equals(sortField, fragment.mRequestSortField)) {
            fragment.mRequestSortField = sortField
            ProgressDialogHelper.showDialog(fragment.fragmentActivity)
            fragment.refreshData()
        }
        //排序埋点
        val fieldName = sf.fieldName
        val sortValue = sf.sortValue
        // The sort tracking event is sent even when the sort is unchanged and no reload happened.
        fragment.sendSortTrig(fieldName, sortValue.toString())
    }

    override fun onFilterChanged(content: RqeuestFilteContent?) {
        fragment.mRequestFilterField = JsonUtils.toJson(content)
        content?.run {
            fragment.sendFilterTrig(filterType, fieldValue)
        }
        ProgressDialogHelper.showDialog(fragment.fragmentActivity)
        fragment.refreshData()
    }
}
