/*
 * Shows brands under index headings in an expandable list, where each non-empty group expands into
 * one grid child, and keeps the user's chosen brands in mSelectBrands. Grid taps come back through
 * onGridChoseChanged, which enforces maxSelect and forwards accepted changes to
 * onItemChoseChanged. The setters change the selection from outside and refresh the list so the
 * grids rebind against it.
 */
package com.jalsalia.vswxk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.adapter.holder.SearchFilterBrandChildHolder
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.utils.MutPair

class SearchFilterBrandAdapter(
        private val maxSelect: Int = 20,
        private val spanCount: Int = 4,
        hasRecommend: Boolean,
        var groups: List<MutPair<String, List<SearchBrandStore>>>,
        private val onItemChoseChanged: ((SearchBrandStore, Boolean) -> Unit)? = null
) : BaseExpandableListAdapter(), SectionIndexer {
    /**
     * A leading "*" section is added when hasRecommend is true, which shifts every letter's
     * section index up by one.
     */
    private val mSection = if (hasRecommend) "*ABCDEFGHIJKLMNOPQRSTUVWXYZ#" else "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"

    private val sectionArray: Array<String> = Array(mSection.length) { i -> mSection[i].toString() }

    private var inflater: LayoutInflater? = null
    /**
     * used to interface with list view children
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return if (groupPosition >= groups.size)
            null
        else groups[groupPosition].second
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val list = groups[groupPosition].second
        // A recycled view is expected to carry its SearchFilterBrandChildHolder in its tag. In
        // either case the holder is bound to the group's brands and the current selection.
        return if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.context)
            }
            SearchFilterBrandChildHolder(maxSelect, spanCount, parent, inflater!!, this::onGridChoseChanged).bind(list, mSelectBrands)
        } else (convertView.tag as SearchFilterBrandChildHolder)
                .bind(list, mSelectBrands)
    }

    /**
     * Returns whether the grid should apply the change. Unchoosing is accepted whenever
     * choseEnable is true. Choosing is accepted only while fewer than maxSelect brands are
     * selected, e.g. with maxSelect 20 and 20 already selected, a 21st is refused. Every refusal
     * shows the grid adapter's maxSelect in a toast.
     */
    internal fun onGridChoseChanged(item: SearchBrandStore, chose: Boolean,
                                    choseEnable: Boolean, adapter: ChooseGridAdapter<SearchBrandStore>): Boolean {
        if (choseEnable && (!chose || (mSelectBrands.size < maxSelect))) {
            if (chose) {
                mSelectBrands.add(item)
            } else {
                mSelectBrands.remove(item)
            }
            onItemChoseChanged?.invoke(item, chose)
            return true
        }
        ToastUtils.showToast("最多选中" + adapter.maxSelect + "个")
        return false
    }


    /**
     * Kept in insertion order with no duplicates, judged by SearchBrandStore equality.
     * getSelectBrands returns this same set, so changes made through it skip notifyDataSetChanged.
     */
    private val mSelectBrands = LinkedHashSet<SearchBrandStore>()

    fun cleanSelectBrands() {
        if (mSelectBrands.isNotEmpty()) {
            mSelectBrands.clear()
            notifyDataSetChanged()
        }
    }

    // each non-empty group shows a single grid child
    override fun getChildrenCount(groupPosition: Int): Int {
        if (groupPosition >= groups.size) {
            return 0
        }
        return if (groups[groupPosition].second.isNotEmpty()) {
            1
        } else 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        if (groupPosition >= groups.size) {
            return null
        }
        return groups[groupPosition].first
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var mConvertView = convertView
        if (mConvertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.context)
            }
            mConvertView = inflater!!.inflate(R.layout.item_search_filter_brand_group, parent, false)
            // Scaling runs only on freshly inflated views, so recycled ones are not scaled again.
            DensityUtils.scaleViewTreeByColumns(mConvertView, 375, true)
        }
        // set text
        (mConvertView as TextView).text = groups[groupPosition].first
        return mConvertView
    }

    fun getSelectBrands(): MutableSet<SearchBrandStore> = mSelectBrands

    /**
     * set selected brand
     */
    fun setSelectBrand(brandStore: SearchBrandStore): SearchFilterBrandAdapter {
        mSelectBrands.add(brandStore)
        notifyDataSetChanged()
        return this
    }

    /**
     * Adds to the current selection instead of replacing it, and refreshes only when the set is
     * non-empty.
     */
    fun setSelectBrands(set: Set<SearchBrandStore>): SearchFilterBrandAdapter {
        if (set.isNotEmpty()) {
            mSelectBrands.addAll(set)
            notifyDataSetChanged()
        }
        return this
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * sectionIndex must lie within mSection. "#" maps to the last group, which gives -1 when there
     * are no groups. Any other section walks back to the nearest earlier letter that has a group:
     * with groups "A" and "D", "C" returns the "A" group. With no match, the result is 0.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (mSection[sectionIndex] == '#') {
            return groupCount - 1
        }
        var i = sectionIndex
        while (-1 < i) {
            val index = sectionArray[i]
            for (groupPosition in 0 until groupCount) {
                val str = groups[groupPosition].first
                if (str.startsWith(index)) {
                    return groupPosition
                }
            }
            i--
        }
        return 0
    }

    /**
     * Subtracts each group's brand count from position until the result drops to zero or below,
     * then returns that group's index. For example, with sizes 3 and 4 and position 5: 5-3=2, then
     * 2-4=-2, so the result is 1. A position of 0 or less, or one beyond all the counts, gives 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        if (position > 0) {
            var remaining = position
            val size = groups.size
            for (section in 0 until size) {
                remaining -= groups[section].second.size
                if (remaining <= 0) {
                    return section
                }
            }
        }
        return 0
    }

    override fun getSections(): Array<String> {
        return sectionArray
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
