/*
 * Picks a light vibrant colour from the top of an image and delivers it to a callback on the main
 * thread. checkDarkColor first tries Fresco's disk cache, then loads the image through Fresco,
 * then runs Palette with a timeout. Every failure path hands back defaultColor. Results are posted
 * to the front of the main looper queue, and the work is launched in the owner's lifecycleScope on
 * Dispatchers.Default.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 获取图片主色调
 */
object ImageColorPicker {

    private fun loadBitmap(url: String): Bitmap? {
        // This path only uses a file already present in Fresco's cache; it downloads nothing and
        // returns null when the file is absent.
        val file = FrescoHelper.urlRequest(url).cacheFile

        if (file != null && file.exists()) {
            val context = BaseApplication.getAppContext()
            return BmpUtils.decodeSampledBitmapFromFile(context, file)
        }

        return null
    }

    private suspend fun loadBitmapFromUrl(url: String): Bitmap? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        return suspendCoroutine {
            FrescoHelper.urlRequest(url)
                .asBitmap()
                .into(object : ImageSuccessListener() {
                    override fun onFailure() {
                        it.resume(null)
                    }

                    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                        // The result is copied into a new mutable ARGB_8888 bitmap so later work
                        // reads its own pixels; a null result resumes with null.
                        it.resume(result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true));
                    }
                })
                .submit()
                .start()
        }
    }

    private suspend fun pickColor(bitmap: Bitmap, defaultColor: Int): Int? {
        return withTimeoutOrNull(5000L) {
            suspendCoroutine {
                try {
                    val width = bitmap.width
                    val height = bitmap.height
                    // An empty bitmap is answered with defaultColor before Palette touches it.
                    if (width <= 0 || height <= 0) {
                        it.resume(defaultColor);
                        return@suspendCoroutine
                    }

                    // 只取图片顶部30%的区域取色
                    val area = (height * 0.3f).toInt().coerceIn(1, height)
                    // For a 1000 px tall image the region covers rows 0 to 300. For a 2 px image,
                    // 0.6 truncates to 0 and coerceIn raises it to 1.
                    var builder = Palette.from(bitmap)
                    try {
                        // If setRegion rejects the bounds, the builder keeps sampling the whole
                        // bitmap.
                        builder = builder.setRegion(0, 0, width, area)
                    } catch (ignored: Throwable) {
                    }
                    builder.generate(object : Palette.PaletteAsyncListener {
                        override fun onGenerated(palette: Palette?) {
                            // A missing palette or a missing light vibrant swatch both fall back
                            // to defaultColor.
                            val color = palette?.getLightVibrantColor(defaultColor) ?: defaultColor;
                            it.resume(color)
                        }
                    })
                } catch (t: Throwable) {
                    AppLog.errorWithThrowable(ImageColorPicker::class.java, t);
                    it.resume(defaultColor)
                }
            }
        }
    }

    fun checkDarkColor(lifecycleOwner: LifecycleOwner, url: String?, defaultColor: Int = Color.WHITE, callBack: (Int) -> Unit) {
        if (url.isNullOrEmpty()) {
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                callBack.invoke(defaultColor)
            }
            return
        }

        lifecycleOwner.lifecycleScope.launch (Dispatchers.Default){
            val bitmap = loadBitmap(url) ?: loadBitmapFromUrl(url)
            if (bitmap == null) {
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    callBack.invoke(defaultColor)
                }
                return@launch
            }
            val result = pickColor(bitmap, defaultColor)
            // A null here comes from the timeout wrapper and maps to defaultColor.
            if (result == null) {
                Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    callBack.invoke(defaultColor)
                }
                return@launch
            }
            // Recycling happens after Palette has finished reading the bitmap.
            BmpUtils.bmpRecycle(bitmap)
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                callBack.invoke(result)
            }
        }
    }

    /**
     * Same as checkDarkColor, with white as the fallback colour.
     */
    fun checkDarkColorDefault(lifecycleOwner: LifecycleOwner, url: String?, callBack: (Int) -> Unit) {
        return checkDarkColor(lifecycleOwner, url, callBack = callBack)
    }

}
