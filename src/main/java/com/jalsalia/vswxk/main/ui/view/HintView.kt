package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide overlay: dims the window except a hole (rectangle or circle) around the anchor view, and
 * shows the content view next to the anchor in the given direction. A click on the content or a tap
 * on the anchor runs the click listeners and closes the guide; a tap elsewhere closes it when
 * cancelable.
 */
@SuppressLint("ViewConstructor")
class HintView private constructor(context: Context, private val builder: Builder) : FrameLayout(context) {

    enum class Direction { TOP, CENTER_TOP, CENTER_BOTTOM }

    enum class MyShape { RECTANGULAR, CIRCULAR }

    /** Implement the method that fits; the guide calls each on a click of its content or anchor. */
    interface HintClickListener {
        fun onClick() {}
        fun onGuideClick() {}
        fun onHintClick() {}
    }

    interface Callback {
        fun onClose() {}
    }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = MASK_COLOR }
    private val hole = RectF()
    private var showing = false

    init {
        setWillNotDraw(false)
        isClickable = true
    }

    fun show() {
        val activity = findActivity(context) ?: return
        val decor = activity.window?.decorView as? ViewGroup ?: return
        if (showing) return
        showing = true
        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        builder.contentView?.let { content ->
            (content.parent as? ViewGroup)?.removeView(content)
            val lp = LayoutParams(
                if (builder.width > 0) builder.width else LayoutParams.WRAP_CONTENT,
                if (builder.height > 0) builder.height else LayoutParams.WRAP_CONTENT
            )
            addView(content, lp)
            content.setOnClickListener { onContentClick() }
        }
        builder.lineView?.let { line ->
            (line.parent as? ViewGroup)?.removeView(line)
            addView(line, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun dismiss() {
        dismiss(View.NO_ID)
    }

    private fun dismiss(viewId: Int) {
        if (!showing) return
        showing = false
        (parent as? ViewGroup)?.removeView(this)
        builder.dismissListener?.invoke(viewId)
        builder.callback?.onClose()
    }

    private fun onContentClick() {
        builder.hintClickListener?.let {
            it.onClick()
            it.onGuideClick()
            it.onHintClick()
        }
        builder.clickAction?.invoke()
        builder.buttonClickAction?.invoke()
        dismiss(builder.contentView?.id ?: View.NO_ID)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && hole.contains(event.x, event.y)) {
            onContentClick()
        } else if (event.action == MotionEvent.ACTION_UP && builder.cancelable) {
            dismiss()
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = builder.anchorView ?: return
        val own = IntArray(2)
        val loc = IntArray(2)
        getLocationInWindow(own)
        anchor.getLocationInWindow(loc)
        val pad = builder.padding.toFloat()
        val l = (loc[0] - own[0]).toFloat()
        val t = (loc[1] - own[1]).toFloat()
        hole.set(l - pad, t - pad, l + anchor.width + pad, t + anchor.height + pad)
        val content = builder.contentView ?: return
        val cw = content.measuredWidth
        val ch = content.measuredHeight
        val x = when (builder.direction) {
            Direction.TOP -> hole.left
            Direction.CENTER_TOP, Direction.CENTER_BOTTOM -> hole.centerX() - cw / 2f
        } + builder.offsetX
        val y = when (builder.direction) {
            Direction.TOP, Direction.CENTER_TOP -> hole.top - ch - builder.offsetY
            Direction.CENTER_BOTTOM -> hole.bottom + builder.offsetY
        }
        val cx = x.toInt().coerceIn(0, maxOf(0, width - cw))
        val cy = y.toInt().coerceIn(0, maxOf(0, height - ch))
        content.layout(cx, cy, cx + cw, cy + ch)
        builder.lineView?.let { line ->
            val lx = (hole.centerX() - line.measuredWidth / 2f).toInt()
            val ly = if (builder.direction == Direction.CENTER_BOTTOM) hole.bottom.toInt() else (hole.top - line.measuredHeight).toInt()
            line.layout(lx, ly, lx + line.measuredWidth, ly + line.measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (builder.anchorView != null && !hole.isEmpty) {
            if (builder.shape == MyShape.CIRCULAR) {
                path.addCircle(hole.centerX(), hole.centerY(), maxOf(hole.width(), hole.height()) / 2f, Path.Direction.CW)
            } else {
                val r = builder.radius.toFloat()
                path.addRoundRect(hole, r, r, Path.Direction.CW)
            }
        }
        canvas.drawPath(path, maskPaint)
    }

    class Builder private constructor(private val context: Context) {
        internal var anchorView: View? = null
        internal var contentView: View? = null
        internal var lineView: View? = null
        internal var offsetX = 0
        internal var offsetY = 0
        internal var direction = Direction.CENTER_BOTTOM
        internal var shape = MyShape.RECTANGULAR
        internal var radius = 0
        internal var padding = 0
        internal var width = 0
        internal var height = 0
        internal var cancelable = true
        internal var hintClickListener: HintClickListener? = null
        internal var clickAction: (() -> Unit)? = null
        internal var buttonClickAction: (() -> Unit)? = null
        internal var dismissListener: ((Int) -> Unit)? = null
        internal var callback: Callback? = null

        fun anchor(view: View?) = apply { anchorView = view }
        fun anchorView(view: View?) = anchor(view)
        fun setTarget(view: View?) = anchor(view)
        fun setTargetView(view: View?) = anchor(view)

        fun content(view: View?) = apply { contentView = view }
        fun contentView(view: View?) = content(view)
        fun setHintView(view: View?) = content(view)

        fun setLine(view: View?) = apply { lineView = view }

        fun offset(x: Int, y: Int) = apply { offsetX = x; offsetY = y }
        fun setOffset(x: Int, y: Int) = offset(x, y)

        fun direction(value: Direction) = apply { direction = value }
        fun setDirection(value: Direction) = direction(value)

        fun shape(value: MyShape) = apply { shape = value }
        fun setShape(value: MyShape) = shape(value)

        fun radius(value: Int) = apply { radius = value }
        fun setRadius(value: Int) = radius(value)
        fun setCornerRadius(value: Int) = radius(value)

        fun setPadding(value: Int) = apply { padding = value }
        fun setSize(w: Int, h: Int) = apply { width = w; height = h }
        fun setCancelable(value: Boolean) = apply { cancelable = value }

        fun clickListener(listener: HintClickListener?) = apply { hintClickListener = listener }
        fun setHintClickListener(listener: HintClickListener?) = clickListener(listener)
        fun setClickListener(action: () -> Unit) = apply { clickAction = action }
        fun onTargetClick(action: () -> Unit) = setClickListener(action)
        fun setOnButtonClick(action: () -> Unit) = apply { buttonClickAction = action }
        fun setOnDismissListener(listener: (Int) -> Unit) = apply { dismissListener = listener }
        fun callback(value: Callback?) = apply { callback = value }

        fun build(): HintView = HintView(context, this)

        companion object {
            @JvmStatic fun builder(context: Context) = Builder(context)
            @JvmStatic fun create(context: Context) = Builder(context)
            @JvmStatic fun newBuilder(context: Context) = Builder(context)
            @JvmStatic fun from(context: Context) = Builder(context)
            @JvmStatic fun of(context: Context) = Builder(context)
        }
    }

    companion object {
        private val MASK_COLOR = Color.parseColor("#B3000000")

        private fun findActivity(context: Context?): Activity? {
            var c = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    }
}
