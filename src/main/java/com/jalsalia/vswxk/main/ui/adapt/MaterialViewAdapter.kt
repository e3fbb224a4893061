/*
 * Shows share materials (images, posters and videos) as selectable thumbnails. Each bind draws the
 * selection icon from the item's isSelect flag and sets a toggle on the select area and a click on
 * the whole row. It then sizes and fills the image according to the media type. Selection state is
 * stored on the MediaDisplayInfo objects themselves, so it survives rebinding and can be read by
 * anything holding those objects. selectListener only signals that a toggle happened.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaDisplayInfo

class MaterialViewAdapter(private val context: Context, private val rootView: View) : RecyclerView.Adapter<MaterialViewHolder>() {

    /**
     * Holds the same item objects the caller passed to setData, so the select toggles write their
     * isSelect flags straight into them.
     */
    val data = mutableListOf<MediaDisplayInfo>()

    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        val mediaInfo = data[position]
        holder.selectIcon.setImageResource(if (mediaInfo.isSelect) R.drawable.ic_material_selected else R.drawable.ic_material_unselected)
        // Flips the item's own flag and redraws only this icon, without notifying the adapter,
        // then tells selectListener.
        holder.selectArea.setOnClickListener {
            mediaInfo.isSelect = !mediaInfo.isSelect
            holder.selectIcon.setImageResource(if (mediaInfo.isSelect) R.drawable.ic_material_selected else R.drawable.ic_material_unselected)
            selectListener?.invoke()
        }
        holder.itemView.setOnClickListener {
            // Reports the position captured at this bind together with the item.
            itemClickListener?.invoke(position, mediaInfo)
        }
        // A media type outside these three cases leaves the image size, image and icons as the
        // recycled view last had them.
        when(mediaInfo.wxkMediaType){
            ShareInfoNewEntity.MediaType.IMAGE -> {
                holder.videoIcon.visibility = View.GONE
                holder.label.visibility = View.GONE
                // The existing layout params are changed in place, giving a square 102 by 102 dp
                // thumbnail.
                holder.image.layoutParams.width = DensityUtils.dp2px(102)
                holder.image.layoutParams.height = DensityUtils.dp2px(102)
                // Setting the placeholder first stops a recycled row from showing the previous
                // item's picture while the URL loads.
                holder.image.setImageResource(R.drawable.bg_material_placeholder)
                FrescoHelper.urlRequest(mediaInfo.image)
                        .lowQuality()
                        .resize(102, 102)
                        .centerCrop()
                        .noAnimation()
                        .build()
                        .into(holder.image)
            }
            // Posters use a 58 by 102 dp portrait frame and the label is shown.
            ShareInfoNewEntity.MediaType.POSTER -> {
                holder.videoIcon.visibility = View.GONE
                holder.label.visibility = View.VISIBLE
                holder.image.layoutParams.width = DensityUtils.dp2px(58)
                holder.image.layoutParams.height = DensityUtils.dp2px(102)
                // Draws a bitmap already held in the item, rounding its corners with a radius of
                // dpToPx(20), instead of loading a URL.
                holder.image.setImageBitmap(BitmapUtils2.applyCornerRadii(mediaInfo.posterBitmap, BitmapUtils2.CornerRadii(DensityUtils.dpToPx(20).toFloat())))
            }
            ShareInfoNewEntity.MediaType.VIDEO -> {
                // Video rows match image rows except that the video badge is shown.
                holder.videoIcon.visibility = View.VISIBLE
                holder.label.visibility = View.GONE
                holder.image.layoutParams.width = DensityUtils.dp2px(102)
                holder.image.layoutParams.height = DensityUtils.dp2px(102)
                holder.image.setImageResource(R.drawable.bg_material_placeholder)
                FrescoHelper.urlRequest(mediaInfo.image)
                        .lowQuality()
                        .resize(102, 102)
                        .centerCrop()
                        .noAnimation()
                        .build()
                        .into(holder.image)
            }
        }
        // Stored on the holder so code that holds the holder can find the item it currently shows.
        holder.mediaInfo = mediaInfo
    }

    /**
     * Called with no arguments after every select toggle.
     */
    var selectListener: (() -> Unit)? = null
    /**
     * Receives the bind-time position and the tapped item on a whole-row click.
     */
    var itemClickListener: ((position: Int, mediaInfo: ShareInfoNewEntity.MediaDisplayInfo) -> Unit)? = null
    var shareInfo: ShareInfoNewEntity? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_album_ht2, parent, false)
        return MaterialViewHolder(itemView!!)
    }

    fun setData(dataList: List<MediaDisplayInfo>) {
        data.clear()
        data.addAll(dataList)
        notifyDataSetChanged()
    }
}
