/*
 * Wraps VideoView so that getHolder() returns a proxy in place of the real SurfaceHolder.
 * Callbacks added through the proxy run inside runCatching, so exceptions from surfaceCreated,
 * surfaceChanged or surfaceDestroyed are swallowed. All other calls go straight to the real
 * holder. Separately, setMeasure can pin the view's measured size.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.VideoView

/**
 * 自定义VideoView，拦截用户回调，统一处理
 */
class MyVideoView : VideoView {

    /**
     * 代理真实的 SurfaceHolder，包装添加的回调
     */
    inner class SurfaceHolderProxy(private val realSurfaceHolder: SurfaceHolder) : SurfaceHolder {

        /**
         * Maps each caller's callback to the wrapper actually registered. Adding the same callback
         * twice overwrites its entry, so only the latest wrapper can be removed later.
         */
        private val wrappers = HashMap<SurfaceHolder.Callback, SurfaceHolder.Callback>()

        override fun isCreating(): Boolean {
            return realSurfaceHolder.isCreating
        }

        override fun addCallback(callback: SurfaceHolder.Callback) {
            /**
             * 将回调包装进 try catch，忽略回调中抛出的异常
             */
            val wrapper = object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    // The Result is discarded, so a thrown exception is neither logged nor
                    // rethrown.
                    runCatching {
                        callback.surfaceChanged(holder, format, width, height)
                    }
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    runCatching {
                        callback.surfaceCreated(holder)
                    }
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    runCatching {
                        callback.surfaceDestroyed(holder)
                    }
                }
            }
            wrappers[callback] = wrapper
            realSurfaceHolder.addCallback(wrapper)
        }

        override fun getSurface(): Surface? {
            return realSurfaceHolder.surface
        }

        override fun getSurfaceFrame(): Rect? {
            return realSurfaceHolder.surfaceFrame
        }

        override fun lockCanvas(): Canvas? {
            return realSurfaceHolder.lockCanvas()
        }

        override fun lockCanvas(dirty: Rect): Canvas? {
            return realSurfaceHolder.lockCanvas(dirty)
        }

        override fun removeCallback(callback: SurfaceHolder.Callback) {
            // Falls back to the callback itself when no wrapper is recorded, for example one added
            // directly on the real holder.
            realSurfaceHolder.removeCallback(wrappers.remove(callback) ?: callback)
        }

        override fun setFixedSize(width: Int, height: Int) {
            realSurfaceHolder.setFixedSize(width, height)
        }

        override fun setFormat(format: Int) {
            realSurfaceHolder.setFormat(format)
        }

        override fun setKeepScreenOn(screenOn: Boolean) {
            realSurfaceHolder.setKeepScreenOn(screenOn)
        }

        override fun setSizeFromLayout() {
            realSurfaceHolder.setSizeFromLayout()
        }

        override fun setType(type: Int) {
            realSurfaceHolder.setType(type)
        }

        override fun unlockCanvasAndPost(canvas: Canvas) {
            realSurfaceHolder.unlockCanvasAndPost(canvas)
        }

    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var surfaceHolderProxy: SurfaceHolderProxy

    private var width = 0
    private var height = 0

    /**
     * Created on first call, then reused, so every add and remove goes through one wrappers map.
     */
    override fun getHolder(): SurfaceHolder {
        if (!::surfaceHolderProxy.isInitialized) {
            surfaceHolderProxy = SurfaceHolderProxy(super.getHolder())
        }
        return surfaceHolderProxy
    }

    /**
     * Both stored sizes must be positive to take effect. Otherwise getDefaultSize with a minimum
     * of 0 gives the spec size, or 0 when the spec is UNSPECIFIED. For example, setMeasure(640,
     * 360) measures 640x360, but setMeasure(640, 0) falls back to the specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidth = getDefaultSize(0, widthMeasureSpec)
        var newHeight = getDefaultSize(0, heightMeasureSpec)
        if (width > 0 && height > 0) {
            newWidth = width
            newHeight = height
        }
        setMeasuredDimension(newWidth, newHeight)
    }

    /**
     * Only stores the values and does not request a layout, so they apply at the next measure
     * pass.
     */
    fun setMeasure(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

}
