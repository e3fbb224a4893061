/*
 * Cycles a TextSwitcher through a list of strings: the current line slides up and out while the
 * next slides in from below. Attribute values are read into fields and copied into MyViewFactory,
 * which builds the switcher's TextView children. Timing is a chain: showNextView sets the next
 * text and posts mRunnable on a main-looper Handler, which calls showNextView again after
 * mInterval. Nothing scrolls until the view has a nonzero size. onSizeChanged builds the slide
 * animations and starts the first pass, attach and detach resume and pause the chain, and setText
 * reports each shown item to the listener.
 */
package com.jalsalia.vswxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import app.res2.StyleableRes

/**
 * A view designed to scroll some textview which setTextList method sets up automatically.
 */
class VSTextView : TextSwitcher {

    /**
     * Text size in pixels; this 20 applies only to the one-argument constructor, which reads no
     * attributes, while XML inflation defaults to 16.
     */
    private var mTextSize = 20
    private var mTextColor = Color.BLACK
    private var mAnimDuration = 300L
    /**
     * Milliseconds between slides, while mAnimDuration is the length of each slide.
     */
    private var mInterval = 2000L
    private var mGravity = 0
    private var mLines = 1
    private var mMaxLines = 1
    private var mEllipsize: TextUtils.TruncateAt? = null
    private var tvMarginT = 0
    private var tvMarginL = 0
    private var tvMarginR = 0
    private var tvMarginB = 0
    private var tvBackground: Drawable? = null
    private var tvDefText = ""

    private var mTextList: List<String> = emptyList()
    private var mOnItemScrollListener: OnItemScrollListener? = null

    /**
     * Position in mTextList of the text last shown; -1 means scrolling is stopped or has not
     * started, and showNextView increments it before use.
     */
    private var mIndex = -1
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Uptime in milliseconds of the last pause; 0 means not paused, and resumeScroll checks only
     * whether it is nonzero.
     */
    private var mPause: Long = 0

    private var mMyViewFactory: MyViewFactory? = null

    val defText: String
        get() = tvDefText

    val textColor: Int
        get() = mTextColor

    val textList: List<String>?
        get() = mTextList

    /**
     * Indicates whether the TextView scrollable
     */
    val isScrollable: Boolean
        get() = mTextList.size > 1

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read before init so the factory receives the XML values instead of the
        // field defaults.
        readAttrs(context, attrs, 0)
        init(context)
    }

    /**
     * Stops any slide still running on the children, so a static text change shows at once.
     */
    private fun clearAnim() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.clearAnimation()
        }
    }

    /**
     * Moves only along Y, by absolute pixels, at a constant speed over duration milliseconds.
     */
    private fun genAnimation(duration: Long, fromY: Float, toY: Float): Animation {
        val animation = TranslateAnimation(0f, 0f, fromY, toY)
        animation.duration = duration
        animation.interpolator = genInterpolator()
        return animation
    }

    private fun genInterpolator(): Interpolator {
        return LinearInterpolator()
    }

    private fun init(context: Context) {
        val factory = MyViewFactory(context)
        factory
            .setGravity(mGravity)
            .setLines(mLines)
            .setDefText(tvDefText)
            .setMarginL(tvMarginL)
            .setMarginR(tvMarginR)
            .setMarginT(tvMarginT)
            .setMarginB(tvMarginB)
            .setMaxLines(mMaxLines)
            .setTextSize(mTextSize)
            .setTextColor(mTextColor)
            .setEllipsize(mEllipsize)
            .setBackground(tvBackground)
        // setFactory makes the switcher's children through makeView right away, so every factory
        // setting has to come before this call.
        this.setFactory(factory)
        mMyViewFactory = factory

    }

    private fun isMeasured(): Boolean {
        return measuredHeight > 0 && measuredWidth > 0
    }

    @SuppressLint("ResourceType")
    private fun readAttrs(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // from android.R.attr
        val attr = context.obtainStyledAttributes(
            attrs, intArrayOf(
                android.R.attr.textSize, android.R.attr.textColor,
                android.R.attr.ellipsize, android.R.attr.gravity,
                android.R.attr.lines, android.R.attr.maxLines
            ), defStyle, 0
        )

        // Indexes 0 to 5 follow the order of the array above, and textSize is read as a pixel
        // size.
        mTextSize = attr.getDimensionPixelSize(0, 16)
        mTextColor = attr.getColor(1, Color.BLACK)

        // ellipsize values 1 to 4 map to START, MIDDLE, END and MARQUEE below; the default -1, or
        // any other value, leaves mEllipsize null.
        val mEllipsize = attr.getInt(2, -1)
        mGravity = attr.getInt(3, Gravity.LEFT)

        mLines = attr.getInt(4, 1)
        // Falls back to the field's current value, 1.
        mMaxLines = attr.getInt(5, mMaxLines)
        when (mEllipsize) {
            1 -> this.mEllipsize = TextUtils.TruncateAt.START
            2 -> this.mEllipsize = TextUtils.TruncateAt.MIDDLE
            3 -> this.mEllipsize = TextUtils.TruncateAt.END
            4 -> this.mEllipsize = TextUtils.TruncateAt.MARQUEE
        }

        // Recycled before the second lookup; a TypedArray must not be read after recycle.
        attr.recycle()
        val attr2 = context.obtainStyledAttributes(attrs, StyleableRes.VSTextViewAttrs)

        mInterval = attr2.getInt(StyleableRes.interval, 2000).toLong()
        mAnimDuration = attr2.getInt(StyleableRes.animDuration, 300).toLong()
        tvMarginL = attr2.getDimensionPixelSize(StyleableRes.marginLeft, 0)
        tvMarginR = attr2.getDimensionPixelSize(StyleableRes.marginRight, 0)
        tvMarginT = attr2.getDimensionPixelSize(StyleableRes.marginTop, 0)
        tvMarginB = attr2.getDimensionPixelSize(StyleableRes.marginBottom, 0)
        tvBackground = attr2.getDrawable(StyleableRes.background)
        tvDefText = attr2.getString(StyleableRes.defText) ?: ""

        attr2.recycle()
    }

    private fun setupAnim() {
        // The slide distance needs the height, so before measurement nothing changes, and
        // onSizeChanged calls this again later.
        if (!isMeasured()) return
        if (isScrollable) {
            // Existing animations are kept; onSizeChanged clears them first so that a new height
            // produces new ones.
            if (inAnimation != null && outAnimation != null) return
            val height = this.height.toFloat()
            // Example with height 60: the incoming view moves from 60 to 0 and the outgoing one
            // from 0 to -66, so it ends fully above the top.
            setInAnimation(genAnimation(mAnimDuration, height, 0f))
            setOutAnimation(genAnimation(mAnimDuration, 0f, -height * 1.1f))
        } else {
            setInAnimation(null)
            setOutAnimation(null)
        }
        if (DBG) Log.i(TAG, "setupAnim!")
    }

    private fun showNextView() {
        if (DBG) Log.i(TAG, "showNextView--mIndex=$mIndex")
        // If the list shrank to one item or none, the timer chain ends here.
        if (!isScrollable) {
            stopScroll()
            return
        }
        try {
            // Wraps around: with three items the index runs 0, 1, 2, 0, and from -1 the first step
            // shows item 0.
            mIndex++
            if (mIndex >= mTextList.size) mIndex = 0
            this.setText(mTextList[mIndex])
            // This repost keeps scrolling alive; removing mRunnable from the handler ends the
            // chain.
            mHandler.postDelayed(mRunnable, mInterval)
        } catch (e: Throwable) { // for safe!
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only if pauseScroll ran before; on the first attach mPause is 0, and the first
        // pass starts from onSizeChanged.
        resumeScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseScroll()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (DBG) Log.i(TAG, "onSizeChanged:w=$w,h=$h")
        // True only when a previous size was nonzero, so only the first layout starts scrolling;
        // later resizes just rebuild the animations for the new height.
        val hasContext = oldh > 0 && oldw > 0
        super.onSizeChanged(w, h, oldw, oldh)

        // Cleared so that setupAnim does not keep slide distances from the old height.
        setInAnimation(null)
        setOutAnimation(null)
        setupAnim()
        if (!hasContext) this.startScroll()
    }

    fun pauseScroll() {
        mPause = SystemClock.uptimeMillis()
        mHandler.removeCallbacks(mRunnable)
        if (DBG) Log.i(TAG, "pauseScroll!")
    }

    fun resumeScroll() {
        // Waits a full interval and continues from mIndex, so the item on screen when paused stays
        // for one more interval before the next.
        if (mPause > 0 && isScrollable) {
            mHandler.postDelayed(mRunnable, mInterval)
            if (DBG) Log.i(TAG, "resumeScroll!")
        }
        mPause = 0
    }

    /**
     * Set the default display text
     */
    fun setDefText(text: String) {
        tvDefText = text
        // Only the factory's stored value changes; the children setFactory already made keep their
        // text, and tvDefText is used wherever setTextList shows the default.
        mMyViewFactory!!.setDefText(text)
    }

    fun setOnItemScrollListener(
        onItemScrollListener: OnItemScrollListener?
    ) {
        this.mOnItemScrollListener = onItemScrollListener
    }

    /**
     * Sets the text and notifies the item scroll listener while scrolling
     */
    override fun setText(text: CharSequence?) {
        try {
            // A null text becomes an empty string before the switch.
            var txt = text
            if (txt == null) {
                txt = ""
            }
            // TextSwitcher puts the text on the hidden child and switches to it, running the in
            // and out animations if they are set.
            super.setText(txt)
            // No callback while mIndex is -1 or when the text is empty.
            if (mIndex == -1 || txt.isEmpty()) return
            if (mOnItemScrollListener != null) {
                mOnItemScrollListener!!.onItemScroll(txt.toString(), mIndex)
            }
        } catch (ignored: Throwable) {
        }
    }

    fun setTextColor(color: Int) {
        // Updates the factory and also the existing TextView children, so the change reaches the
        // views already on screen.
        mTextColor = color
        mMyViewFactory!!.setTextColor(color)
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            if (child is TextView) {
                (child as TextView).setTextColor(color)
            }
        }
    }

    /**
     * ReSet or replace the original data list
     */
    fun setTextList(value: List<String>?) {
        // Captured before the list is replaced: whether scrolling could already be running.
        // Branches: running and still more than one item restarts at item 0. Running and now one
        // item or none stops and shows static text. Not running but with more than one item sets
        // up slides, or the default text if unmeasured, then starts.
        val scrollable = isScrollable && isMeasured()
        // A null list is treated as empty, which leads to the default text.
        mTextList = value ?: emptyList()
        when {
            scrollable -> {
                when {
                    isScrollable -> {
                        // Restarting from -1 means the immediate showNextView in startScroll shows
                        // item 0.
                        mIndex = -1
                        startScroll()
                    }
                    else -> {
                        stopScroll()
                        val text = if (mTextList.size == 1) {
                            // Setting 0 lets setText notify the listener with index 0 for the
                            // single item.
                            mIndex = 0
                            mTextList[0]
                        } else {
                            tvDefText
                        }
                        // With one item or none, setupAnim removes both animations and clearAnim
                        // stops any slide in progress, so the text changes without motion.
                        setupAnim()
                        clearAnim()
                        this.setText(text)
                    }
                }
            }
            isScrollable -> {
                when {
                    // When unmeasured, the default text is shown and startScroll below does
                    // nothing; the first onSizeChanged later builds the animations and starts
                    // scrolling.
                    isMeasured() -> setupAnim()
                    else -> this.setText(tvDefText)
                }
                mIndex = -1
                startScroll()
            }
            else -> {
                val text = if (mTextList.size == 1) {
                    mIndex = 0
                    mTextList[0]
                } else {
                    tvDefText
                }
                setupAnim()
                clearAnim()
                this.setText(text)
            }
        }
    }

    /**
     * @see android.widget.TextView.setTextSize
     */
    fun setTextSize(unit: Int, size: Float) {

        // Changes only the existing children; mTextSize and the factory keep their old value.
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            var tv: TextView? = null
            if (child is TextView) tv = child
            if (tv != null) tv.setTextSize(unit, size)
        }

    }

    fun startScroll() {
        if (isScrollable) {
            when {
                isMeasured() -> {
                    // Any pending run is dropped first so that two timer chains never overlap;
                    // showNextView then shows the next item at once.
                    mHandler.removeCallbacks(mRunnable)
                    showNextView()
                    if (DBG) Log.i(TAG, "startScroll1")
                }
                else -> if (DBG) Log.i(TAG, "startScroll2")
            }
        } else {
            stopScroll()
        }
    }

    fun stopScroll() {
        // After this, currentIndex is -1 and currentText falls back to the default text.
        mIndex = -1
        mHandler.removeCallbacks(mRunnable)
        if (DBG) Log.i(TAG, "stopScroll!")
    }

    /**
     * The run unit of scrolling
     */
    private val mRunnable = Runnable { showNextView() }

    /**
     * This class makes the ticker TextSwitcher for displaying text
     */
    private class MyViewFactory(private val context: Context) : ViewSwitcher.ViewFactory {

        private var mOnClickListener: View.OnClickListener? = null

        private var mTextSize = 20
        private var mTextColor = Color.BLACK
        private var mGravity = 0
        private var mLines = 1
        private var mMaxLines = 1
        private var mEllipsize: TextUtils.TruncateAt? = null

        private var marginT = 0
        private var marginL = 0
        private var marginR = 0
        private var marginB = 0
        private var background: Drawable? = null

        private var defText = ""


        override fun makeView(): View {

            // Each child fills the switcher minus the margins, uses the bold default typeface, and
            // starts with the default text.
            val tv = TextView(context)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            params.setMargins(marginL, marginT, marginR, marginB)
            tv.layoutParams = params
            tv.maxLines = mMaxLines
            tv.setLines(mLines)

            tv.setTextColor(mTextColor)
            tv.typeface = Typeface.DEFAULT_BOLD
            // mTextSize holds pixels, as read by getDimensionPixelSize, so the pixel unit is used
            // here.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
            tv.background = background
            tv.text = defText
            when {
                // Only -1 falls back to LEFT; 0, the one-argument constructor's default, is
                // applied as it is.
                mGravity != -1 -> tv.gravity = mGravity
                else -> tv.gravity = Gravity.LEFT
            }

            // When null, the TextView keeps its own ellipsize setting.
            if (mEllipsize != null) {
                tv.ellipsize = mEllipsize
            }

            if (DBG) Log.i(TAG, "makeView......")

            return tv
        }

        fun setBackground(background: Drawable?): MyViewFactory {
            this.background = background
            return this
        }

        fun setDefText(defText: String): MyViewFactory {
            this.defText = defText
            return this
        }

        fun setEllipsize(ellipsize: TextUtils.TruncateAt?): MyViewFactory {
            mEllipsize = ellipsize
            return this
        }

        fun setGravity(gravity: Int): MyViewFactory {
            mGravity = gravity
            return this
        }

        fun setLines(lines: Int): MyViewFactory {
            mLines = lines
            return this
        }

        fun setMarginB(marginB: Int): MyViewFactory {
            this.marginB = marginB
            return this
        }

        fun setMarginL(marginL: Int): MyViewFactory {
            this.marginL = marginL
            return this
        }

        fun setMarginR(marginR: Int): MyViewFactory {
            this.marginR = marginR
            return this
        }

        fun setMarginT(marginT: Int): MyViewFactory {
            this.marginT = marginT
            return this
        }

        fun setMaxLines(maxLines: Int): MyViewFactory {
            mMaxLines = maxLines
            return this
        }

        fun setTextColor(textColor: Int): MyViewFactory {
            mTextColor = textColor
            return this
        }

        fun setTextSize(textSize: Int): MyViewFactory {
            mTextSize = textSize
            return this
        }
    }

    companion object {
        private val TAG = VSTextView::class.java.simpleName
        /**
         * false turns off every log call in the class.
         */
        private const val DBG = false
    }

    /**
     * Gets the current index index,
     * indicating what is currently showing to it in the scroll text list
     * -1 If not started or start-stop scrolling
     */
    val currentIndex: Int
        get() = mIndex

    /**
     * The list item at the current index, or the default text when the index is -1 or out of range
     */
    val currentText: String
        get() = if (mIndex >= 0 && mIndex < mTextList.size) mTextList[mIndex] else tvDefText

    val textListCount: Int
        get() = mTextList.size

    interface OnItemScrollListener {
        /**
         * @param text  The current displayed text
         * @param index The location of the current text in the scrollable text list
         */
        fun onItemScroll(text: String, index: Int)
    }
}
