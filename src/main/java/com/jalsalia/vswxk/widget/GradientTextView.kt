/*
 * Paints a text view's glyphs with a horizontal two-colour gradient that spans the view's measured
 * width. The start and end colours are read once from styled attributes in the constructor. Both
 * default to the same opaque grey, so the text looks solid unless the attributes set them. Each
 * size change rebuilds the gradient to match the new width.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import styleable.StyleableAttrs

class GradientTextView : AppCompatTextView {
    @ColorInt
    private var mStartColor = 0xff333333.toInt()   // 默认颜色，全局的默认色值
    @ColorInt
    private var mEndColor = 0xff333333.toInt()
    private var mMeasureWidth = 0
    private var mLinearGradient: LinearGradient? = null // 实现渐变
    private var mPaint: TextPaint? = null
    private var mTextMatrix: Matrix? = null

    constructor(context: Context) : this(context, null)

    /**
     * The one-argument constructor passes null attrs, so both colours keep their defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val typedArray = this.context.obtainStyledAttributes(attrs, StyleableAttrs.GradientTextView)   // com.jalsalia.vswxk.widget.GradientTextView 编译的时候，出现在 R.java 文件
            // 起始颜色
            mStartColor = typedArray.getColor(1, mStartColor)
            // 结束颜色
            mEndColor = typedArray.getColor(0, mEndColor)
            // Recycling comes after both colours are read, because the typed array must not be
            // read once recycled.
            typedArray.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mMeasureWidth = measuredWidth
        // At zero width no gradient is built, and any earlier shader stays on the paint.
        if (mMeasureWidth > 0) {
            // The shader goes on the view's own text paint, so later draws use it. CLAMP fills any
            // text past x = width with the end colour.
            mPaint = paint
            // 实现渐变效果
            mLinearGradient = LinearGradient(0f, 0f, mMeasureWidth.toFloat(), 0f, intArrayOf(mStartColor, mEndColor), null, Shader.TileMode.CLAMP)
            if (mPaint != null){
                mPaint!!.setShader(mLinearGradient)
            }
            mTextMatrix = Matrix()
        }
    }
}
