/*
 * Draws a progress bar with a white rounded label just behind the end of the filled part, holding
 * the text set through setProgressValue. The label's place is worked out on every draw from the
 * current progress, max and width, so it moves along as progress changes. The text is kept only as
 * a field and appears on the next draw pass.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import commonres.Colors

import com.jalsalia.vswxk.base.utils.ScreenUtils

class GoodsShareSuccessProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {
    /**
     * Paints the label text, with its colour and size set in init.
     */
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills the rounded background behind the text.
     */
    private val mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = ScreenUtils.dpToPx(5f).toFloat()
    /**
     * Holds the eight values addRoundRect expects, an x and y radius for each of the four corners,
     * so all corners share one radius.
     */
    private var mRadiusArr = floatArrayOf(radius, radius, radius, radius,
        radius, radius, radius, radius)
    private val textPadding = ScreenUtils.dpToPx(3f)

    private var progressValue = ""

    init {
        mTextPaint.color = ContextCompat.getColor(
            context,
            Colors.progressTextColor
        )
        mTextPaint.textSize = ScreenUtils.dpToPx(9f).toFloat()
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.isAntiAlias = true
        mBackgroundPaint.color = Color.WHITE
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The text width sets the label's width and how far back it sits from the progress end.
        val textWidth = mTextPaint.measureText(progressValue)
        // The label's right edge stops 1.5dp before the filled end, so the text starts one text
        // width plus padding earlier. For example, width 300px, progress 40 of 100, text 20px,
        // padding 6px and 1.5dp as 3px give 120 - 20 - 6 - 3 = 91px.
        val drawX = ((this.width * (progress.toFloat() / max))
                - textWidth
                - textPadding - ScreenUtils.dpToPx(1.5f))
        val bgRectLeft = drawX - textPadding
        // The box reaches one padding to each side of the text and runs from 1.5dp below the top
        // to 2dp above the bottom.
        val rectF = RectF(bgRectLeft,
            ScreenUtils.dpToPx(1.5f).toFloat(),
            bgRectLeft
                    + textWidth
                    + textPadding * 2,
            (height - ScreenUtils.dpToPx(2f)).toFloat()
        )
        val path = Path()
        path.addRoundRect(
            rectF,
            mRadiusArr,
            Path.Direction.CW
        )

        canvas?.drawPath(path, mBackgroundPaint)
        // The text baseline sits 3dp above the bottom, inside the box.
        canvas?.drawText(
            progressValue,
            drawX,
            height - ScreenUtils.dpToPx(3f).toFloat(),
            mTextPaint
        )
    }

    fun setProgressValue(value: String) {
        progressValue = value
    }
}
