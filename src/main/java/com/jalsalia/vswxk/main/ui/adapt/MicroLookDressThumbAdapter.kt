package com.jalsalia.vswxk.main.ui.adapt

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.LookDressDetailVo
import com.jalsalia.vswxk.main.model.entity.LookDressVo

/**
 * Thumbnail row of the goods detail "look dress" card (MicroLookDressView, collapsed state): the
 * outfit image first when it is shown, then one thumbnail per goods. A tap on the outfit calls
 * onOutfitClick, a tap on a goods thumbnail calls onGoodsClick.
 */
class MicroLookDressThumbAdapter(
    private val onOutfitClick: (LookDressVo) -> Unit,
    private val onGoodsClick: (LookDressDetailVo) -> Unit,
) : RecyclerView.Adapter<MicroLookDressThumbAdapter.ThumbHolder>() {

    private var look: LookDressVo? = null
    private val details = ArrayList<LookDressDetailVo>()
    private var showOutfit = false

    fun bind(look: LookDressVo, details: List<LookDressDetailVo>, showOutfitLeft: Boolean) {
        this.look = look
        this.details.clear()
        this.details.addAll(details)
        this.showOutfit = showOutfitLeft
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = details.size + if (showOutfit) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
        val size = ScreenUtils.dpToPx(36f)
        val image = VipImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(size, size).apply {
            marginEnd = ScreenUtils.dpToPx(6f)
        }
        return ThumbHolder(image)
    }

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        val outfit = look
        if (showOutfit && position == 0 && outfit != null) {
            FrescoHelper.urlRequest(outfit.image).into(holder.image)
            holder.image.setOnClickListener { onOutfitClick(outfit) }
            return
        }
        val detail = details[if (showOutfit) position - 1 else position]
        FrescoHelper.urlRequest(detail.image).into(holder.image)
        holder.image.setOnClickListener { onGoodsClick(detail) }
    }

    class ThumbHolder(val image: VipImageView) : RecyclerView.ViewHolder(image)
}
