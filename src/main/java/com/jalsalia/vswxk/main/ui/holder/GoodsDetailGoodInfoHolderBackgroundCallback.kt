/*
 * Turns an image-load result into a TextView background, showing the view once the image arrives
 * and hiding it when loading fails.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

class GoodsDetailGoodInfoHolderBackgroundCallback(
    private val view: TextView
) : ImageSuccessListener() {
    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
        // A null result or bitmap leaves copy null; otherwise the copy is mutable and in
        // ARGB_8888, whatever config the source bitmap had.
        val copy = result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        view.background = BitmapDrawable(view.context.resources, copy)
        view.visibility = View.VISIBLE
    }

    override fun onFailure() {
        view.visibility = View.GONE
    }
}
