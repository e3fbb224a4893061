/*
 * Builds one goods label view from a GoodsLabel, in one of two styles. Construction inflates the
 * layout and fills it at once, so the view is ready when the caller takes it from getRootView. The
 * image style loads tagPic asynchronously, scales it to the label's dp size and sets it as the
 * background. The text style draws tagNameWxk inside a thin rounded outline in the parsed font
 * colour.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.crop.Base64Decoder
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import app.image.FrescoHelper
import app.image.ImageLoadListener.ImageResult
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class ShareGoodsLabelStub(
    private val mContext: Context,
    private val mGoodsLabel: GoodsLabel,
    private var parentView: ViewGroup?
) {

    /**
     * Set once during construction. The view is inflated without being attached to parentView, so
     * the caller must add it to a hierarchy.
     */
    private var rootView: View? = null

    init {
        init()
    }

    private fun init() {
        rootView = LayoutInflater.from(mContext).inflate(ResourceIds3.shareGoodsLabel, parentView, false)
        setData()
    }

    fun getRootView(): View? {
        return rootView
    }

    fun setData() {
        // The image style needs showStyle 1 and a non-empty tagPic. Any other case, including
        // style 1 with a null or empty tagPic, falls back to the text style.
        if (mGoodsLabel.showStyle == 1 && !mGoodsLabel.tagPic.isNullOrEmpty()) {
            // 图片样式：加载标签图片，缩放后作为背景
            FrescoHelper.urlRequest(mGoodsLabel.tagPic)
                .asBitmap()
                .setListener(object : ImageSuccessListener() {
                    override fun onSuccess(it: ImageResult?) {
                        // The bitmap is copied as a mutable ARGB_8888 bitmap before scaling. If
                        // the result or its bitmap is null, null is passed on to scaleBitmap as
                        // is.
                        val originalBitmap = it?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                        val scaledBitmap = Base64Decoder.scaleBitmap(
                            originalBitmap,
                            ScreenUtils.dpToPx(mGoodsLabel.tagPicWidth.toFloat()),
                            ScreenUtils.dpToPx(mGoodsLabel.tagPicHeight.toFloat())
                        )
                        val drawable = BitmapDrawable(mContext.resources, scaledBitmap)
                        val tv = getRootView() as TextView?
                        if (tv != null) {
                            // Padding is zeroed and the text cleared so that the scaled picture
                            // alone fills the label.
                            tv.setPadding(0, 0, 0, 0)
                            tv.background = drawable
                            tv.text = ""
                        }
                    }

                    // A load failure is ignored, which leaves the label as it was inflated.
                    override fun onFailure() {
                    }
                })
                .build()
                .load()
        } else {
            // 文字样式：颜色解析失败时使用默认颜色
            var fontColor = DEFAULT_LABEL_FONT_COLOR
            // If parsing throws, fontColor keeps the default value.
            try {
                fontColor = Color.parseColor(mGoodsLabel.fontColor)
            } catch (e: Exception) {
            }
            val tv = rootView!!.findViewById<TextView>(ResourceIds2.labelText)
            tv.includeFontPadding = false
            tv.gravity = Gravity.CENTER
            tv.text = mGoodsLabel.tagNameWxk
            tv.setTextColor(fontColor)
            // The size is in raw pixels, so the text is 26 px on every screen density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_LABEL_FONT_SIZE)
            val padding = AndroidUtils.dipToPxApplication(3f)
            tv.setPadding(padding, 0, padding, 0)
            val drawable = GradientDrawable()
            // The border is 0.5 dp wide in the text colour with 2 dp corners, so the outline
            // always matches the text.
            drawable.setStroke(ScreenUtils.dpToPx(0.5f), fontColor)
            drawable.cornerRadius = DensityUtils.dp2px(2).toFloat()
            tv.background = drawable
            // Keeps the outline drawable's size equal to the view after every layout pass.
            tv.addOnLayoutChangeListener { v: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                drawable.setSize(v!!.width, v.height)
            }
        }
    }

    companion object {
        private const val DEFAULT_LABEL_FONT_SIZE = 26f
        private val DEFAULT_LABEL_FONT_COLOR = Color.parseColor("#000000")
    }

}
