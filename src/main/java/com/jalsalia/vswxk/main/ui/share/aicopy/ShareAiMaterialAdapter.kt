/*
 * Shows material thumbnails as fixed-size square cells, each with a selection toggle, and reports
 * user actions through two optional callbacks. submitList copies the given entries into a private
 * list, and each bind chooses the cell's content by the item's media type. Videos and images load
 * from a URL through Fresco, and posters use a bitmap held in memory. A tap on the selection area
 * flips isSelect on the item object itself. The caller's references therefore see the new state,
 * and the selection callback only signals that something changed.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.image.FrescoHelper
import resources.Drawables
import resources.Ids
import resources.Layouts

import com.jalsalia.purchase.shareagent.utils.BitmapUtils2
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

class ShareAiMaterialAdapter(private val context: Context) : RecyclerView.Adapter<ShareAiMaterialAdapter.MaterialViewHolder>() {

    /**
     * Replaced as a whole by submitList and only read by position during binding.
     */
    private val items = mutableListOf<ShareInfoNewEntity.MediaDisplayInfo>()
    // 扣除 96dp 后一屏约显示 2.5 个正方形素材
    private val itemWidth = ((ScreenUtils.getScreenWidth() - DensityUtils.toPx(96)) / 2.5).toInt()
    /**
     * Equal to the width, so cells are square and every image request is resized to the same box.
     */
    private val itemHeight = itemWidth

    private var selectionListener: (() -> Unit)? = null
    /**
     * Receives the adapter position captured when the cell was bound, together with the bound
     * item.
     */
    private var itemClickListener: ((Int, ShareInfoNewEntity.MediaDisplayInfo) -> Unit)? = null

    fun setOnItemClickListener(listener: ((Int, ShareInfoNewEntity.MediaDisplayInfo) -> Unit)?) {
        itemClickListener = listener
    }

    fun setOnSelectionChangeListener(listener: (() -> Unit)?) {
        selectionListener = listener
    }

    /**
     * A full rebind follows, because notifyDataSetChanged gives no finer change information.
     */
    fun submitList(list: List<ShareInfoNewEntity.MediaDisplayInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder =
        MaterialViewHolder(
            LayoutInflater.from(context).inflate(Layouts.item_share_ai_material, parent, false)
        ).apply {
            // Replaces whatever size the inflated layout declared, so every cell uses the computed
            // square.
            itemView.layoutParams = RecyclerView.LayoutParams(
                itemWidth,
                itemHeight
            )
        }

    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        val item = items[position]
        // Set on every bind, because a reused holder still shows the icon of its previous item.
        holder.selectIcon.setImageResource(
            if (item.isSelect) Drawables.ic_material_selected else Drawables.ic_material_unselected
        )
        // The listener is replaced on each bind. It flips the flag on the item and redraws only
        // this holder's icon without notifying the adapter, then calls the selection callback.
        holder.selectArea.setOnClickListener {
            item.isSelect = !item.isSelect
            holder.selectIcon.setImageResource(
                if (item.isSelect) Drawables.ic_material_selected else Drawables.ic_material_unselected
            )
            selectionListener?.invoke()
        }
        // Passes the position captured at bind time, not one looked up when the tap happens.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(position, item)
        }
        // Play icon only for videos; the tag text is hidden for every type.
        when (item.wxkMediaType) {
            ShareInfoNewEntity.MediaType.VIDEO -> {
                holder.playIcon.visibility = View.VISIBLE
                holder.tagText.visibility = View.GONE
                loadImage(holder.imageView, item.image)
            }

            ShareInfoNewEntity.MediaType.IMAGE -> {
                holder.playIcon.visibility = View.GONE
                holder.tagText.visibility = View.GONE
                loadImage(holder.imageView, item.image)
            }

            ShareInfoNewEntity.MediaType.POSTER -> {
                holder.playIcon.visibility = View.GONE
                holder.tagText.visibility = View.GONE
                val bmp = item.posterBitmap
                if (bmp != null) {
                    // Rounds the poster's corners by 20dp converted to pixels before showing it.
                    val radius = BitmapUtils2.CornerRadii(DensityUtils.toPx(20).toFloat())
                    holder.imageView.setImageBitmap(BitmapUtils2.applyCornerRadii(bmp, radius))
                } else {
                    // Shown while the item has no poster bitmap yet.
                    holder.imageView.setImageResource(Drawables.material_placeholder)
                }
            }

            else -> {
                // Other types only hide the overlays and do not touch the image view.
                holder.playIcon.visibility = View.GONE
                holder.tagText.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The placeholder goes in first so a recycled cell does not show the previous item's picture
     * while the request loads. The request is resized to the cell box and centre-cropped.
     */
    private fun loadImage(imageView: VipImageView, url: String?) {
        imageView.setImageResource(Drawables.material_placeholder)
        FrescoHelper.urlRequest(url)
            .options()
            .resize(itemWidth, itemHeight)
            .centerCrop()
            .disableAnimation()
            .build()
            .into(imageView)
    }

    /**
     * Looks up the child views once per inflated cell; the ids must exist in the item layout.
     */
    class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: VipImageView = itemView.findViewById(Ids.material_image)
        val playIcon: ImageView = itemView.findViewById(Ids.material_play_icon)
        val selectArea: FrameLayout = itemView.findViewById(Ids.material_select_area)
        val selectIcon: ImageView = itemView.findViewById(Ids.material_select_icon)
        val tagText: TextView = itemView.findViewById(Ids.material_tag_text)
    }
}
