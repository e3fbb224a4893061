/*
 * Rotates through a list of hot words in a two-view text switcher, moving one entry forward each
 * time a looping 3000 ms animator repeats. Setting data resets the position, shows the first word
 * at once and restarts the timer. Attaching to and detaching from the window resume and pause that
 * timer. Both child views come from the inner factory as single-line bold text views, and
 * obtainCurrentData maps the position back to the item on screen while an optional callback hears
 * of every switch.
 */
package com.jalsalia.vswxk.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import app.res2.AnimRes
import app.res2.ColorRes
import app.res3.DimenRes
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult

class IndexSearchWordViewSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewSwitcher(context, attrs), Animator.AnimatorListener {

    /**
     * Serves only as a timer: its animated value is not read anywhere here, and each repeat at the
     * end of a cycle triggers one switch.
     */
    private val countDownEngine = ValueAnimator.ofFloat(0f, 1f)
    private var viewFactory: InnerViewFactory
    /**
     * Position of the shown word in data; it stays -1 after empty data is set, since no word is
     * picked then.
     */
    private var index: Int = 0
    var switcherCallback: SwitcherCallback? = null
    var data: List<HotWordAndSearchDiscoverResult.HotWordVO> = emptyList()
        set(value) {
            field = value
            onDataUpdate()
        }

    init {
        countDownEngine.apply {
            duration = DEFAULT_INTERVAL
            interpolator = LinearInterpolator()
            // A repeat count of -1 repeats forever, so words keep cycling until the animator is
            // paused or cancelled.
            repeatCount = -1
            startDelay = 300L
            addListener(this@IndexSearchWordViewSwitcher)
        }
        viewFactory = InnerViewFactory(context)
        setInAnimation(context, AnimRes.animIn)
        setOutAnimation(context, AnimRes.animOut)
        setFactory(viewFactory)
    }

    private fun onDataUpdate() {
        // Starting from -1 makes the following switch land on 0, so new data always shows its
        // first word first.
        index = -1
        switchToNext()
        onResume()
    }

    private fun switchToNext() {
        // nextView is the switcher's hidden child; nothing happens before the factory has made it.
        val nextView = nextView ?: return
        if (nextView is TextView) {
            if (data.isEmpty()) {
                nextView.text = "搜索品牌或商品"
            } else {
                // Wraps around: with three words the index goes 0, 1, 2, 0, and so on.
                index = (index + 1) % data.size
                val text = data[index].showWord
                nextView.text = text
            }
            showNext()
            switcherCallback?.onSwitched()
        }
    }

    fun obtainCurrentData(): HotWordAndSearchDiscoverResult.HotWordVO? {
        return if (index > data.size) {
            // index out of range: look the item up by the text currently shown
            val tv = currentView as? TextView
            val text = tv?.text ?: ""
            data.find { it.showWord == text }
        } else {
            // getOrNull yields null for the -1 left after empty data is set, rather than throwing.
            data.getOrNull(index)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
        switchToNext()
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onPause()
    }

    fun onPause() {
        if (countDownEngine.isPaused) {
            return
        }
        countDownEngine.pause()
    }

    fun onResume() {
        // Cancels any running or paused cycle so each resume begins a fresh countdown after the
        // 300 ms start delay.
        if (countDownEngine.isStarted) {
            countDownEngine.cancel()
        }
        // With zero or one word there is nothing to rotate, so the timer stays off.
        if (data.size > 1) {
            countDownEngine.start()
        }
    }

    interface SwitcherCallback {
        fun onSwitched()
    }

    private class InnerViewFactory(val context: Context, val textColor: Int = ColorRes.defaultTextColor) :
        ViewSwitcher.ViewFactory {
        override fun makeView(): TextView {
            val tv = TextView(context)
            tv.apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(ContextCompat.getColor(context, textColor))
                maxLines = 1
                text = "搜索品牌或商品"
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                typeface = Typeface.DEFAULT_BOLD
            }
            return tv
        }
    }

    companion object {
        const val DEFAULT_INTERVAL = 3000L
    }

    fun updateFactory() {
        // A ViewSwitcher holds at most two children, so the old ones are removed before setFactory
        // adds two new ones from the new factory.
        removeAllViews()
        viewFactory = InnerViewFactory(
            context,
            DimenRes.dimenUpperE
        )
        setFactory(viewFactory)
    }
}
