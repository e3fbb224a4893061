/*
 * A floating card for a browse task that inflates a layout holding a progress fill and a text
 * label, and hands all timing to a SignTaskBrowseManager whose progress and completion callbacks
 * redraw the card. setup configures and starts the manager, so it must run before scroll events
 * mean anything; attachTo adds the card to a parent and then calls setup. Scroll events from a
 * RecyclerView or an outside listener go to the manager unchanged. After the completion callback
 * sets the completed flag, a tap runs the finish callback, and release stops the manager.
 */
package com.jalsalia.vswxk.main.signtaskzone

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import res.IdRes
import res.LayoutRes
import app.res2.StringRes

class SignTaskBrowseFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView: TextView
    private val progressFill: View
    private val manager = SignTaskBrowseManager()
    private var targetSeconds = 0
    /**
     * Gates the click handler: setup resets it to false and only the manager's completion callback
     * sets it to true.
     */
    private var completed = false
    private var onFinishClick: (() -> Unit)? = null

    init {
        View.inflate(context, LayoutRes.sign_task_browse_float, this)
        progressFill = findViewById(IdRes.progress_fill)
        textView = findViewById(IdRes.browse_text)
        elevation = 12f
        isClickable = true
        isFocusable = true
        // The card is always clickable, but taps before completion do nothing.
        setOnClickListener {
            if (completed) {
                onFinishClick?.invoke()
            }
        }
    }

    /**
     * 配置浏览任务，绑定生命周期并开始计时。
     */
    fun setup(
        lifecycleScope: LifecycleCoroutineScope,
        browseSeconds: Int,
        adCode: String?,
        onFinishClick: () -> Unit
    ) {
        targetSeconds = browseSeconds
        this.onFinishClick = onFinishClick
        completed = false
        // Collapses the fill and shows the target-seconds text before the manager reports
        // anything, so a repeated setup starts from an empty bar.
        updateProgressWidth(0f)
        renderInitial()

        manager.configure(
            lifecycleScope = lifecycleScope,
            seconds = browseSeconds,
            adCode = adCode,
            onProgress = { remainSeconds, progress ->
                if (remainSeconds < 0) return@configure
                updateProgressWidth(progress)
                renderProgress(remainSeconds.coerceAtLeast(0), progress)
            },
            onCompleted = {
                completed = true
                updateProgressWidth(1f)
                renderDone()
            }
        )
        // Started only after configure, so the callbacks above are in place before any report
        // arrives.
        manager.start()
        visibility = View.VISIBLE
    }

    /**
     * 绑定 RecyclerView 滚动状态，将滚动与停止滚动转发给计时管理。
     */
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        recyclerView ?: return
        // Each call adds another listener, so attaching the same list twice forwards every event
        // twice.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle()
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                onScrolled(dy)
            }
        })
    }

    /**
     * 列表滚动空闲通知，由外部滚动监听转发。
     */
    fun onScrollIdle() {
        manager.onScrollIdle()
    }

    /**
     * 列表滚动通知，由外部滚动监听转发。
     */
    fun onScrolled(dy: Int) {
        manager.onScrolled(dy)
    }

    /**
     * 释放计时任务。
     */
    fun release() {
        manager.stop()
    }

    /**
     * 初始态文案，高亮目标秒数。
     */
    private fun renderInitial() {
        val text = context.getString(StringRes.browse_initial, targetSeconds)
        textView.text = highlightSeconds(text, targetSeconds.toString())
    }

    /**
     * 进度文案规则：进度为 0 时展示初始文案，其余展示剩余秒数文案。
     */
    private fun renderProgress(remainSeconds: Int, progress: Float) {
        // At zero or negative progress the text shows targetSeconds, not remainSeconds, so the
        // first report matches the initial state.
        if (progress <= 0f) {
            renderInitial()
        } else {
            renderRemaining(remainSeconds)
        }
    }

    /**
     * 进度态文案，剩余秒数高亮。
     */
    private fun renderRemaining(remainSeconds: Int) {
        val text = context.getString(StringRes.browse_remaining, remainSeconds)
        textView.text = highlightSeconds(text, remainSeconds.toString())
    }

    /**
     * 完成态文案。
     */
    private fun renderDone() {
        textView.setText(StringRes.browse_done)
    }

    /**
     * 根据进度更新进度条宽度。
     */
    private fun updateProgressWidth(progress: Float) {
        // If the fill's parent is not a FrameLayout, the bar width never changes.
        val container = progressFill.parent as? FrameLayout ?: return
        // Posting defers the read until the container has been laid out and has a real width. For
        // example, a 200 px container at progress 0.35 gives a 70 px fill, and progress above 1 is
        // clamped to the full 200 px.
        container.post {
            val containerWidth = container.width
            val lp = progressFill.layoutParams
            lp.width = (containerWidth * progress.coerceIn(0f, 1f)).toInt()
            progressFill.layoutParams = lp
        }
    }

    /**
     * 在文案中高亮指定数字（着色加粗）。
     */
    private fun highlightSeconds(text: String, number: String): CharSequence {
        val color = ContextCompat.getColor(context, ColorRes.browse_highlight)
        // Only the first match is highlighted, and it can sit inside a longer number. With
        // remaining 5 and a text containing "15" earlier, the "5" of "15" is the one coloured.
        val start = text.indexOf(number)
        // With no match, the plain string is returned without spans.
        if (start < 0) return text
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(color), start, start + number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, start + number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        /**
         * 将浮层创建并添加到根布局，根据布局类型设置右下角定位和边距。
         */
        @JvmStatic
        fun attachTo(
            root: ViewGroup,
            lifecycleScope: LifecycleCoroutineScope,
            browseSeconds: Int,
            adCode: String?,
            bottomMarginDp: Int = 120,
            endMarginDp: Int = 12,
            onFinishClick: () -> Unit
        ): SignTaskBrowseFloatView {
            // Converts dp to px with truncation. At density 2.0 the default 120 dp bottom gives
            // 240 px and the 12 dp end gives 24 px.
            val density = root.resources.displayMetrics.density
            val marginEnd = (endMarginDp * density).toInt()
            val marginBottom = (bottomMarginDp * density).toInt()
            val view = SignTaskBrowseFloatView(root.context)
            // Picks the parent's own params type so the bottom-end anchoring and margins take
            // effect. Any other parent gets FrameLayout params with END|BOTTOM gravity.
            val lp = when (root) {
                is ConstraintLayout -> ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    this.marginEnd = marginEnd
                    this.bottomMargin = marginBottom
                }

                is RelativeLayout -> RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    this.marginEnd = marginEnd
                    this.bottomMargin = marginBottom
                }

                else -> FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END or Gravity.BOTTOM
                ).apply {
                    this.marginEnd = marginEnd
                    this.bottomMargin = marginBottom
                }
            }
            // Added before setup, so the view has a parent when setup posts width updates and
            // starts the manager.
            root.addView(view, lp)
            view.setup(lifecycleScope, browseSeconds, adCode, onFinishClick)
            return view
        }
    }
}
