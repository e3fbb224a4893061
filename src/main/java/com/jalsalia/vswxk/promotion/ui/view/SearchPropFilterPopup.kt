/*
 * Shows a popup where the user picks several values of one search property from a two-column grid.
 * Picks are held in a draft set until the user confirms. `show` loads the item, copies the
 * confirmed picks into the draft, sizes the window to the screen below the anchor, and sizes the
 * list to at most six rows. Taps in the adapter come back through `onToggle`, which edits the
 * draft and sends the selected ids back to the adapter. Reset empties the draft. Confirm reports a
 * copy of the draft and dismisses. The dismiss listener reports whether confirm caused the
 * dismissal.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.SearchFilterModel
import com.jalsalia.vswxk.main.model.entity.PropEntity
import com.jalsalia.vswxk.main.model.entity.SearchPropItem
import com.jalsalia.vswxk.main.model.entity.SearchPropValueItem
import kotlin.math.ceil

/**
 * A single instance can be shown again and again; each `show` call replaces the item, the pid and
 * the draft.
 */
class SearchPropFilterPopup(context: Context) : PopupWindow(context) {
    /**
     * Every selection set passed to these callbacks is a new `LinkedHashSet` copy of the draft, so
     * later taps do not change it.
     */
    interface Listener {
        fun onValueToggled(item: SearchPropItem, value: String, selected: Boolean)
        fun onConfirm(pid: String, item: SearchPropItem, selected: Set<PropEntity>)
        fun onReset(item: SearchPropItem, selected: Set<PropEntity>)
        fun onDismiss(confirmed: Boolean)
        fun onValuesShown(item: SearchPropItem, values: List<String>)
    }

    private var listener: Listener? = null
    private var currentItem: SearchPropItem? = null
    private var currentPid: String? = null
    /**
     * Set only by the confirm button just before `dismiss()`, then read and cleared by the dismiss
     * listener, so other dismissals report false.
     */
    private var dismissedByConfirm: Boolean = false
    /**
     * Linked set, so callbacks get the entities in the order they were picked.
     */
    private var draftSelected: MutableSet<PropEntity> = linkedSetOf()

    @SuppressLint("InflateParams")
    private val rootView: View = LayoutInflater.from(context).inflate(
        ResourceIds3.popupSearchPropFilter,
        null,
        false
    )
    private val maskView: View = rootView.findViewById(ResourceIds2.searchPropFilterMask)
    private val panelView: View = rootView.findViewById(ResourceIds2.searchPropFilterPanel)
    private val recyclerView: RecyclerView = rootView.findViewById(ResourceIds2.searchPropValueList)
    private val resetView: TextView = rootView.findViewById(ResourceIds2.searchPropFilterReset)
    private val confirmView: TextView = rootView.findViewById(ResourceIds2.searchPropFilterConfirm)

    private val valueAdapter = ValueAdapter()

    init {
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a touch outside the window close the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setAnimationStyle(0)

        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        recyclerView.adapter = valueAdapter
        // The 12dp column gap must match the `dp(12)` subtracted in `measureValueItemHeight`, or
        // the measured item width will be off.
        recyclerView.addItemDecoration(SpacingDecoration(DensityUtils.dp(12), ROW_GAP))
        // A value that `parsePropValueItem` cannot turn into an entity is ignored: the draft is
        // not changed and no callback fires.
        valueAdapter.onToggle = action@{ value, selected ->
            val entity = SearchFilterModel.parsePropValueItem(value, currentItem)?.second
                ?: return@action
            if (selected) {
                draftSelected.add(entity)
            } else {
                draftSelected.remove(entity)
            }
            // Setting `selectedIds` calls `notifyDataSetChanged`, which rebinds every row. This
            // matters because each click handler captures its `selected` flag at bind time and
            // would otherwise toggle the wrong way.
            valueAdapter.selectedIds = draftSelected.mapNotNull { it.id }.toSet()
            val sourceItem = currentItem
            val valueName = value.name
            // Values with no name change the draft but are not reported.
            if (sourceItem != null && !valueName.isNullOrEmpty()) {
                listener?.onValueToggled(sourceItem, valueName, selected)
            }
        }
        maskView.setOnClickListener { dismiss() }
        resetView.setOnClickListener {
            val sourceItem = currentItem
            val reportListener = listener
            if (sourceItem != null && reportListener != null) {
                // The listener gets the picks as they were before clearing. Reset does not dismiss
                // the popup or change the caller's confirmed set.
                reportListener.onReset(sourceItem, LinkedHashSet(draftSelected))
            }
            draftSelected.clear()
            valueAdapter.selectedIds = emptySet()
        }
        confirmView.setOnClickListener {
            // With no item or pid, confirm does nothing and the popup stays open.
            val sourceItem = currentItem ?: return@setOnClickListener
            val pid = currentPid ?: return@setOnClickListener
            // Set before `dismiss()` so that the dismiss listener reports true.
            dismissedByConfirm = true
            listener?.onConfirm(pid, sourceItem, LinkedHashSet(draftSelected))
            dismiss()
        }
        setOnDismissListener {
            listener?.onDismiss(dismissedByConfirm)
            // Cleared after reporting, so a later dismissal by the mask, an outside touch or the
            // back key reports false.
            dismissedByConfirm = false
        }
    }

    fun setListener(l: Listener?) {
        listener = l
    }

    fun show(anchor: View, item: SearchPropItem, confirmed: Set<PropEntity>?) {
        currentItem = item
        currentPid = item.resolveGroupKey()
        // A null `confirmed` becomes an empty draft. The set is copied, so taps never change the
        // caller's set.
        draftSelected = LinkedHashSet(confirmed ?: emptySet())

        // Entries that are null or have an empty name or value are dropped. Adapter positions
        // index this filtered list.
        val values = item.propValueList.orEmpty()
            .filterNotNull()
            .filter { !it.name.isNullOrEmpty() && !it.value.isNullOrEmpty() }
        valueAdapter.currentItem = item
        valueAdapter.values = values
        valueAdapter.selectedIds = draftSelected.mapNotNull { it.id }.toSet()
        resetChildMargins()

        // Dismissing a popup that is already showing fires `onDismiss(false)`, even though the
        // draft has already been replaced.
        if (isShowing) {
            dismiss()
        }

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // The window starts one pixel above the anchor's bottom edge. Example: anchor at y=300
        // with height 100 gives topY 399; on a 2000px screen rawAvailableHeight is 1601.
        val topY = location[1] + anchor.height - 1
        val rawAvailableHeight = anchor.resources.displayMetrics.heightPixels - topY
        val resolvedPopupHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The +1 covers the one-pixel overlap. A non-positive result falls back to the raw
            // height, and the height is never below 1.
            val maxAvailable = getMaxAvailableHeight(anchor).takeIf { it > 0 }?.plus(1) ?: rawAvailableHeight
            maxAvailable.coerceAtLeast(1)
        } else {
            rawAvailableHeight.coerceAtLeast(1)
        }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = resolvedPopupHeight
        val layoutParams = recyclerView.layoutParams
        // The list height comes from the value count and screen width, not from measuring the
        // laid-out grid.
        layoutParams.height = resolveRecyclerHeight(values.size, anchor.resources.displayMetrics.widthPixels)
        recyclerView.layoutParams = layoutParams

        // From API N it is placed at the computed topY; below that it drops down from the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, topY)
        } else {
            showAsDropDown(anchor, 0, 0)
        }

        // Reports only the names of the values that passed the filter above.
        listener?.onValuesShown(item, values.mapNotNull { it.name })
    }

    /**
     * Puts the mask over the whole window and the panel at the top, so the mask fills the fixed
     * height below the panel.
     */
    private fun resetChildMargins() {
        (maskView.layoutParams as? FrameLayout.LayoutParams)?.also {
            it.topMargin = 0
            it.gravity = Gravity.NO_GRAVITY
            it.width = FrameLayout.LayoutParams.MATCH_PARENT
            it.height = FrameLayout.LayoutParams.MATCH_PARENT
            maskView.layoutParams = it
        }

        (panelView.layoutParams as? FrameLayout.LayoutParams)?.also {
            it.topMargin = 0
            it.gravity = Gravity.TOP
            it.width = FrameLayout.LayoutParams.MATCH_PARENT
            it.height = FrameLayout.LayoutParams.WRAP_CONTENT
            panelView.layoutParams = it
        }
    }

    /**
     * Example: with `dp(12)` = 36px on a 1080px screen, spanWidth = (1080 − 72 − 36) / 2 = 486.
     */
    private fun measureValueItemHeight(screenWidth: Int): Int {
        val spanWidth = ((screenWidth - RV_H_PADDING - DensityUtils.dp(12)) / SPAN_COUNT)
            .coerceAtLeast(1)
        val itemView = LayoutInflater.from(rootView.context).inflate(
            ResourceIds3.itemSearchPropValue,
            recyclerView,
            false
        )
        itemView.measure(
            View.MeasureSpec.makeMeasureSpec(spanWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // One sample item is measured at the span width with unbounded height, and never less than
        // 28dp.
        return itemView.measuredHeight.coerceAtLeast(DensityUtils.dp(28))
    }

    /**
     * Example: 13 values gives ceil(6.5) = 7 rows, capped at 6; height = 6 × itemHeight + 5 ×
     * ROW_GAP + RV_BOTTOM_PADDING. No values gives 0.
     */
    private fun resolveRecyclerHeight(itemCount: Int, screenWidth: Int): Int {
        if (itemCount <= 0) {
            return 0
        }
        val rows = minOf(ceil(itemCount / SPAN_COUNT.toDouble()).toInt(), MAX_ROWS)
        return measureValueItemHeight(screenWidth) * rows + (rows - 1) * ROW_GAP + RV_BOTTOM_PADDING
    }

    /**
     * Holds no selection of its own: the popup pushes in the item, the values and the selected
     * ids, and taps go back through `onToggle`.
     */
    private class ValueAdapter : RecyclerView.Adapter<ValueHolder>() {
        var currentItem: SearchPropItem? = null
        var values: List<SearchPropValueItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var selectedIds: Set<String> = emptySet()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var onToggle: ((SearchPropValueItem, Boolean) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueHolder {
            val view = LayoutInflater.from(parent.context).inflate(ResourceIds3.itemSearchPropValue, parent, false) as TextView
            return ValueHolder(view)
        }

        override fun getItemCount(): Int = values.size

        override fun onBindViewHolder(holder: ValueHolder, position: Int) {
            val value = values[position]
            // A value that cannot be parsed, or whose entity has a null id, is never shown as
            // selected.
            val selected = SearchFilterModel.parsePropValueItem(value, currentItem)?.second?.id in selectedIds
            holder.bind(value, selected)
            holder.itemView.setOnClickListener {
                onToggle?.invoke(value, !selected)
            }
        }
    }

    private class ValueHolder(
        private val textView: TextView
    ) : RecyclerView.ViewHolder(textView) {
        fun bind(item: SearchPropValueItem, selected: Boolean) {
            textView.text = item.name
            textView.isSelected = selected
        }
    }

    private class SpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                return
            }
            // Each column gives up half the gap on its inner side, so outer edges stay flush.
            // Every row after the first gets `verticalSpacing` on top.
            val column = position % SPAN_COUNT
            outRect.left = if (column == 0) 0 else horizontalSpacing / 2
            outRect.right = if (column == SPAN_COUNT - 1) 0 else horizontalSpacing / 2
            outRect.top = if (position >= SPAN_COUNT) verticalSpacing else 0
        }
    }

    companion object {
        /**
         * `SPAN_COUNT` drives the grid, the item width, the row count and the column offsets, so
         * all of them change together.
         */
        private const val SPAN_COUNT = 2
        private const val MAX_ROWS = 6
        private val RV_H_PADDING = DensityUtils.dp(12) * 2
        private val RV_BOTTOM_PADDING = DensityUtils.dp(8)
        private val ROW_GAP = DensityUtils.dp(8)
    }
}
