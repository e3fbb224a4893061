/*
 * Shows a horizontal strip of coupon cards that snaps one card into place and treats that card as
 * the selected coupon. Data enters through `appendData`, which adds to the adapter's list, and
 * `resetData` empties the list and returns the selection to index 0. A `LinearSnapHelper` and a
 * scroll listener turn the card that settles in the snap position into `currentCouponIndex`. They
 * then rebind the old and new cards so their background and check icon swap, and report the index
 * through `onCouponSelected`. Tapping another card only scrolls to it, so the selection changes
 * once the scroll stops. Card width depends on sing mode and screen width, and card content
 * depends on the coupon's `showType`.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import app.image.FrescoHelper
import res.Drawables
import res.Ids
import res.Layouts

/**
 * 分享专题-卡片条视图(横向滚动列表)
 */
class ShareSubjectCouponStripView @JvmOverloads constructor(
    context: Context, attrs:  AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){

    private val recyclerView: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val snapHelper = LinearSnapHelper()
    private val adapter = CouponStripAdapter()

    /**
     * Fired only when a settled snap changes the index; appending data, resetting, or the initial
     * index 0 never fire it.
     */
    var onCouponSelected: ((Int) -> Unit)? = null
    /**
     * Starts at 0, so the first card is drawn as selected before any scroll, even though no
     * callback has fired.
     */
    private var currentCouponIndex = 0

    init {
        LayoutInflater.from(context).inflate(Layouts.shareSubjectCouponStrip, this, true)

        recyclerView = findViewById(Ids.couponStripRecyclerView)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(recyclerView)

        // Once scrolling settles, the snapped coupon becomes the selected one
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val snappedPosition = getSnappedCouponIndex()
                // `NO_POSITION` (-1) fails the `indices` check, and settling on the current card
                // is ignored, so each change is reported once.
                if (snappedPosition in adapter.dataList.indices && currentCouponIndex != snappedPosition) {
                    val oldIndex = currentCouponIndex
                    currentCouponIndex = snappedPosition
                    // Both cards are rebound so the old one loses the selected background and icon
                    // and the new one gains them.
                    adapter.notifyItemChanged(oldIndex)
                    adapter.notifyItemChanged(snappedPosition)
                    onCouponSelected?.invoke(snappedPosition)
                }
            }
        })
    }

    private fun getSnappedCouponIndex(): Int {
        // Returns `NO_POSITION` when there is no snap view to find, for example when the list is
        // empty.
        val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }

    fun appendData(couponModels: List<ListWxkCouponRspModel.ListItemWxkCouponModel>?) {
        // Null or empty input is ignored and triggers no rebind.
        if (couponModels.isNullOrEmpty()) return
        adapter.appendData(couponModels)
    }

    /**
     * Returns null for any index outside the list.
     */
    fun getCouponAtIndex(index: Int): ListWxkCouponRspModel.ListItemWxkCouponModel? = adapter.dataList.getOrNull(index)
    fun getCurCouponIndex(): Int = currentCouponIndex
    fun getDataList(): List<ListWxkCouponRspModel.ListItemWxkCouponModel> = adapter.dataList

    /**
     * Clears the list in place and sets the index back to 0 without firing `onCouponSelected`.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetData() {
        currentCouponIndex = 0
        adapter.dataList.clear()
        adapter.notifyDataSetChanged()
    }

    fun setSingMode(singMode: Boolean) {
        // Does not rebind; the new width applies at the next bind, for example after `appendData`
        // or `resetData`.
        adapter.isSingMode = singMode
    }

    fun setStripVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VisibleForTesting
    inner class CouponStripAdapter : RecyclerView.Adapter<CouponStripViewHolder>() {
        /**
         * Public and mutable so the outer view can clear it directly; `getDataList` hands out this
         * same list.
         */
        val dataList = mutableListOf<ListWxkCouponRspModel.ListItemWxkCouponModel>()
        var isSingMode: Boolean = false

        @SuppressLint("NotifyDataSetChanged")
        fun appendData(models: List<ListWxkCouponRspModel.ListItemWxkCouponModel>) {
            dataList.addAll(models)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponStripViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(Layouts.shareSubjectCouponStripItem, parent, false)
            return CouponStripViewHolder(view)
        }

        override fun onBindViewHolder(holder: CouponStripViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                // `position` is captured when the card is bound; the tap scrolls only, and
                // selection follows from the snap and idle listener.
                if (position != currentCouponIndex) recyclerView.smoothScrollToPosition(position)
            }
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Example: on a 1080 px wide screen where 110 dp is 330 px, a card is 750 px wide,
            // which leaves the neighbouring cards partly visible. In sing mode a 20 dp inset
            // applies instead.
            lp.width = if (isSingMode) 
                ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20f)
            else 
                ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(110f)
            // The 12 dp outer margin applies only to the first and last card, so a single card
            // gets it on both sides.
            lp.leftMargin = if (position == 0) ScreenUtils.dpToPx(12f) else 0
            lp.rightMargin = if (position == dataList.size - 1) ScreenUtils.dpToPx(12f) else 0
            holder.itemView.layoutParams = lp
            refreshCouponItemView(holder, dataList[position], position == currentCouponIndex)
        }

        override fun getItemCount(): Int = dataList.size

        @SuppressLint("SetTextI18n")
        private fun refreshCouponItemView(
            holder: CouponStripViewHolder, model: ListWxkCouponRspModel.ListItemWxkCouponModel, isSelect: Boolean
        ) {
            FrescoHelper.urlRequest(model.logoPicUrl).into(holder.logoImage)
            // The typeface is applied only when `FontManager` supplies one; otherwise the text
            // views keep whatever typeface they already had.
            FontManager.getInstance().typeface?.let { typeface ->
                holder.unitText.typeface = typeface
                holder.amountText.typeface = typeface
                holder.conditionText.typeface = typeface
            }
            // These defaults are restored on every bind because holders are recycled, and the
            // `showType` branches below change unit visibility, the badge, text size and height.
            holder.unitText.visibility = View.VISIBLE
            holder.badgeView.visibility = View.GONE
            holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            holder.amountText.layoutParams.height = ScreenUtils.dpToPx(32f)
            holder.background.setBackgroundResource(if (isSelect) Drawables.couponStripItemSelectedBg else Drawables.couponStripItemNormalBg)
            // `showType` 1 and unknown types show amount and condition; 2 adds the badge; 3 and 4
            // replace the amount with a fixed smaller label and hide the unit, and 4 also shows
            // the coupon count and badge; 5 shows the amount with an extra label and badge.
            when (model.showType) {
                1 -> {
                    holder.amountText.text = model.amount
                    holder.conditionText.text = model.useCondition
                }
                2 -> {
                    holder.amountText.text = model.amount
                    holder.conditionText.text = ""
                    holder.badgeView.visibility = View.VISIBLE
                }
                3 -> {
                    holder.unitText.visibility = View.GONE
                    holder.amountText.layoutParams.height = ScreenUtils.dpToPx(28f)
                    holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    holder.amountText.text = "免邮券"
                    holder.conditionText.text = ""
                }
                4 -> {
                    holder.unitText.visibility = View.GONE
                    holder.amountText.layoutParams.height = ScreenUtils.dpToPx(28f)
                    holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    holder.amountText.text = "免邮券"
                    holder.conditionText.text = "共${model.couponNum}张"
                    holder.badgeView.visibility = View.VISIBLE
                }
                5 -> {
                    holder.amountText.text = model.amount
                    holder.conditionText.text = "+免邮券"
                    holder.badgeView.visibility = View.VISIBLE
                }
                else -> {
                    holder.amountText.text = model.amount
                    holder.conditionText.text = model.useCondition
                }
            }
            holder.nameText.text = model.name
            holder.clickArea.setOnClickListener {
                // Opens a dialog with an empty title, the coupon's `proReason` as the message, a
                // single button and no button listener.
                CommonNormalDialog(it.context, "", model.proReason,"知道了", null).show()
            }
            holder.shareLimitText.text = model.shareLimitDesc
            // The exclusive label is shown only when its text is non-empty; otherwise it is hidden
            // so a recycled card does not keep an old label.
            if (!model.exclusiveLogo.isNullOrEmpty()) {
                holder. exclusiveLogoText.text = model.exclusiveLogo
                holder. exclusiveLogoText.visibility = View.VISIBLE
            } else {
                holder. exclusiveLogoText.visibility = View.GONE
            }
            holder.selectedIcon.visibility = if (isSelect) View.VISIBLE else View.GONE
        }
    }

     /**
      * Looks up every child view once when the holder is created, so binding does not search the
      * item again.
      */
     class CouponStripViewHolder(itemView:  View) : RecyclerView.ViewHolder(itemView){
         val background: View = itemView.findViewById(Ids.couponStripBackground)
         val unitText: TextView = itemView.findViewById(Ids.couponStripUnit)
         val amountText: TextView = itemView.findViewById(Ids.couponStripAmount)
         val conditionText: TextView = itemView.findViewById(Ids.couponStripCondition)
         val nameText: TextView = itemView.findViewById(Ids.couponStripName)
         val shareLimitText: TextView = itemView.findViewById(Ids.couponStripShareLimit)
         val clickArea: View = itemView.findViewById(Ids.couponStripReasonArea)
         val exclusiveLogoText: TextView = itemView.findViewById(Ids.couponStripExclusiveLogo)
         val logoImage: VipImageView = itemView.findViewById(Ids.couponStripLogo)
         val badgeView: View = itemView.findViewById(Ids.couponStripBadge)
         val selectedIcon: ImageView = itemView.findViewById(Ids.couponStripSelectedIcon)
    }
}
