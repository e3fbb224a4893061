/*
 * Sets a TextView's background to a rounded-corner drawable built from a copy of a loaded image,
 * and leaves the view as it was when loading fails.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.graphics.Bitmap
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.jalsalia.vswxk.base.utils.ScreenUtils

class GoodsDetailGoodInfoHolderRoundedBackgroundCallback(
    private val view: TextView,
    private val holder: GoodsDetailGoodInfoHolder
) : ImageSuccessListener() {
    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
        val copy = result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        // Returns early when the result, its bitmap or the copy is missing, or when the copy is
        // recycled, so the old background stays in place.
        copy ?: return
        if(copy.isRecycled) return

        val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(view.context.resources, copy)
        // The corner radius is 6 dp, converted to pixels by ScreenUtils before it is applied.
        drawable.cornerRadius = ScreenUtils.dpToPx(6f).toFloat()
        view.background = drawable
    }

    override fun onFailure() {
    }
}
