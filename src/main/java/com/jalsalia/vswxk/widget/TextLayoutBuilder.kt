package com.jalsalia.vswxk.widget

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * 按给定宽度排版文字的 StaticLayout 构建器，用于预先计算行数和截断
 */
class TextLayoutBuilder(
    private val text: CharSequence,
    private val paint: TextPaint,
    private val width: Int
) {
    private var maxLines = Int.MAX_VALUE
    private var includePad = true
    private var spacingAdd = 0f
    private var spacingMult = 1f
    private var ellipsize: TextUtils.TruncateAt? = null
    private var ellipsizedWidth = width

    fun maxLines(maxLines: Int) = apply { this.maxLines = maxLines }

    fun includePad(includePad: Boolean) = apply { this.includePad = includePad }

    fun lineSpacing(add: Float, mult: Float) = apply {
        spacingAdd = add
        spacingMult = mult
    }

    fun ellipsize(where: TextUtils.TruncateAt?) = apply { ellipsize = where }

    fun ellipsizedWidth(width: Int) = apply { ellipsizedWidth = width }

    fun build(): Layout {
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, maxOf(width, 0))
            .setMaxLines(maxLines)
            .setIncludePad(includePad)
            .setLineSpacing(spacingAdd, spacingMult)
            .setEllipsize(ellipsize)
            .setEllipsizedWidth(maxOf(ellipsizedWidth, 0))
            .build()
    }
}
