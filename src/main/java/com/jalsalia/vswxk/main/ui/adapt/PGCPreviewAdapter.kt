/*
 * Shows a list of preview images, each decoded from a local file and sized to fit a preview area.
 * For each row, measurePreviewSize reads the image bounds from imageUrl and scales the image to a
 * fixed share of screen width. onBindViewHolder applies that size plus a top margin that centres
 * the image vertically within maxPreviewHeight. setPreviewImages replaces the whole list.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.ImageResultEntity
import java.io.File

/**
 * 预览图片列表
 */
class PGCPreviewAdapter(private val context: Context, private val lifecycle: Lifecycle) :
    RecyclerView.Adapter<ImgViewHolder>() {
    /**
     * Readable from outside but only replaced through setPreviewImages. Each element must be an
     * ImageResultEntity.
     */
    var items: MutableList<Any> = ArrayList()
        private set

    //预览区域最大高度
    private var maxPreviewHeight: Int = DeviceUtil.getScreenHeight()
        .minus(ScreenUtils.dpToPx(220f))
        .minus(
            ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())
        )

    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        val imageUrl = (items[position] as ImageResultEntity).imageUrl
        // A row with no imageUrl or imagePath is left unbound and keeps whatever size and image a
        // reused holder had.
        if (null == imageUrl) return
        val imagePath = (items[position] as ImageResultEntity).imagePath
        if (null == imagePath) return

        // The item view is pushed below the status bar; the image view's own size and margin are
        // set next.
        val size = measurePreviewSize(imageUrl)
        val layoutParams = holder.itemView.layoutParams
        (if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null)?.topMargin =
            ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())
        // A 0×0 size, returned when readBmpOpt gives null, leaves the image view's previous layout
        // size in place.
        if (size.width > 0 && size.height > 0) {
            holder.imageView.layoutParams.width = size.width
            holder.imageView.layoutParams.height = size.height
        }
        if (size.height > 0) {
            // Centres the image vertically. With maxPreviewHeight 1600 and a 1451px image, the
            // margin is (1600 − 1451) / 2 = 74. Images taller than the area get 0.
            val topMargin = maxOf((maxPreviewHeight - size.height) / 2, 0)
            val marginLayoutParams = holder.imageView.layoutParams
            (if (marginLayoutParams is ViewGroup.MarginLayoutParams) marginLayoutParams else null)?.topMargin =
                topMargin
        }
        FrescoHelper.fileRequest(File(imagePath)).options()
            .resize(size.width, size.height, false).done().into(holder.imageView)
    }

    /**
     * 根据实际图片的长高比例测算预览容器的大小
     */
    private fun measurePreviewSize(imageUrl: String): Size {
        // Bounds are read from imageUrl, while onBindViewHolder decodes the bitmap from imagePath.
        val options = BmpUtils.readBmpOpt(context, imageUrl) ?: return Size(0, 0)
        // The container width is 67.2% of screen width, or 32% on wide screens.
        var previewContainierW = DeviceUtil.getScreenWidth() * 0.672
        if (DisplayUtils.isWideScreen(context)) {
            previewContainierW = DeviceUtil.getScreenWidth() * 0.32
        }
        val previewAreaWidth = previewContainierW.toInt()
        val width = options.outWidth
        val height = options.outHeight
        if (width == height) {
            return Size(previewAreaWidth, previewAreaWidth)
        }
        val previewWidth = previewAreaWidth
        // Height keeps the image's aspect ratio. On a 1080px-wide screen the container is 725.76,
        // so a 1000×2000 image gives 725.76 / 0.5 = 1451 after truncation, with width 725.
        val previewHeight = (previewContainierW / (width / (height * 1.0f))).toInt()
        return Size(previewWidth, previewHeight)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgViewHolder {
        val view =
            LayoutInflater.from(context).inflate(ResourceIds3.itemPgcPreviewImage, parent, false)
        return ImgViewHolder(view)
    }


    /**
     * Replaces all items and redraws the list.
     */
    fun setPreviewImages(previewImageResultEntities: List<Any>, isPoster: Boolean) {
        items.clear()
        items.addAll(previewImageResultEntities)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Overrides the default of screen height minus 220dp and the status bar height. Only rows
     * bound afterwards use the new value.
     */
    fun setMaxPreviewHeight(maxPreviewHeight: Int) {
        this.maxPreviewHeight = maxPreviewHeight
    }
}
