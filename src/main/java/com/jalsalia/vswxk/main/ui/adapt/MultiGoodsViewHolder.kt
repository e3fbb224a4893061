/*
 * Looks up and caches all child views of a multi-goods share card once, when the holder is
 * constructed, so binding code can set them without repeated findViewById calls. shareContent is a
 * mutable slot for the content currently bound to this holder. There are three blocks that use the
 * same inner IDs, so each block's primary and secondary texts are searched for inside that block
 * and not across the whole item.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.customui.widget.XFlowLayout
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import app.res2.ResourceIds2

class MultiGoodsViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until the binding code assigns it.
     */
    var shareContent:AdpShareContentModel.AdpShareContentVO? = null
    val image: VipImageView = itemView.findViewById(ResourceIds2.goodsImage)
    val title:TextView= itemView.findViewById(ResourceIds2.goodsTitle)
    val price:TextView= itemView.findViewById(ResourceIds2.goodsPrice)
    val originalPrice:TextView= itemView.findViewById(ResourceIds2.goodsOriginalPrice)
    val priceText:TextView= itemView.findViewById(ResourceIds2.goodsPriceText)
    val description: ExpandableTextViewV2 = itemView.findViewById(ResourceIds2.goodsDescription)
    val imageGrid:GridView=itemView.findViewById(ResourceIds2.goodsImageGrid)
    val selectRadio:RadioButton=itemView.findViewById(ResourceIds2.goodsSelect)
    val actionText:TextView=itemView.findViewById(ResourceIds2.actionText)
    val tagFlow: XFlowLayout = itemView.findViewById(ResourceIds2.tagFlow)
    val bottomLayout:ViewGroup=itemView.findViewById(ResourceIds2.bottomLayout)
    val footerLayout:ViewGroup=itemView.findViewById(ResourceIds2.footerLayout)
    val shareLayout:ViewGroup=itemView.findViewById(ResourceIds2.shareLayout)
    val qrImage:VipImageView = itemView.findViewById(ResourceIds2.qrImage)
    val commissionText:TextView= itemView.findViewById(ResourceIds2.commissionText)
    /**
     * The first and third blocks are private and reachable only through their text views, while
     * secondBlock is public.
     */
    private val firstBlock:View = itemView.findViewById(ResourceIds2.firstBlock)
    val secondBlock:View = itemView.findViewById(ResourceIds2.secondBlock)
    private val thirdBlock:View = itemView.findViewById(ResourceIds2.thirdBlock)
    /**
     * Searching inside firstBlock matters because the same ID appears in all three blocks; a
     * lookup on itemView would return only one of them.
     */
    val firstPrimary:TextView= firstBlock.findViewById(ResourceIds2.blockPrimaryText)
    val firstSecondary:TextView= firstBlock.findViewById(ResourceIds2.blockSecondaryText)
    val secondPrimary:TextView= secondBlock.findViewById(ResourceIds2.blockPrimaryText)
    val secondSecondary:TextView= secondBlock.findViewById(ResourceIds2.blockSecondaryText)
    val thirdPrimary:TextView= thirdBlock.findViewById(ResourceIds2.blockPrimaryText)
    val thirdSecondary:TextView= thirdBlock.findViewById(ResourceIds2.blockSecondaryText)
}
