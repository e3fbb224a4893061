/*
 * Wraps a non-scrolling grid RecyclerView of brand stores, so a caller can show it as one block.
 * The constructor inflates the grid and connects it to a ChooseGridAdapter. bind then loads a
 * store list with a reference set of selected stores and returns the view. onGridViewBind draws
 * each cell's logo and name and marks the cell selected when the reference set holds that store.
 * Selection changes go to the callback passed in through the constructor.
 */
package com.jalsalia.vswxk.adapter.holder

import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import res.YogaContainerComponent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.adapter.ChooseGridAdapter
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore

/**
 * 选择品牌店铺的列表
 *
 */
class SearchFilterBrandChildHolder(maxSelect: Int, spanCount: Int, parent: ViewGroup, inflater: LayoutInflater, onGridChoseChanged: (SearchBrandStore, Boolean, Boolean, ChooseGridAdapter<SearchBrandStore>) -> Boolean) {

    /**
     * The caller's set, held as given and read during each cell bind; it stays null until the
     * first bind.
     */
    private var selectedItems: Set<SearchBrandStore>? = null

    private val gridChoseListener = onGridChoseChanged

    /**
     * Inflated without attaching it to parent; the caller places the view that bind returns.
     */
    private val recyclerView: RecyclerView = inflater.inflate(ResourceIds3.searchFilterBrandGrid, parent, false) as RecyclerView

    /**
     * No folding, no header and no item limit, so every store in the list gets a cell.
     */
    private val gridAdapter = ChooseGridAdapter<SearchBrandStore>(
            foldEnable = false,
            maxGrid = Int.MAX_VALUE,
            showHeaderView = false,
            oneLineGridCount = spanCount,
            layoutGrid = ResourceIds3.searchFilterBrandItem)

    init {
        recyclerView.adapter = gridAdapter

        // Scrolling is turned off in both directions, so the grid never scrolls its own content.
        val lm = object : GridLayoutManager(parent.context, spanCount) {
            override fun canScrollHorizontally(): Boolean = false

            override fun canScrollVertically(): Boolean = false
        }

        recyclerView.layoutManager = lm
        gridAdapter.maxSelect = maxSelect
        gridAdapter.recyclerView = recyclerView

        DensityUtils.scaleViewTreeByColumns(recyclerView, 375, true)
    }

    fun bind(list: List<SearchBrandStore>, refSelects: Set<SearchBrandStore>): RecyclerView {
        selectedItems = refSelects
        // Links the returned view back to this holder.
        recyclerView.tag = this

        gridAdapter.onGridChoseChanged = gridChoseListener
        gridAdapter.onGridViewBind = ::onGridViewBind
        // Cleared first so that selections from an earlier bind do not carry over into the new
        // list.
        gridAdapter.resetSelected()

        gridAdapter.setSelectedGrids(refSelects).update(list)

        return recyclerView
    }

    companion object {

        private val scaledWidth = DensityUtils.getWidthRatio(375)
        private val density = DensityUtils.getDensity()

        /**
         * Item width plus spacing is converted from pixels to dp by dividing by density, then
         * scaled by the 375 width ratio.
         */
        private val itemWidth = DensityUtils.scaleToPx((AndroidUtils.getDimensionPixelSize(YogaContainerComponent.brandItemWidth) + AndroidUtils.getDimensionPixelSize(YogaContainerComponent.brandItemSpace)) / density, scaledWidth)

    }

    private fun onGridViewBind(holder: RecyclerView.ViewHolder, store: SearchBrandStore, b: Boolean): Boolean {
        holder.itemView.run {
            val ivLogo = holder.itemView.findViewById<VipImageView>(ResourceIds2.logoImage)
            val tvName = holder.itemView.findViewById<TextView>(ResourceIds2.nameText)
            // A null or empty logo hides the image view instead of loading anything.
            if (!TextUtils.isEmpty(store.logo)) {
                //设置logo
                FrescoHelper.urlRequest(store.logo)
                        .builder()
                        .fitView(ivLogo)
                        .setMode(3)
                        .build()
                        .into(ivLogo)
                ivLogo.visibility = View.VISIBLE
            } else {
                ivLogo.visibility = View.GONE
            }
            tvName.gravity = Gravity.CENTER
            tvName.text = store.name

            // Selection comes from the reference set given to bind, not from the adapter, and
            // defaults to false before any bind.
            isSelected = selectedItems?.contains(store) ?: false
        }

        return true
    }
}
