/*
 * A frame that stacks a full-size cover image under a centred, tinted spinner. It switches between
 * three states: hidden, loading (image plus spinner) and cover only (image without spinner). Cover
 * images are requested through FrescoHelper as a square sized to the image view's width.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.image.FrescoHelper
import app.res2.ResourceIds
import common.ColorIds
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class VideoLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var imageView: VipImageView? = null
    private var progressBar: ProgressBar? = null

    init {
        // Starts from an empty frame so the image is added first and the spinner, added after it,
        // is drawn on top.
        if (childCount != 0) removeAllViews()
        imageView = VipImageView(context, attrs)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progressBar = ProgressBar(context, attrs)
        //给progressBar的加载动画着色
        progressBar?.let {
            val drawable = it.indeterminateDrawable
            if (drawable != null) {
                // SRC_IN keeps the spinner's shape but replaces its colour with the progress
                // colour.
                drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, ColorIds.progressColor), PorterDuff.Mode.SRC_IN)
                it.setIndeterminateDrawable(drawable)
            }
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            addView(it, params)
        }
    }


    /**
     * Hides the whole frame but leaves the children's own visibility unchanged, so each show call
     * sets them again.
     */
    fun hideLoading() {
        visibility = View.GONE
    }

    fun showLoading(imageUrl: String?) {
        imageView?.let {
            // Before layout the width is 0, so the screen width is used instead; on a
            // 1080-pixel-wide screen the request is 1080 by 1080.
            val w = if (it.width > 0) it.width else resources.displayMetrics.widthPixels
            FrescoHelper.urlRequest(imageUrl)
                .options()
                .resize(w, w, false)
                .commit()
                .display()
                .viewSize(w, w)
                .placeholder(ResourceIds.videoCoverPlaceholder)
                .build()
                .into(it)
            it.visibility = View.VISIBLE
        }
        progressBar?.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * With no URL, the image already loaded stays and only the spinner is hidden; VipVideoView's
     * stop callback uses this form.
     */
    fun showVideoCover(imageUrl: String? = null) {
        imageView?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        visibility = View.VISIBLE
        if (!imageUrl.isNullOrEmpty()) {
            imageView?.let {
                val w = if (it.width > 0) it.width else resources.displayMetrics.widthPixels
                FrescoHelper.urlRequest(imageUrl).options().resize(w, w, false).commit().display()
                    .viewSize(w, w).placeholder(ResourceIds.videoCoverPlaceholder).build().into(it)
            }
        }
    }
}
