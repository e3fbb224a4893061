/*
 * Builds a row of selectable text chips from a SecondFieldConfig and reports the chosen
 * SecondFieldParam to a listener. The constructor builds the entry list, then places the
 * container, then creates the chips, and this order matters because the last two steps size
 * themselves from the list length. Up to 4 entries share one full-width row; more entries go into
 * a horizontal scroll view at natural width. The selection is held as a fieldValue string that
 * starts at "all", and styling compares each chip's tagged param against it.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.SecondFieldConfig
import com.jalsalia.vswxk.main.model.entity.SecondFieldParam

/**
 * 二级筛选条：首项为「综合」，其后为 [SecondFieldConfig.filterList] 中的条目（保持原顺序）。
 * 点选后回调 [OnSecondFieldSelectedListener]。
 */
@SuppressLint("ViewConstructor")
class SecondFieldFilterView(
    context: Context,
    private val secondFieldConfig: SecondFieldConfig?
) : FrameLayout(context) {

    interface OnSecondFieldSelectedListener {
        fun onSecondFieldSelected(secondFieldParam: SecondFieldParam)
    }

    private var listener: OnSecondFieldSelectedListener? = null

    /** 展示用：第一项为综合，其余为接口 `filterList` */
    private val displayParamList = mutableListOf<SecondFieldParam>()
    /**
     * Starts at "all", so the first chip is drawn selected before any tap, and the listener is not
     * called for it.
     */
    private var selectedFieldValue = SECOND_FIELD_ALL

    /** Chip 行容器；不超过 4 个 chip 时一行铺满，否则横向滑动+自然宽度 */
    private val chipContainer: LinearLayout

    init {
        // Inflated without attaching so that mountChipContainer can place it either directly or
        // inside a scroll view.
        chipContainer = LayoutInflater.from(context).inflate(R.layout.layout_second_field_filter, this, false) as LinearLayout
        buildDisplayList()
        mountChipContainer()
        refreshChips()
    }

    /** 拼出条目：综合(all) + 接口 filterList */
    private fun buildDisplayList() {
        // The first entry is always added, even for a null config, so the row has at least one
        // chip; its filterType is null in that case.
        displayParamList.clear()
        displayParamList.add(
            SecondFieldParam().apply {
                filterType = secondFieldConfig?.filterType
                fieldNameDesc = "综合"
                fieldValue = SECOND_FIELD_ALL
            }
        )
        val list = secondFieldConfig?.filterList ?: return
        if (list.isEmpty()) return

        // Skips null items and items with an empty name or value. The rest are copied into new
        // params that carry the config's filterType, not the item's own. For example, three items
        // where one has a blank name give four entries.
        list.forEach { item ->
            if (item == null || TextUtils.isEmpty(item.fieldNameDesc) || TextUtils.isEmpty(item.fieldValue)) {
                return@forEach
            }
            displayParamList.add(
                SecondFieldParam().apply {
                    filterType = secondFieldConfig?.filterType
                    fieldNameDesc = item.fieldNameDesc
                    fieldValue = item.fieldValue
                }
            )
        }
    }

    /**
     * isEvenWidth picks the horizontal padding, 4dp for the weighted one-row layout and 12dp for
     * natural width in the scroll layout; vertical padding is 4dp and the minimum height is 28dp.
     */
    private fun createChipView(param: SecondFieldParam, isEvenWidth: Boolean = false): TextView {
        return TextView(context).apply {
            text = param.fieldNameDesc
            // The param is stored in the tag, and both the click handler and updateChipStyle read
            // it back from there.
            tag = param
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setHorizontallyScrolling(false)
            setSingleLine(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            val hPad = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (isEvenWidth) 4f else 12f,
                resources.displayMetrics
            ).toInt()
            val vPad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
            setPadding(hPad, vPad, hPad, vPad)
            minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.displayMetrics).toInt()
            setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    val p = v.tag as? SecondFieldParam ?: return
                    val value = p.fieldValue ?: ""
                    // Tapping the chip that is already selected does nothing, so the listener
                    // fires only on a change; an absent value is compared as an empty string.
                    if (TextUtils.equals(selectedFieldValue, value)) return
                    selectedFieldValue = value
                    updateChipStyle()
                    this@SecondFieldFilterView.listener?.onSecondFieldSelected(p)
                }
            })
        }
    }

    /** 将 [chipContainer] 挂在本 View 上：≤4 项匹配全宽；>4 项纳入横向滚动 */
    private fun mountChipContainer() {
        removeAllViews()
        // This threshold matches fitInOneRow in refreshChips: 4 entries lay out in a fixed row,
        // while 5 entries go into the scroll view.
        if (displayParamList.size <= 4) {
            chipContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            addView(chipContainer)
        } else {
            val hScroll = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = false
                isFillViewport = false
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            hScroll.addView(
                chipContainer,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(hScroll)
        }
    }

    private fun refreshChips() {
        // Removes the old chips first, so calling this again rebuilds the row instead of appending
        // to it.
        chipContainer.removeAllViews()
        val itemGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        val fitInOneRow = displayParamList.size <= 4
        chipContainer.layoutParams = if (fitInOneRow) {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        } else {
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        displayParamList.forEachIndexed { index, param ->
            val isAll = index == 0 && TextUtils.equals(param.fieldValue, SECOND_FIELD_ALL)
            val chip = createChipView(param, isEvenWidth = fitInOneRow)
            val params = if (fitInOneRow) {
                // 4 个及以内：每个 chip 等宽铺满；「综合」取固定较小宽，其余按全宽比 1
                if (isAll) {
                    val allWidthPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 54f, resources.displayMetrics
                    ).toInt()
                    LinearLayout.LayoutParams(allWidthPx, LayoutParams.WRAP_CONTENT)
                } else {
                    LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginStart = itemGap
                    }
                }
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    // In the scroll layout a gap goes only before chips after the first, so the
                    // row has no leading gap.
                    if (index > 0) {
                        marginStart = itemGap
                    }
                }
            }
            chipContainer.addView(chip, params)
        }
        updateChipStyle()
    }

    /**
     * Restyles every chip from its tag. The chip whose fieldValue equals the selection gets the
     * selected background and text color, every other chip gets the unselected ones, and children
     * without a param tag are skipped.
     */
    private fun updateChipStyle() {
        val selectedTextColor = ContextCompat.getColor(context, R.color.colorSelected)
        val unSelectedTextColor = ContextCompat.getColor(context, R.color.colorUnselected)
        for (i in 0 until chipContainer.childCount) {
            val child = chipContainer.getChildAt(i) as? TextView ?: continue
            val p = child.tag as? SecondFieldParam ?: continue
            val selected = TextUtils.equals(p.fieldValue, selectedFieldValue)
            child.setBackgroundResource(
                if (selected) R.drawable.label_filter_color_bg_selected else R.drawable.label_filter_color_bg_unselected
            )
            child.setTextColor(if (selected) selectedTextColor else unSelectedTextColor)
        }
    }

    fun setOnSecondFieldSelectedListener(listener: OnSecondFieldSelectedListener?) {
        this.listener = listener
    }

    companion object {
        const val SECOND_FIELD_ALL = "all"

        /**
         * Checks only that filterList is non-empty, not the per-item checks of buildDisplayList,
         * so it can return true while the row shows only the first chip.
         */
        fun hasFilterItems(config: SecondFieldConfig?): Boolean =
            config != null && !CollectionUtils.isEmpty(config.filterList)
    }
}
