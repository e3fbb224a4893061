/*
 * Keeps up to nine picked images for a grid and, unless showAllImages is true, adds an "add" tile
 * after them until nine are reached. Each image cell also gets a remove button. setDataSources
 * appends new images to the shared images list and cuts it to nine. removeAt takes items out of
 * the same list. Both then refresh the whole grid, and onBindViewHolder decides cell by cell
 * whether to draw an image or the add tile. Cell size comes from itemSize when it is positive,
 * otherwise from the screen width.
 */
package com.jalsalia.vswxk.timelines.adapter

import app.image.FrescoHelper
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.productitem.model.WrapItemData

class TimelinesNewImageAdapter : RecyclerView.Adapter<TimelinesNewImageAdapter.LocalImageViewHolder>() {
    /**
     * 存储过来的数据类
     */
    val images: MutableList<WrapItemData> = mutableListOf()
    /**
     * 显示所有新增
     */
    var showAllImages:Boolean?=null
    /**
     * item size设置 非自适应
     */
    var itemSize:Int = 0
    set(value) {
        // Skipping equal values avoids a full refresh when the same size is set again.
        if(field ==value) return
        field = value
        notifyDataSetChanged()
    }

    var addClickListener: OnAddClickListener?=null

    private fun updateItemSize(holder: LocalImageViewHolder) {
        // When no size is set, three cells share the screen width minus 64dp; e.g. 1080 px width
        // with 64dp = 192 px gives (1080 - 192) / 3 = 296 px.
        val appliedSize = if (itemSize > 0) {
            itemSize
        } else {
            (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(64)) / 3
        }

        val params = holder.imageView.layoutParams
        // Layout params are only reassigned on change, so rebinding a cell of the right size does
        // not request a new layout.
        if (params.width != appliedSize || params.height != appliedSize) {
            params.width = appliedSize
            params.height = appliedSize
            holder.imageView.layoutParams = params
        }
    }

    private fun removeAt(position: Int) {
        try {
            // Positions at or past the end are ignored, so a click on a stale position does
            // nothing.
            if (position < images.size) {
                this.images.removeAt(position)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        // With 3 images and showAllImages not true, the count is 4 (one add tile); with 9 images
        // it is 9 and no add tile fits.
        if(showAllImages==true){
            return images.size
        }else{
            return if(images.size<9) images.size+1 else 9
        }
    }

    override fun onBindViewHolder(holder: LocalImageViewHolder, position: Int) {
        updateItemSize(holder)
        // getOrNull is used because the add tile's position equals images.size, where there is no
        // data.
        val data = images.getOrNull(position)
        if(showAllImages==true){
            FrescoHelper.uriRequest(data?.data as? Uri).into(holder.imageView)
        }else{
            // The add tile is the last cell and only exists while fewer than nine images are held;
            // e.g. 3 images puts it at position 3.
            if (position == itemCount-1&&position<=8&&images.size<9) {
                FrescoHelper.resourceRequest(holder.itemView.context,ResourceIds.iconAddImage).into(holder.imageView)
                holder.imageView.setOnClickListener {
                    addClickListener?.onAddClick()
                }
                holder.removeView.visibility = View.GONE
            } else {
                FrescoHelper.uriRequest(data?.data as? Uri).into(holder.imageView)
                // Holders are recycled, so a cell that was the add tile must lose its click
                // listener or it would still fire onAddClick.
                holder.imageView.setOnClickListener(null)
                holder.removeView.visibility = View.VISIBLE
                // 删除当前的position
                holder.removeView.setOnClickListener {
                    // The position is captured at bind time; the full refresh after removal
                    // rebinds every cell with its new position.
                    this.removeAt(position)
                }

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalImageViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(ResourceIds3.itemTimelinesNewImage, parent, false)
        return LocalImageViewHolder(inflate)
    }

    /**
     * 设置图片数据
     * @param newDataSources MutableList<WrapItemData>
     */
    fun setDataSources(newDataSources: MutableList<WrapItemData>) {
        try {
            // The merge is built on a copy, so images is only replaced once the result has been
            // trimmed.
            val newList: MutableList<WrapItemData> = images.toMutableList()
            newList.addAll(newDataSources)
            // E.g. 7 held plus 4 new gives 11: a toast is shown and the last two new images are
            // cut, keeping the earlier ones.
            if (newList.size > 9) {
                ToastUtils.showLongToast("最多只能选择 9 张图片")
                newList.subList(9, newList.size).clear()
            }
            this.images.clear()
            this.images.addAll(newList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnAddClickListener {
        fun onAddClick()
    }

    companion object {
        /**
         * Gaps between columns are taken off before dividing; e.g. 300 total, 10 spacing, 3
         * columns gives (300 - 20) / 3 = 93. A non-positive total or column count gives 0, and any
         * other result is at least 1.
         */
        fun calculateItemSize(totalSize: Int, spacing: Int, columns: Int = 3): Int {
            if (totalSize <= 0 || columns <= 0) return 0
            return ((totalSize - spacing * (columns - 1)) / columns).coerceAtLeast(1)
        }
    }
    class LocalImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * 功能描述 具体要展示的数据类 必须是VipImageView
         */
        val imageView: VipImageView = itemView.findViewById(ResourceIds2.newImage)
        /**
         * 功能描述：删除View
         */
        val removeView: View = itemView.findViewById(ResourceIds2.removeImage)
    }
}
