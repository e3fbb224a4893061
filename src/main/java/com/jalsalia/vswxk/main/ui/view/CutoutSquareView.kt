/*
 * Paints a filled rectangle over the padded area and punches a transparent circle out of it. It
 * then strokes a ring along the edge of that hole. init prepares a fill paint, a stroke paint and
 * a hardware layer. onDraw swaps the CLEAR transfer mode onto the fill paint only for the cutout,
 * then restores it.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import com.jalsalia.vswxk.base.utils.ScreenUtils

import kotlin.math.min

class CutoutSquareView : View {
    private val mPaint1 = Paint()
    private val mPaint2 = Paint()
    /**
     * CLEAR sets the covered pixels to fully transparent instead of painting a colour.
     */
    private val mXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mPaint1.color = Color.parseColor("#f9f9f9")
        mPaint1.style = Paint.Style.FILL
        mPaint1.isAntiAlias = true

        mPaint2.color = Color.parseColor("#ff3b58")
        mPaint2.style = Paint.Style.STROKE
        mPaint2.isAntiAlias = true
        mPaint2.strokeWidth = ScreenUtils.dpToPx(1f).toFloat()

        // With its own layer, CLEAR erases only this view's pixels, and the hole then shows
        // whatever is drawn behind the view.
        setLayerType(LAYER_TYPE_HARDWARE,null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Hole diameter is the shorter side minus 10 dp; a 200x300 px view at density 2 gives i =
        // 180.
        val i = min(width, height) - ScreenUtils.dpToPx(10f)

        canvas.drawRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width.toFloat() - paddingRight,
            height.toFloat() - paddingBottom,
            mPaint1
        )
        // 用CLEAR模式在填充的矩形中挖出圆形
        mPaint1.xfermode = mXfermode
        // The circle is centred on the whole view, not on the padded area.
        canvas.drawCircle(width / 2f, height / 2f, i.toFloat() / 2, mPaint1)
        // Without this reset, the next onDraw's rectangle would also be cleared.
        mPaint1.xfermode = null
        // Subtracting the stroke width keeps the centred stroke inside the hole: i = 180 with a 2
        // px stroke gives radius 89, so the ring spans 88 to 90 px.
        canvas.drawCircle(width / 2f, height / 2f, (i - mPaint2.strokeWidth).toFloat() / 2, mPaint2)
    }
}
