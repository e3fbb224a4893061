/*
 * Image load callback that copies a successful bitmap to an immutable ARGB_8888 copy and sets it
 * as the owner title icon's background.
 */
package com.jalsalia.vswxk.table.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

class TitleIconImageListener(private val owner:IncomeGoodsRecommendView):ImageSuccessListener() {
     override fun onSuccess(data: ImageLoadListener.ImageResult?) {
        data?.bitmap?.let {
            //拷贝位图后设为标题图标背景
            val bitmapCopy=it.copy(Bitmap.Config.ARGB_8888,false)
            val drawable=BitmapDrawable(owner.resources,bitmapCopy)
            owner.titleIconView.background=drawable
        }
    }

    /**
     * Failure leaves the existing background unchanged.
     */
    override fun onFailure() {

    }
}
