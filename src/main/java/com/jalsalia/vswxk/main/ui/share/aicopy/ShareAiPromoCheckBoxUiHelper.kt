/*
 * Styles a CheckBox with a 14dp button image and 4dp side padding. The resource drawable is
 * wrapped in FixedSizeButtonDrawable, which reports a fixed intrinsic size and draws the wrapped
 * drawable's current frame scaled to fit its bounds, keeping aspect ratio and centered. State
 * changes are passed to the wrapped drawable, and the frame's bounds are recomputed because the
 * current frame can change with state.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import app.res2.ResourceIds

object ShareAiPromoCheckBoxUiHelper {

    fun applyCheckBoxStyle(checkBox: CheckBox) {
        val density = checkBox.resources.displayMetrics.density
        // Adding 0.5 rounds dp to pixels: at density 2.75, 14dp becomes 39px and 4dp becomes 11px.
        val checkboxSizePx = (14 * density + 0.5f).toInt()
        val horizontalPaddingPx = (4 * density + 0.5f).toInt()
        val drawable = ContextCompat.getDrawable(checkBox.context, ResourceIds.shareAiPromoCheckBoxButton)
            ?: return
        // Mutating gives this checkbox its own drawable state, so state changes here do not affect
        // other drawables loaded from the same resource.
        val mutated = drawable.mutate()
        checkBox.buttonDrawable = FixedSizeButtonDrawable(mutated, checkboxSizePx)
        checkBox.includeFontPadding = false
        checkBox.minWidth = 0
        checkBox.setPadding(
            horizontalPaddingPx,
            checkBox.paddingTop,
            horizontalPaddingPx,
            checkBox.paddingBottom,
        )
    }

    /** 将被包装的按钮图按比例缩放并居中绘制在固定尺寸内 */
    private class FixedSizeButtonDrawable(
        private val wrapped: Drawable,
        private val size: Int,
    ) : Drawable() {
        /**
         * Keeps the last bounds so the fit can be redone when a state change selects a new frame.
         */
        private val boundsRect = Rect()

        override fun onBoundsChange(bounds: Rect) {
            boundsRect.set(bounds)
            updateWrappedBounds()
        }

        private fun updateWrappedBounds() {
            // Skipped until layout has given the drawable non-empty bounds.
            if (boundsRect.isEmpty) return
            // Clamping to 1 keeps the division finite when the frame reports no intrinsic size,
            // which is -1.
            val sourceWidth = wrapped.current.intrinsicWidth.coerceAtLeast(1).toFloat()
            val sourceHeight = wrapped.current.intrinsicHeight.coerceAtLeast(1).toFloat()
            val targetWidth = boundsRect.width()
            val targetHeight = boundsRect.height()
            // Example: a 48x24 frame in 39x39 bounds gives scale min(0.8125, 1.625) = 0.8125, so
            // it is drawn at 39x19 with a top offset of 10.
            val scale = minOf(targetWidth / sourceWidth, targetHeight / sourceHeight)
            val drawWidth = (sourceWidth * scale).toInt().coerceAtLeast(1)
            val drawHeight = (sourceHeight * scale).toInt().coerceAtLeast(1)
            val left = boundsRect.left + (targetWidth - drawWidth) / 2
            val top = boundsRect.top + (targetHeight - drawHeight) / 2
            wrapped.current.setBounds(left, top, left + drawWidth, top + drawHeight)
        }

        override fun draw(canvas: Canvas) {
            // Only the current frame is drawn, and it is the frame that received the bounds above.
            wrapped.current.draw(canvas)
        }

        /**
         * The checkbox uses this size to lay out the button, whatever the image's own size.
         */
        override fun getIntrinsicWidth(): Int = size

        override fun getIntrinsicHeight(): Int = size

        override fun setAlpha(alpha: Int) {
            wrapped.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            wrapped.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = wrapped.opacity

        override fun isStateful(): Boolean = wrapped.isStateful

        override fun onStateChange(state: IntArray): Boolean {
            val changed = wrapped.setState(state)
            // A changed state can select a different frame, and that frame has no bounds yet.
            if (changed) {
                updateWrappedBounds()
                invalidateSelf()
            }
            return changed
        }

        override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
            val changed = super.setVisible(visible, restart)
            // wrapped.setVisible is evaluated first, so it runs whatever the wrapper's result is.
            return wrapped.setVisible(visible, restart) || changed
        }

        override fun getCurrent(): Drawable = wrapped.current
    }
}
