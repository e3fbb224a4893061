/*
 * Shows one category label as a square tile with an image and a name, sized from the screen width.
 * The constructor inflates the layout, works out the scale and sizes the tile and the image once.
 * bind sets the text, loads whiteImage through Fresco, sets the selected state and puts the label
 * in the view tag. The adapter's click listener reads that tag back to know which label was
 * tapped.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem
import util.DensityUtil

class SearchHeadImgLabelHolder(
    parent: ViewGroup,
    inflater: LayoutInflater
) : RecyclerView.ViewHolder(
    inflater.inflate(
        ResourceIds3.searchHeadImgLabelItem,
        parent,
        false
    )
) {
    // Scale factor from screen width; wide screens use a 700 base, others 375
    private val radio = if (DisplayUtils.isWideScreen(parent.context)) {
        AndroidUtils.getScreenWidthForContext(parent.context) / 700f
    } else {
        AndroidUtils.getScreenWidthForContext(parent.context) / 375f
    }
    private val imageView: VipImageView = itemView.findViewById(ResourceIds2.labelImage)
    private val textView: TextView = itemView.findViewById(ResourceIds2.labelName)

    init {
        // On a narrow screen 375 wide, radio is 1, so the tile is 70 by 70 and the image 60 by 38.
        // At 750 wide, radio is 2, giving 140 by 140 and 120 by 76.
        DensityUtil.roundToInt(radio * 70).let {
            AndroidUtils.setViewSize(itemView, it, it)
        }
        AndroidUtils.setViewSize(imageView, DensityUtil.roundToInt(radio * 60), DensityUtil.roundToInt(radio * 38))
    }

    fun bind(data: CategoryLabelItem, checked: Boolean) {
        textView.text = data.name
        FrescoHelper.urlRequest(data.whiteImage).into(imageView)
        itemView.isSelected = checked
        // Clicks depend on this tag, so it must be set on every bind, including when a view is
        // recycled.
        itemView.tag = data
    }

}
