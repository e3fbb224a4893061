/*
 * Shows a two-per-row activity card in its own layout. Text, tag, click and first image binding
 * are inherited from the parent holder; this holder then narrows the image to half the screen and
 * reloads the banner image. The width is computed once per holder and cached.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import kotlin.math.roundToInt

class MixStreamActivity1Row2ViewHolderV2: MixStreamActivityViewHolderV2 {
    /**
     * Inflates the two-per-row V2 layout instead of the parent's layout, then fills the view
     * cache.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.activity1Row2ItemV2, parent, false)) {
        this.initView(this.itemView)
    }

    constructor(context: Context, view: View) : super(context, view) {}

    /**
     * 图片尺寸宽度
     */
    private var mImageSize = 0

    private val imageSize: Int
     get() {
         // Zero means the width has not been computed yet. On a 1080 px screen at density 3: (1080
         // - 168) / 2 = 456.
         if (mImageSize == 0) {
             val width =
                 ((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext())
                         - AndroidUtils.dipToPxApplication(56f)) / 2f)
             mImageSize = width.roundToInt()
         }
         return mImageSize
     }

    override fun onBindView(data: MixStreamActivityItem, position: Int, view: View) {
        // The parent binds the texts, tag, colours and click listeners first; this override only
        // adjusts the image afterwards.
        super.onBindView(data, position, view)

        val bannerData = data.activityItem

        val cacheViews = getCacheViews(view)
        val imageView = findViewById(cacheViews, ResourceIds2.activityImage) as SimpleDraweeView
        val imageSize = this.imageSize
        // Only the width is overridden; the height stays whatever the layout and the parent
        // binding give it.
        imageView.layoutParams.width = imageSize
        val url = bannerData.bannerImg
        // The same bannerImg is requested again with caching and auto-rotation, after the width
        // change.
        FrescoHelper.urlRequest(url).cache().target(imageView).autoRotate().into(imageView)
    }
}
