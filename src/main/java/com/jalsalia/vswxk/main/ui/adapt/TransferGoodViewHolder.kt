/*
 * Holds the views of one goods row, looked up once when the holder is created so every bind in
 * TransferGoodAdapter reuses them instead of searching the hierarchy again.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.R
import com.google.android.flexbox.FlexboxLayout
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.commons.image.compat.VipImageView

/**
 * Each lookup uses an id from item_transfer_good, which onCreateViewHolder inflates before
 * building this holder.
 */
class TransferGoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<VipImageView>(R.id.imageViewId)
    val nameView = itemView.findViewById<TextView>(R.id.nameViewId)
    val couponView = itemView.findViewById<TextView>(R.id.couponViewId)
    val tagContainer = itemView.findViewById<LinearLayout>(R.id.tagContainerId)
    val actDescView = itemView.findViewById<TextView>(R.id.actDescViewId)
    val priceView = itemView.findViewById<TextView>(R.id.priceViewId)
    val oldPriceView = itemView.findViewById<TextView>(R.id.oldPriceViewId)
    val shareTextView = itemView.findViewById<TextView>(R.id.shareTextViewId)
    val actionView = itemView.findViewById<View>(R.id.actionViewId)
    val allowanceView = itemView.findViewById<TextView>(R.id.allowanceViewId)
    val backgroundView = itemView.findViewById<View>(R.id.backgroundViewId)
    val specialTagLayout = itemView.findViewById<FlexboxLayout>(R.id.specialTagLayoutId)

    /**
     * The typeface is set once per holder, not per bind, since it does not depend on the item.
     */
    init {
        // price and share text use the shared custom typeface
        val typeface = FontManager.getInstance().typeface
        priceView.typeface = typeface
        shareTextView.typeface = typeface
    }
}
