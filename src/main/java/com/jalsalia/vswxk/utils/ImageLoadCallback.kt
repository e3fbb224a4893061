/*
 * Loads an image from url with the Fresco helper as soon as it is constructed, and reports the
 * outcome once through callback as a bitmap and view pair, or nulls on failure. It is registered
 * as the request's own listener, so Fresco calls back onSuccess or onFailure. onFailure restarts
 * the request until retryCount reaches maxRetries. The view is held softly and cleared once a
 * final result is delivered.
 */
package com.jalsalia.vswxk.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.facebook.drawee.view.DraweeView
import app.config.AppConfig
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import java.lang.ref.SoftReference

class ImageLoadCallback(
    view: ImageView,
    private val url: String?,
    private val updateAspectRatio: Boolean,
    private val maxRetries: Int,
    private val copyBitmap: Boolean,
    private val callback: ((Bitmap?, ImageView?) -> Unit)?
) : ImageSuccessListener() {

    /**
     * viewRef and retryCount are declared above init, so they are already set when loadImage
     * registers this listener.
     */
    private val viewRef = SoftReference(view)
    private var retryCount: Int = 0

    init {
        loadImage(view)
    }

    /**
     * A DraweeView gets the image loaded into it; any other ImageView only triggers a decoded
     * fetch, so the bitmap reaches the caller solely through callback.
     */
    private fun loadImage(view: ImageView?) {
        if (view != null && !url.isNullOrEmpty()) {
            FrescoHelper.urlRequest(url)
                .displayOptions
                .setImageLoadCallback(this@ImageLoadCallback)
                .builder
                .run { if (view is DraweeView<*>) loadInto(view as DraweeView<*>) else fetchDecodedImage() }
            return
        }
        callback?.invoke(null, null)
    }

    override fun onFailure() {
        // The count covers the first attempt, so maxRetries = 3 gives three loads in total, and a
        // value of 1 or less gives none again.
        retryCount++
        if (retryCount < maxRetries) {
            loadImage(viewRef.get())
        } else {
            val view = viewRef.get()
            viewRef.clear()
            callback?.invoke(null, view)
        }
    }

    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
        val view = viewRef.get()
        viewRef.clear()
        val bitmap: Bitmap? = result?.bitmap?.let {
            if (copyBitmap) {
                try {
                    it.copy(it.config, true)
                } catch (e: Throwable) {
                    // The error is rethrown only when AppConfig's switch is on; otherwise the
                    // uncopied bitmap is delivered.
                    if (AppConfig.getInstance().isSwitchOn()) {
                        throw e
                    }
                    it
                }
            } else {
                it
            }
        }
        callback?.invoke(bitmap, view)
        // callback has already run by now; for example an 800×400 result sets aspectRatio to 2.0.
        if (updateAspectRatio && result != null && view is DraweeView<*>) {
            view.aspectRatio = result.width.toFloat() / result.height
        }
    }
}
