/*
 * Reacts to the mix stream's sort and filter bar. Filter taps scroll the home screen to the top.
 * Sort and filter changes store the new request field as JSON, show a progress dialog, refresh the
 * fragment's data and send a trigger event.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.text.TextUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.main.ui.view.SortFilterViewHelper

/**
 * 筛选回调
 */
class MixStreamFilterListener(private val fragment: MixStreamFragment) :
    SortFilterView.OnSortFilterSelectedListener {
    override fun onFilterTriggered() {
        // Returns early when the fragment is detached. The host must be a MainActivity, otherwise
        // the cast throws.
        if (fragment.activity == null) return
        val homeFragment = (fragment.activity as MainActivity?)?.homeFragment
        homeFragment?.scrollToTopWhenFilterClick()
    }

    override fun onCustomTabSelected(title: String?) {
        SortFilterViewHelper.bindSortFilterTitle(this, title)
    }

    override fun onSortChanged(sortField: SortField) {
        // A sort value of 0 maps to an empty string, so the default sort is stored as an empty
        // request field.
        val sortFieldStr = if (sortField.sort == 0) {
            ""
        } else {
            JsonUtils.toJson(sortField)
        }

        // Refreshes only when the serialized sort differs from the stored one, but the sort
        // trigger event below is sent on every call, even for a repeated choice.
        if (!TextUtils.equals(sortFieldStr, fragment.mRequestSortField)) {
            fragment.mRequestSortField = sortFieldStr
            ProgressDialogHelper.showDialog(fragment.fragmentActivity)
            fragment.refreshData()
        }
        val filterId = sortField.fieldName
        val filterValue = sortField.sortValue.toString()
        fragment.sendSortTrig(filterId, filterValue)
    }

    /**
     * Unlike sorting, a filter change always refreshes, with no equality check. A null content is
     * still serialized and stored, but sends no trigger event.
     */
    override fun onFilterChanged(content: RqeuestFilteContent?) {
        fragment.mRequestFilterField = JsonUtils.toJson(content)
        if (content != null) {
            fragment.sendFilterTrig(content.filterType, content.fieldValue)
        }
        ProgressDialogHelper.showDialog(fragment.fragmentActivity)
        fragment.refreshData()
    }
}
