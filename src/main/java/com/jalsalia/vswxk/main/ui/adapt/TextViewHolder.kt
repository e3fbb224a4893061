/*
 * Holds the views of a share content row, looked up once at creation so binding code can set them
 * directly. It also holds the share content currently bound to the row.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import com.synerel.sdk.customui.widget.XFlowLayout
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: VipImageView
    val container: ViewGroup
    val title: TextView
    val tagText: TextView
    val priceText: TextView
    val descText: ExpandableTextViewV2
    val checkBox: RadioButton
    val tagLabel: TextView
    val tagLayout: XFlowLayout
    /**
     * Starts as null. Nothing in this class sets it, so it stays null until binding code assigns
     * the item for this row.
     */
    var shareContent: AdpShareContentModel.AdpShareContentVO? = null

    /**
     * The result type of each lookup comes from the property it is assigned to, so the view at
     * each id in the layout must be of that type.
     */
    init {
        image = itemView.findViewById(ResourceIds2.content_image)
        container = itemView.findViewById(ResourceIds2.content_container)
        title = itemView.findViewById(ResourceIds2.content_title)
        tagText = itemView.findViewById(ResourceIds2.content_tag_text)
        priceText = itemView.findViewById(ResourceIds2.content_price_text)
        descText = itemView.findViewById(ResourceIds2.content_desc_text)
        checkBox = itemView.findViewById(ResourceIds2.content_check_box)
        tagLabel = itemView.findViewById(ResourceIds2.content_tag_label)
        tagLayout = itemView.findViewById(ResourceIds2.content_tag_layout)
    }
}
