/*
 * Shows one badge picked from a two-entry IconImage list, sized in proportion to a given image
 * size. The orientation comes from the XML attribute at construction or from setOrientation. It
 * chooses the reference badge size and base width, the gravity inside a FrameLayout parent, and
 * which entry type is loaded through FrescoHelper. setIconImageList writes width and height
 * straight into the layout params, so the view must already have them.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.util.SizeF
import android.view.Gravity
import android.widget.FrameLayout
import app.image.FrescoHelper
import com.jalsalia.vswxk.R
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.IconImage
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmOverloads

class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VipImageView(context, attrs, defStyleAttr) {

    /**
     * HORIZONTAL or VERTICAL; any other value takes the non-horizontal branches.
     */
    private var orientation: Int = HORIZONTAL

    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.IconImageView)
        setOrientation(ta.getInt(R.styleable.IconImageView_orientation, HORIZONTAL))
        ta.recycle()
    }

    private fun getDefaultSize(): Size {
        return if (orientation == HORIZONTAL) {
            Size(DensityUtils.scaleIntToPx(106.6f, 375), DensityUtils.scaleIntToPx(38.3f, 375))
        } else {
            Size(ScreenUtils.dpToPx(106f), ScreenUtils.dpToPx(20f))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setIconImageList(iconImageList : List<IconImage>?, imageSize : Size) {
        // Any list that does not have exactly two entries, including null or empty, hides the view
        // and loads nothing.
        if (iconImageList == null || iconImageList.size != 2) {
            visibility = GONE
            return
        }

        if (orientation == HORIZONTAL) {
            val goodIconSize = SizeF(142f, 84f)
            (this.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.START
            // Scales a 142x84 reference badge against a 750-wide reference image, keeping its
            // aspect ratio: an imageSize width of 375 gives 71 x 42.
            val targetSizeWidth = (goodIconSize.width / 750) * imageSize.width
            val targetSizeHeight = targetSizeWidth / (goodIconSize.width / goodIconSize.height)
            this.layoutParams.width = targetSizeWidth.toInt()
            this.layoutParams.height = targetSizeHeight.toInt()
        } else {
            val authorIconSize = SizeF(389f, 74f)
            (this.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
            // Same scaling with a 389x74 badge against 696: an imageSize width of 696 gives 389 x
            // 74, truncated to ints.
            val targetSizeWidth = (authorIconSize.width / 696) * imageSize.width
            val targetSizeHeight = targetSizeWidth / (authorIconSize.width / authorIconSize.height)
            this.layoutParams.width = targetSizeWidth.toInt()
            this.layoutParams.height = targetSizeHeight.toInt()
        }

        visibility = VISIBLE

        // Type "1" is taken for horizontal and "2" otherwise. If no entry matches, the method
        // returns with the view already sized and visible, and no image is requested.
        val i = if (orientation == HORIZONTAL) {
            iconImageList.find { item -> item.type == "1" } ?: return
        } else {
            iconImageList.find { item -> item.type == "2" } ?: return
        }

        // The image is decoded at the computed layout size, not at its source size.
        FrescoHelper.urlRequest(i.imageUrl).withDefaults().
        resize(this.layoutParams.width, this.layoutParams.height, false).build().into(this)
    }

    /**
     * Only requests a layout pass. Badge size, gravity and the chosen entry change only when
     * setIconImageList runs again.
     */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        requestLayout()
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
