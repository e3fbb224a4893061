/*
 * A VideoView that can be forced to a fixed measured size and that keeps surface callback
 * exceptions from propagating. getHolder wraps the real SurfaceHolder in SurfaceHolderProxy. The
 * proxy registers, for each callback, a wrapper that runs it inside runCatching, and it maps
 * removals back to that wrapper. setMeasure stores a size that onMeasure uses once both values are
 * positive. Playback errors stop playback and are reported as handled.
 */
package com.jalsalia.vswxk.main.ui.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.VideoView

class LocalVideoView : VideoView {
    /**
     * Both stay zero until setMeasure is called. If either dimension is not positive, onMeasure
     * uses the spec-derived size instead.
     */
    private var width = 0
    private var height = 0

    private lateinit var surfaceHolderProxy: SurfaceHolderProxy

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Created on the first call and reused after that, so all callers share one wrapper map, which
     * removeCallback needs to find the wrapper it registered.
     */
    override fun getHolder(): SurfaceHolder {
        if (!this::surfaceHolderProxy.isInitialized) {
            val holder = super.getHolder()
            surfaceHolderProxy = SurfaceHolderProxy(holder)
        }
        return surfaceHolderProxy
    }

    init {
        this.setOnErrorListener { mediaPlayer, what, extra ->
            // 出错时停止播放并忽略其中的异常，返回 true 表示已处理
            runCatching { stopPlayback() }
            true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a minimum of 0, getDefaultSize takes the spec size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        val defaultWidth = getDefaultSize(0, widthMeasureSpec)
        val defaultHeight = getDefaultSize(0, heightMeasureSpec)
        // For example, setMeasure(640, 360) measures 640 by 360 whatever the parent's spec, while
        // setMeasure(640, 0) falls back to the defaults.
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height)
        } else {
            setMeasuredDimension(defaultWidth, defaultHeight)
        }
    }

    /**
     * Only stores the size, which takes effect the next time the view is measured.
     */
    fun setMeasure(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    inner class SurfaceHolderProxy(private val realSurfaceHolder: SurfaceHolder) : SurfaceHolder {
        private val wrappers = HashMap<SurfaceHolder.Callback, SurfaceHolder.Callback>()

        override fun addCallback(callback: SurfaceHolder.Callback) {
            // getOrPut reuses the wrapper of a callback added before, so adding it again hands the
            // same wrapper object to the real holder.
            val wrapper = wrappers.getOrPut(callback) { object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    runCatching { callback.surfaceCreated(holder) }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    runCatching { callback.surfaceChanged(holder, format, width, height) }
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    runCatching { callback.surfaceDestroyed(holder) }
                }
            } }
            realSurfaceHolder.addCallback(wrapper)
        }

        override fun getSurface(): Surface? {
            return realSurfaceHolder.surface
        }

        override fun getSurfaceFrame(): Rect? {
            return realSurfaceHolder.surfaceFrame
        }

        override fun isCreating(): Boolean {
            return realSurfaceHolder.isCreating
        }

        override fun lockCanvas(): Canvas? {
            return realSurfaceHolder.lockCanvas()
        }

        override fun lockCanvas(dirty: Rect): Canvas? {
            return realSurfaceHolder.lockCanvas(dirty)
        }

        override fun removeCallback(callback: SurfaceHolder.Callback) {
            // A callback with no stored wrapper is passed on unchanged. Removing it from the map
            // means a later add builds a fresh wrapper.
            return realSurfaceHolder.removeCallback(wrappers.remove(callback) ?: callback)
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
}
