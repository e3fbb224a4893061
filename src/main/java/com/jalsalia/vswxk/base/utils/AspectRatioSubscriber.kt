/*
 * Once an image loads, sets the drawee view's aspect ratio from the image's width and height; load
 * failures leave the view unchanged.
 */
package com.jalsalia.vswxk.base.utils

import com.facebook.drawee.view.SimpleDraweeView
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

/**
 * 图片加载成功后，按图片宽高设置 SimpleDraweeView 的宽高比
 */
open class AspectRatioSubscriber(draweeView: SimpleDraweeView) : ImageSuccessListener() {

    private val draweeView: SimpleDraweeView = draweeView

    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
        result?.let {
            // Both sides become Float first, so a 400 by 300 image gives 1.333 rather than integer
            // 1.
            draweeView.setAspectRatio(result.getWidth().toFloat() / result.getHeight().toFloat())
        }
    }

    override fun onFailure() {

    }
}
