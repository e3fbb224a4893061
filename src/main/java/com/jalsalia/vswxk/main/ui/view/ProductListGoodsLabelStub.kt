package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.request.ImageRequest
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsLabel

/**
 * One goods label of a product list item, built as a single TextView (rootView) that the caller
 * adds to its label container. Image style (showStyle 1 with a tagPic) shows the picture scaled to
 * the container height as the background; any other label is text, outlined or filled (solid 1)
 * in its font colour.
 */
class ProductListGoodsLabelStub(
    private val mContext: Context,
    private val mGoodsLabel: GoodsLabel,
    private val parentView: ViewGroup?,
    private val newStyle: Boolean,
    private val containerHeight: Int
) {

    private val labelView: TextView = TextView(mContext)

    val rootView: View
        get() = labelView

    init {
        val height = if (containerHeight > 0) containerHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        params.rightMargin = ScreenUtils.dpToPx(if (newStyle) 3f else 4f)
        labelView.layoutParams = params
        setData()
    }

    private fun setData() {
        val tv = labelView
        tv.includeFontPadding = false
        tv.gravity = Gravity.CENTER
        tv.maxLines = 1
        if (mGoodsLabel.showStyle == 1 && !mGoodsLabel.tagPic.isNullOrEmpty()) {
            tv.text = ""
            loadPicture(mGoodsLabel.tagPic)
            return
        }
        var fontColor = DEFAULT_LABEL_FONT_COLOR
        try {
            fontColor = Color.parseColor(mGoodsLabel.fontColor)
        } catch (e: Exception) {
        }
        val fontSize = mGoodsLabel.fontSize?.toFloatOrNull() ?: DEFAULT_LABEL_FONT_SIZE
        tv.text = mGoodsLabel.tagNameWxk
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        tv.typeface = if (mGoodsLabel.bold == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val padding = ScreenUtils.dpToPx(3f)
        tv.setPadding(padding, 0, padding, 0)
        val drawable = GradientDrawable()
        drawable.cornerRadius = ScreenUtils.dpToPx(2f).toFloat()
        if (mGoodsLabel.solid == 1) {
            drawable.setColor(fontColor)
            tv.setTextColor(Color.WHITE)
        } else {
            drawable.setStroke(ScreenUtils.dpToPx(0.5f), fontColor)
            tv.setTextColor(fontColor)
        }
        tv.background = drawable
    }

    private fun loadPicture(url: String) {
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) {
                    return
                }
                val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return
                val viewHeight = labelView.layoutParams?.height?.takeIf { it > 0 } ?: ScreenUtils.dpToPx(15f)
                val params = labelView.layoutParams
                params.width = copy.width * viewHeight / copy.height
                labelView.layoutParams = params
                labelView.setPadding(0, 0, 0, 0)
                labelView.background = BitmapDrawable(mContext.resources, copy)
            }

            override fun onFailureImpl(dataSource: DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    companion object {
        private const val DEFAULT_LABEL_FONT_SIZE = 10f
        private val DEFAULT_LABEL_FONT_COLOR = Color.parseColor("#FF3B58")
    }
}
