/*
 * Horizontal strip of image labels backed by a single SearchHeadImgLabelAdapter, with item spacing
 * scaled to the screen width. Labels render only after setImageLabels runs: its first call
 * installs the layout manager, spacing decoration and adapter, later calls only replace the items,
 * and label clicks are forwarded to the adapter's selection listener.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem
import com.jalsalia.vswxk.promotion.ui.adapt.SearchHeadImgLabelAdapter
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

import device.DeviceInfo

import kotlin.math.roundToInt

class SearchHeadImgLabelMountView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Scale from a 375-wide design, or 700 on wide screens: a 1080 px screen that is not wide
     * gives 2.88, so the spacing values 6 and 12.5 become 17 and 36.
     */
    private val rate = DeviceInfo.getScreenWidth().toFloat() / if (DisplayUtils.isWideScreen(context)) {
        700f
    } else {
        375f
    }
    private val imgLabelAdapter: SearchHeadImgLabelAdapter by lazy { SearchHeadImgLabelAdapter() }

    fun getCurrentItem(position: Int): CategoryLabelItem? {
        // Positions out of range return null instead of throwing.
        return imgLabelAdapter.items.getOrNull(position)
    }

    fun getImageLabels(): List<CategoryLabelItem> {
        return imgLabelAdapter.items
    }

    fun setImageLabels(items: List<CategoryLabelItem>) {
        imgLabelAdapter.items = items
        // Checking for an adapter makes this setup run once, so repeated calls don't stack more
        // decorations.
        if (adapter == null) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HorizontalItemDecorationV2(
                (6 * rate).roundToInt(),
                (rate * 12.5).roundToInt(),
                true,
                true
            ))
            adapter = imgLabelAdapter
        }
    }

    fun setOnImageLabelClick(click: (CategoryLabelItem?) -> Unit) {
        imgLabelAdapter.setOnLabelSelectedListener(click)
    }
}
