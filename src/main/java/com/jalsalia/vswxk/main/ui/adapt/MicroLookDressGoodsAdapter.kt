package com.jalsalia.vswxk.main.ui.adapt

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.LookDressDetailVo

/**
 * Goods row of the goods detail "look dress" card (MicroLookDressView, expanded state): one slot
 * per goods with its image, name, price and a share button. A tap on the slot calls onItemClick,
 * a tap on the share button calls onShareClick.
 */
class MicroLookDressGoodsAdapter(
    private val onItemClick: (LookDressDetailVo) -> Unit,
    private val onShareClick: (LookDressDetailVo) -> Unit,
) : RecyclerView.Adapter<MicroLookDressGoodsAdapter.GoodsHolder>() {

    private val items = ArrayList<LookDressDetailVo>()
    private var slotWidthPx = ScreenUtils.dpToPx(105f)
    private var showDashedHint = false
    private var firstItemStartPx = 0
    private var lastItemEndPx = 0

    /**
     * slotWidthPx is the width (and image height) of each slot. With showDashedHint the wide slots
     * get a dashed outline. firstItemWidthDp and dressShareWidthDp are pixel margins before the
     * first slot and after the last one.
     */
    fun setData(
        list: List<LookDressDetailVo>,
        slotWidthPx: Int,
        showDashedHint: Boolean,
        firstItemWidthDp: Int,
        dressShareWidthDp: Int,
    ) {
        items.clear()
        items.addAll(list)
        this.slotWidthPx = slotWidthPx
        this.showDashedHint = showDashedHint
        this.firstItemStartPx = firstItemWidthDp
        this.lastItemEndPx = dressShareWidthDp
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsHolder {
        val context = parent.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(slotWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val image = VipImageView(context)
        root.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slotWidthPx))
        val name = TextView(context).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#222222"))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        root.addView(name)
        val price = TextView(context).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#FF0026"))
            maxLines = 1
        }
        root.addView(price)
        val share = TextView(context).apply {
            textSize = 11f
            setTextColor(Color.parseColor("#FF0026"))
            gravity = Gravity.CENTER
            maxLines = 1
        }
        root.addView(share)
        return GoodsHolder(root, image, name, price, share)
    }

    override fun onBindViewHolder(holder: GoodsHolder, position: Int) {
        val detail = items[position]
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        lp.width = slotWidthPx
        lp.marginStart = if (position == 0) firstItemStartPx else ScreenUtils.dpToPx(6f)
        lp.marginEnd = if (position == items.size - 1) lastItemEndPx else 0
        holder.itemView.layoutParams = lp
        holder.image.layoutParams.height = slotWidthPx
        holder.itemView.background = if (showDashedHint) {
            GradientDrawable().apply {
                cornerRadius = ScreenUtils.dpToPx(8f).toFloat()
                setStroke(ScreenUtils.dpToPx(1f), Color.parseColor("#DDDDDD"), ScreenUtils.dpToPx(4f).toFloat(), ScreenUtils.dpToPx(3f).toFloat())
            }
        } else {
            null
        }
        FrescoHelper.urlRequest(detail.image).into(holder.image)
        holder.name.text = detail.name ?: ""
        holder.price.text = (detail.priceTag ?: "") + "¥" + (detail.vipPrice ?: "")
        val earn = detail.commission?.replace("¥", "")?.replace("￥", "")?.trim().orEmpty()
        holder.share.text = if (earn.isNotEmpty()) "分享赚¥$earn" else "分享"
        holder.itemView.setOnClickListener { onItemClick(detail) }
        holder.share.setOnClickListener { onShareClick(detail) }
    }

    class GoodsHolder(
        itemView: View,
        val image: VipImageView,
        val name: TextView,
        val price: TextView,
        val share: TextView,
    ) : RecyclerView.ViewHolder(itemView)
}
