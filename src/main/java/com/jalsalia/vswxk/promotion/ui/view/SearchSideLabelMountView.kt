/*
 * Shows a horizontal strip of filter chips: side labels first, then property titles, all in one
 * list. `bind` sets the selected label, the expanded property type and the selected names per
 * property group, then builds the list. The view and the inner adapter each keep a copy of this
 * state, and every adapter setter rebinds all rows. A label click toggles the local selection,
 * scrolls the label near the start and then reports it outward. A property click is only passed
 * on, and the caller is expected to push new state back through the setters.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.SearchPropItem
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class SearchSideLabelMountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object {
        private const val TYPE_SIDE = 1
        private const val TYPE_PROP = 2
        /**
         * Number of items kept visible in front of a scroll target.
         */
        private const val SELECTED_VISIBLE_SLOT = 1
        /**
         * Most property names shown in a chip title before it is cut off with an ellipsis.
         */
        private const val MAX_SELECTED_NAMES = 6

        /**
         * Pixel sizes are worked out once, when the companion object is first used.
         */
        private val PROP_TITLE_HEIGHT = DensityUtils.dp2px(26)
        private val PADDING_BOTTOM = DensityUtils.dp2px(4)
        private val PROP_TITLE_H_PADDING = DensityUtils.dp2px(12)

        @JvmStatic
        fun formatSelectedPropTitle(
            originalTitle: String?,
            names: List<String>?,
        ): String {
            // Trims each name and drops blank ones, so [" Red ", "", "Blue"] becomes ["Red",
            // "Blue"] and then the title "Red|Blue".
            val normalized = names.orEmpty().mapNotNull { name ->
                name?.trim()?.takeIf { it.isNotEmpty() }
            }
            // With no usable names the chip keeps its own title, and a null title becomes an empty
            // string.
            if (normalized.isEmpty()) {
                return originalTitle.orEmpty()
            }
            val visible = normalized.take(MAX_SELECTED_NAMES).joinToString("|")
            // With 8 names the first 6 are joined and "..." is added; with exactly 6 there is no
            // ellipsis.
            return if (normalized.size > MAX_SELECTED_NAMES) {
                "$visible..."
            } else {
                visible
            }
        }
    }

    private val quickFilterAdapter = QuickFilterAdapter()
    private var onLabelClick: ((SearchSideLabel, Boolean) -> Unit)? = null
    private var onPropTitleClick: ((SearchPropItem) -> Unit)? = null
    /**
     * The view's own copy of the selection, used to decide whether a click selects or deselects.
     */
    private var selectedLabelId: String? = null
    private var expandedPropType: String? = null
    private var selectedPropNames: Map<String, List<String>> = emptyMap()

    init {
        layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = quickFilterAdapter
        clipToPadding = false
        addItemDecoration(
            HorizontalItemDecorationV2(
                DensityUtils.dp2pxNumber(6),
                DensityUtils.dp2pxNumber(8),
                true,
                true
            )
        )

        // Clicking the label that is already selected clears it: with "a" selected, a click on "a"
        // gives selected=false and a null id, and a click on "b" selects "b". The adapter is
        // updated before the outer callback runs, so the strip already shows the new state. It
        // only scrolls when a label becomes selected.
        quickFilterAdapter.setOnLabelClick { label ->
            val selected =
                !android.text.TextUtils.equals(selectedLabelId, label.sideLabelId)
            selectedLabelId = if (selected) {
                label.sideLabelId
            } else {
                null
            }
            quickFilterAdapter.setSelectedLabelId(selectedLabelId)
            if (selected) {
                scrollItemToVisibleSlot(TYPE_SIDE, label.sideLabelId)
            }
            onLabelClick?.invoke(label, selected)
        }
        quickFilterAdapter.setOnPropClick { propItem ->
            onPropTitleClick?.invoke(propItem)
        }
    }

    /**
     * Scrolls to the first item of the given kind whose label id or group key matches. It does
     * nothing for a null or empty key, or when no item matches.
     */
    private fun scrollItemToVisibleSlot(viewType: Int, key: String?) {
        if (key.isNullOrEmpty()) return
        val index = quickFilterAdapter.getItems().indexOfFirst { item ->
            when (item) {
                is FilterItem.Side ->
                    viewType == TYPE_SIDE && android.text.TextUtils.equals(
                        item.label.sideLabelId,
                        key
                    )
                is FilterItem.Prop ->
                    viewType == TYPE_PROP && android.text.TextUtils.equals(
                        item.item.resolveGroupKey(),
                        key
                    )
            }
        }
        // The target lands one slot from the left edge: index 5 scrolls to position 4 at offset 0,
        // and index 0 stays at 0.
        if (index < 0) return
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        // Leave one item in front of the target visible.
        layoutManager.scrollToPositionWithOffset((index - SELECTED_VISIBLE_SLOT).coerceAtLeast(0), 0)
    }

    /**
     * Replaces all state and items at once. Side labels without an id are dropped, and so are
     * property items with no title or with nothing to display. Labels always come before
     * properties.
     */
    fun bind(
        sideLabels: List<SearchSideLabel>?,
        selectedLabel: SearchSideLabel?,
        propItems: List<SearchPropItem>?,
        selectedPropNames: Map<String, List<String>>?,
        expandedPropType: String?
    ) {
        selectedLabelId = selectedLabel?.sideLabelId
        this.expandedPropType = expandedPropType
        this.selectedPropNames = selectedPropNames.orEmpty()
        quickFilterAdapter.setSelectedLabelId(selectedLabelId)
        quickFilterAdapter.setExpandedPropType(expandedPropType)
        quickFilterAdapter.setSelectedPropNames(this.selectedPropNames)
        quickFilterAdapter.setItems(
            sideLabels.orEmpty()
                .filter { !it.sideLabelId.isNullOrEmpty() }
                .map { FilterItem.Side(it) } +
                propItems.orEmpty()
                    .filter { !it.title.isNullOrEmpty() && it.hasDisplayableValues() }
                    .map { FilterItem.Prop(it) }
        )
        // The scroll is posted so it runs after the new items are laid out. A selected label wins
        // over an expanded property, so at most one scroll happens.
        when {
            !selectedLabelId.isNullOrEmpty() -> post {
                scrollItemToVisibleSlot(TYPE_SIDE, selectedLabelId)
            }
            !expandedPropType.isNullOrEmpty() -> post {
                scrollItemToVisibleSlot(TYPE_PROP, expandedPropType)
            }
        }
    }

    /**
     * Clears only the visual selection and does not call the label click callback.
     */
    fun clearSelectedLabel() {
        selectedLabelId = null
        quickFilterAdapter.setSelectedLabelId(null)
    }

    fun setExpandedPropType(type: String?) {
        expandedPropType = type
        quickFilterAdapter.setExpandedPropType(type)
    }

    /**
     * Passes null for properties, selected names and expanded type, so any property chips and
     * their state are cleared.
     */
    fun setLabels(items: List<SearchSideLabel>?, selectedLabel: SearchSideLabel?) {
        bind(items, selectedLabel, null, null, null)
    }

    fun setOnLabelClick(
        click: (SearchSideLabel, Boolean) -> Unit
    ) {
        onLabelClick = click
    }

    fun setOnPropTitleClick(
        click: (SearchPropItem) -> Unit
    ) {
        onPropTitleClick = click
    }

    fun setSelectedPropNames(names: Map<String, List<String>>?) {
        selectedPropNames = names.orEmpty()
        quickFilterAdapter.setSelectedPropNames(selectedPropNames)
    }

    /**
     * One row of the strip: either a side label or a property title.
     */
    private sealed class FilterItem {
        data class Side(val label: SearchSideLabel) : FilterItem()
        data class Prop(val item: SearchPropItem) : FilterItem()
    }

    /**
     * Keeps its own copy of the selection state. Each setter calls notifyDataSetChanged, so bind
     * rebinds every row once per setter it calls.
     */
    private class QuickFilterAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<FilterItem> = emptyList()
        private var selectedLabelId: String? = null
        private var selectedPropNames: Map<String, List<String>> = emptyMap()
        private var expandedPropType: String? = null
        private var onLabelClick: ((SearchSideLabel) -> Unit)? = null
        private var onPropClick: ((SearchPropItem) -> Unit)? = null

        fun getItems(): List<FilterItem> = items

        fun setItems(value: List<FilterItem>) {
            items = value
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The view type depends only on the item's kind, which keeps the holder casts in
         * onBindViewHolder matched to their items.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is FilterItem.Side -> TYPE_SIDE
                is FilterItem.Prop -> TYPE_PROP
            }
        }

        fun setOnLabelClick(callback: ((SearchSideLabel) -> Unit)?) {
            onLabelClick = callback
        }

        fun setOnPropClick(callback: ((SearchPropItem) -> Unit)?) {
            onPropClick = callback
        }

        fun setSelectedLabelId(labelId: String?) {
            selectedLabelId = labelId
            notifyDataSetChanged()
        }

        fun setSelectedPropNames(value: Map<String, List<String>>) {
            selectedPropNames = value
            notifyDataSetChanged()
        }

        fun setExpandedPropType(type: String?) {
            expandedPropType = type
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Any type other than TYPE_PROP inflates the label layout. Its root must be a
            // TextView, or the cast throws.
            return when (viewType) {
                TYPE_PROP -> PropTitleHolder(
                    inflater.inflate(
                        ResourceIds3.item_prop_title,
                        parent,
                        false
                    )
                )
                else -> LabelViewHolder(
                    inflater.inflate(
                        ResourceIds3.item_side_label,
                        parent,
                        false
                    ) as TextView
                )
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            when (val item = items[position]) {
                is FilterItem.Side -> {
                    // Safe only because getItemViewType gave this position the label holder.
                    val labelHolder = holder as LabelViewHolder
                    val selected =
                        android.text.TextUtils.equals(
                            item.label.sideLabelId,
                            selectedLabelId
                        )
                    labelHolder.bind(item.label, selected)
                    // The listener is set again on every bind so a recycled view reports the item
                    // it now shows.
                    labelHolder.itemView.setOnClickListener {
                        onLabelClick?.invoke(item.label)
                    }
                }
                is FilterItem.Prop -> {
                    val propHolder = holder as PropTitleHolder
                    val groupKey = item.item.resolveGroupKey()
                    // An item with no group key cannot match any selected names and is shown as
                    // unselected.
                    val selectedValues =
                        if (groupKey == null) null else selectedPropNames[groupKey]
                    val hasSelection = !selectedValues.isNullOrEmpty()
                    val expanded = android.text.TextUtils.equals(groupKey, expandedPropType)
                    propHolder.bind(
                        item = item.item,
                        selectedNames = selectedValues,
                        selected = hasSelection,
                        expanded = expanded
                    )
                    propHolder.itemView.setOnClickListener {
                        onPropClick?.invoke(item.item)
                    }
                }
            }
        }
    }

    /**
     * Shows the label name and uses the view's selected state to mark the current label.
     */
    private class LabelViewHolder(private val labelView: TextView) :
        RecyclerView.ViewHolder(labelView) {
        fun bind(item: SearchSideLabel, selected: Boolean) {
            labelView.text = item.name
            labelView.isSelected = selected
        }
    }

    private class PropTitleHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The property title layout's root must be a LinearLayout, because gravity and padding are
         * set on it directly.
         */
        private val root = itemView as LinearLayout
        private val titleView: TextView = itemView.findViewById(ResourceIds2.prop_title)
        private val arrowView: ImageView = itemView.findViewById(ResourceIds2.prop_arrow)
        /**
         * Colors are looked up once per holder and used again on each bind.
         */
        private val colorGray = ContextCompat.getColor(itemView.context, ColorRes.color_969696)
        private val colorRed = ContextCompat.getColor(itemView.context, ColorRes.color_D12B2C)

        fun bind(
            item: SearchPropItem,
            selectedNames: List<String>?,
            selected: Boolean,
            expanded: Boolean
        ) {
            titleView.text = formatSelectedPropTitle(item.title, selectedNames)
            arrowView.visibility = View.VISIBLE
            // Expanded wins over selected. When expanded, the title's selected state and the arrow
            // color (red or gray) still follow whether the group has names, while the other two
            // states use fixed styles.
            when {
                expanded -> {
                    root.setBackgroundResource(ResourceIds.bg_prop_title_expanded)
                    titleView.isSelected = selected
                    arrowView.setImageResource(ResourceIds.ic_prop_arrow_expanded)
                    arrowView.setColorFilter(
                        if (selected) colorRed else colorGray,
                        PorterDuff.Mode.SRC_IN
                    )
                    applyExpandedLayout(true)
                }
                selected -> {
                    root.setBackgroundResource(ResourceIds.bg_prop_title_selected)
                    titleView.isSelected = true
                    arrowView.setImageResource(ResourceIds.ic_prop_arrow)
                    arrowView.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN)
                    applyExpandedLayout(false)
                }
                else -> {
                    root.setBackgroundResource(ResourceIds.bg_prop_title_normal)
                    titleView.isSelected = false
                    arrowView.setImageResource(ResourceIds.ic_prop_arrow)
                    arrowView.setColorFilter(colorGray, PorterDuff.Mode.SRC_IN)
                    applyExpandedLayout(false)
                }
            }
        }

        /**
         * When expanded, the chip is 30dp tall (26dp + 4dp) with a -4dp bottom margin, so it still
         * takes up 26dp in the row but draws 4dp into the space below. The 4dp bottom padding
         * keeps the text centered in the top 26dp. The cast holds because the view was inflated
         * with the RecyclerView as parent.
         */
        private fun applyExpandedLayout(expanded: Boolean) {
            val layoutParams = root.layoutParams as RecyclerView.LayoutParams
            layoutParams.height = if (expanded) {
                PROP_TITLE_HEIGHT + PADDING_BOTTOM
            } else {
                PROP_TITLE_HEIGHT
            }
            layoutParams.bottomMargin = if (expanded) {
                -PADDING_BOTTOM
            } else {
                0
            }
            // Setting the params again requests a new layout so the height and margin change takes
            // effect.
            root.layoutParams = layoutParams
            root.gravity = Gravity.CENTER
            root.setPadding(
                PROP_TITLE_H_PADDING,
                0,
                PROP_TITLE_H_PADDING,
                if (expanded) PADDING_BOTTOM else 0
            )
        }

    }
}
