/*
 * Shows a floating gift bar with an amount, goods name, distribution count and a live countdown,
 * and reports close, claim or share taps to a GiftActionListener. The entry points show,
 * switchToShare and prepareInvisibleAnchor each store the gift and mode, bind the texts and
 * restart the countdown; they differ only in how the bar becomes visible. The countdown timer, the
 * enter animation and hide's fade-out are shared state: every entry point and hide cancel whatever
 * is running first, detaching stops both, and reattaching restarts the countdown. While visible
 * the bar consumes every touch, so nothing beneath it receives one.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.res2.ColorRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import app.res2.StringRes

import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.ui.util.ViewUtils

import java.util.Locale
import java.util.concurrent.TimeUnit

class SearchGiftFloatBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for taps; onClaim and onShare receive the currently bound gift, and onClose runs
     * after the fade-out has started.
     */
    interface GiftActionListener {
        fun onClose()
        fun onClaim(gift: OfficialGiftProfitObj)
        fun onShare(gift: OfficialGiftProfitObj)
    }

    /**
     * Selects the action button's background and text and which listener callback a tap on it
     * reaches.
     */
    enum class Mode {
        CLAIM,
        SHARE
    }

    private var listener: GiftActionListener? = null

    private val rootContent: View
    private val contentView: View
    private val closeView: ImageView
    private val amountView: TextView
    private val timeView: TextView
    private val goodsView: TextView
    private val distributeView: TextView
    private val actionBtn: TextView

    /**
     * Last gift passed to an entry point; it stays set after hide, so setKeywordFallback and
     * reattachment still see it.
     */
    var gift: OfficialGiftProfitObj? = null
        private set
    private var keywordFallback: String? = null
    /**
     * The initializer writes the field directly without running this setter, so the button keeps
     * its layout look until an entry point assigns a mode.
     */
    var mode: Mode = Mode.CLAIM
        private set(value) {
            field = value
            when (value) {
                Mode.CLAIM -> {
                    actionBtn.setBackgroundResource(DrawableRes.giftClaimButtonBg)
                    actionBtn.setText(StringRes.giftClaim)
                }

                Mode.SHARE -> {
                    actionBtn.setBackgroundResource(DrawableRes.giftShareButtonBg)
                    actionBtn.setText(StringRes.giftShare)
                }
            }
        }
    private var countDownTimer: CountDownTimer? = null
    private var enterAnimator: AnimatorSet? = null

    init {
        isClickable = true
        isFocusable = true
        LayoutInflater.from(context).inflate(LayoutRes.searchGiftFloatBar, this, true)
        // With attachToRoot true the inflated root becomes the first child, which is the view
        // ensureContentVisible shows.
        rootContent = getChildAt(0)
        contentView = findViewById(IdRes.giftContent)
        contentView.isClickable = true
        closeView = findViewById(IdRes.giftClose)
        amountView = findViewById(IdRes.giftAmount)
        timeView = findViewById(IdRes.giftTime)
        goodsView = findViewById(IdRes.giftGoods)
        distributeView = findViewById(IdRes.giftDistribute)
        actionBtn = findViewById(IdRes.giftAction)
        // The custom typeface, when one is available, is applied only to the amount and countdown
        // texts.
        FontManager.getInstance().getTypeface()?.let {
            amountView.typeface = it
            timeView.typeface = it
        }

        closeView.setOnClickListener {
            // Hide starts first, so the listener sees the bar already fading out.
            hide(true)
            listener?.onClose()
        }
        actionBtn.setOnClickListener {
            // Taps are ignored until a gift has been bound.
            val g = gift ?: return@setOnClickListener
            when (mode) {
                Mode.CLAIM -> listener?.onClaim(g)
                Mode.SHARE -> listener?.onShare(g)
            }
        }
        // Starts gone; only the entry points make it visible or invisible.
        visibility = GONE
    }

    fun setActionListener(listener: GiftActionListener?) {
        this.listener = listener
    }

    fun setKeywordFallback(keyword: String?) {
        keywordFallback = keyword
        // Rebinds at once, so a keyword that arrives after show can fill a missing goods name
        // without another show call.
        gift?.let { bindTexts(it) }
    }

    fun show(gift: OfficialGiftProfitObj, mode: Mode, animated: Boolean = true) {
        this.gift = gift
        this.mode = mode
        bindTexts(gift)
        startCountDown(gift.giftEndTime)
        ensureContentVisible()
        if (animated) {
            playEnterAnimation()
        } else {
            // Clears any running animation, including a pending hide fade-out, and any leftover
            // scale or alpha before appearing.
            cancelEnterAnimations()
            resetTransform(contentView)
            resetTransform(this)
            visibility = VISIBLE
        }
    }

    fun switchToShare(gift: OfficialGiftProfitObj) {
        this.gift = gift
        this.mode = Mode.SHARE
        bindTexts(gift)
        startCountDown(gift.giftEndTime)
        ensureContentVisible()
        // A gone bar or an invisible anchor gets the full show with its enter animation; an
        // already visible bar changes in place without animating.
        if (visibility != VISIBLE) {
            show(gift, Mode.SHARE, true)
        } else {
            visibility = VISIBLE
        }
    }

    fun hide(animated: Boolean = false) {
        stopCountDown()
        cancelEnterAnimations()
        // Only a visible bar fades out; an invisible anchor or a gone bar is reset and hidden at
        // once.
        if (animated && visibility == VISIBLE) {
            animate()
                .scaleX(0.92f)
                .scaleY(0.92f)
                .alpha(0f)
                .setDuration(220)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // This runs only if the fade ends normally; cancelEnterAnimations cancels it,
                    // so a show during the fade keeps the bar visible.
                    visibility = GONE
                    resetTransform(contentView)
                    resetTransform(this)
                }
                .start()
        } else {
            resetTransform(contentView)
            resetTransform(this)
            visibility = GONE
        }
    }

    fun isShowing(): Boolean = visibility == VISIBLE

    fun getAmountCardCenterIn(parent: View): Pair<Float, Float>? {
        val amountCard = findViewById<View>(IdRes.giftAmountCard) ?: return null
        // A gone bar or one not yet laid out has zero size, so no centre can be given;
        // prepareInvisibleAnchor keeps the bar in layout for this measurement.
        if (amountCard.width <= 0 || amountCard.height <= 0) return null
        val loc = IntArray(2)
        val parentLoc = IntArray(2)
        amountCard.getLocationOnScreen(loc)
        parent.getLocationOnScreen(parentLoc)
        // Example: a card at screen (100, 500) sized 80x40 inside a parent at screen (0, 200)
        // gives (140f, 320f).
        val x = loc[0] - parentLoc[0] + amountCard.width / 2f
        val y = loc[1] - parentLoc[1] + amountCard.height / 2f
        return x to y
    }

    fun setReceiving(receiving: Boolean) {
        // While a claim is in progress both buttons stop responding and the action button dims to
        // 60 percent.
        actionBtn.isEnabled = !receiving
        closeView.isEnabled = !receiving
        actionBtn.alpha = if (receiving) 0.6f else 1f
    }

    /**
     * INVISIBLE keeps the bar in layout while alpha 0 hides it, so getAmountCardCenterIn can
     * measure the card before the bar is shown.
     */
    fun prepareInvisibleAnchor(gift: OfficialGiftProfitObj, mode: Mode) {
        this.gift = gift
        this.mode = mode
        bindTexts(gift)
        startCountDown(gift.giftEndTime)
        ensureContentVisible()
        cancelEnterAnimations()
        resetTransform(contentView)
        resetTransform(this)
        alpha = 0f
        visibility = INVISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Children still receive the event, but the result is forced to true so nothing beneath a
        // visible bar gets it; INVISIBLE or GONE return the normal result.
        if (visibility == VISIBLE) {
            super.dispatchTouchEvent(ev)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        cancelEnterAnimations()
        stopCountDown()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val g = gift
        // The timer was stopped on detach; a visible bar or an invisible anchor with a gift
        // resumes from the current remaining time.
        if (g != null && visibility != GONE) {
            startCountDown(g.giftEndTime)
        }
    }

    private fun bindTexts(gift: OfficialGiftProfitObj) {
        // Example: amount 88 becomes ¥88, with only the currency sign sized at 12dp; a missing
        // amount shows ¥0.
        val amount = if (TextUtils.isEmpty(gift.giftAmount)) "0" else gift.giftAmount
        val amountText = "¥$amount"
        val spannable = SpannableString(amountText)
        val start = amountText.indexOf("¥")
        spannable.setSpan(
            AbsoluteSizeSpan(12, true),
            start,
            start + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        amountView.text = spannable

        // The gift's own goods name takes precedence over the keyword fallback.
        val goodsName = when {
            !TextUtils.isEmpty(gift.goodsName) -> gift.goodsName
            !TextUtils.isEmpty(keywordFallback) -> keywordFallback
            else -> ""
        }
        goodsView.text = context.getString(StringRes.giftGoodsName, goodsName)

        val distributeNum = if (!TextUtils.isEmpty(gift.distributeNum)) gift.distributeNum else "0"
        distributeView.text = context.getString(StringRes.giftDistributeNum, distributeNum)
    }

    private fun startCountDown(endTimeMs: Long?) {
        stopCountDown()
        // A missing or non-positive end time shows the static description with no remaining time
        // and starts no timer.
        if (endTimeMs == null || endTimeMs <= 0L) {
            bindDistributeTimeText(gift)
            return
        }
        // Remaining time is the end time minus SignedParams.getElapsedTime(), so both must come
        // from the same clock; an end that has already passed shows 00:00:00.
        val remain = endTimeMs - SignedParams.getElapsedTime()
        if (remain <= 0L) {
            updateRemainText(0L)
            return
        }
        // The text is written immediately rather than waiting for the first tick, then updated
        // every second until onFinish writes zero.
        updateRemainText(remain)
        countDownTimer = object : CountDownTimer(remain, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateRemainText(millisUntilFinished)
            }

            override fun onFinish() {
                updateRemainText(0L)
            }
        }.start()
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun updateRemainText(remainMs: Long) {
        val safeRemain = remainMs.coerceAtLeast(0L)
        // Hours are not wrapped at 24: 3,723,000 ms gives 01:02:03 and 90,000,000 ms gives
        // 25:00:00.
        val totalHours = TimeUnit.MILLISECONDS.toHours(safeRemain)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(safeRemain) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(safeRemain) % 60
        val remainText = String.format(Locale.US, "%02d:%02d:%02d", totalHours, minutes, seconds)
        bindDistributeTimeText(gift, remainText)
    }

    private fun bindDistributeTimeText(gift: OfficialGiftProfitObj?, remainText: String? = null) {
        val prefix = context.getString(StringRes.giftDistributeTimePrefix)
        val descTemplate = gift?.distributeTimeDesc
        // With a description template, the remaining time fills its first highlighted value;
        // without one, a remaining time uses the plain remain string, and with neither only the
        // prefix shows.
        if (!TextUtils.isEmpty(descTemplate)) {
            val valList = buildDistributeTimeDescVals(gift?.distributeTimeDescVals, remainText)
            val descSpannable = ViewUtils.getFormatColorText(
                descTemplate,
                valList,
                ContextCompat.getColor(context, ColorRes.giftTimeHighlight)
            )
            timeView.text = TextUtils.concat(prefix, descSpannable)
        } else if (remainText != null) {
            timeView.text = "$prefix${context.getString(StringRes.giftRemainTime, remainText)}"
        } else {
            timeView.text = prefix
        }
    }

    private fun buildDistributeTimeDescVals(
        sourceVals: List<String>?,
        remainText: String?
    ): List<String>? {
        // Example: source [a, b] with 00:10:00 gives [00:10:00, b]; toMutableList makes a copy, so
        // the gift's own list is left unchanged.
        if (remainText.isNullOrEmpty()) return sourceVals
        if (sourceVals.isNullOrEmpty()) {
            return listOf(remainText)
        }
        // 用剩余时间覆盖第一个高亮值，其余占位保持原样
        return sourceVals.toMutableList().apply { this[0] = remainText }
    }

    private fun playEnterAnimation() {
        cancelEnterAnimations()
        resetTransform(this)
        visibility = VISIBLE
        // The scale is set before the post so the first frame already shows the shrunk card
        // instead of flashing at full size.
        contentView.scaleX = 0.86f
        contentView.scaleY = 0.86f
        contentView.alpha = 1f
        // Posting waits for layout so the pivot uses the real width and height; if a hide runs
        // first, the bar is no longer visible and the animation is skipped.
        post {
            if (visibility != VISIBLE) return@post
            contentView.pivotX = contentView.width / 2f
            contentView.pivotY = contentView.height / 2f
            // Three stages of 180, 120 and 100 ms take the card from 0.86 to 1.08, back to 0.96,
            // then settle at 1, 400 ms in all.
            val firstStage = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.86f, 1.08f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.86f, 1.08f)
                )
                duration = 180
                interpolator = DecelerateInterpolator()
            }
            val secondStage = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1.08f, 0.96f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1.08f, 0.96f)
                )
                duration = 120
            }
            val thirdStage = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.96f, 1f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.96f, 1f)
                )
                duration = 100
                interpolator = OvershootInterpolator(1.2f)
            }
            enterAnimator = AnimatorSet().apply {
                playSequentially(firstStage, secondStage, thirdStage)
            }
            enterAnimator?.start()
        }
    }

    private fun cancelEnterAnimations() {
        enterAnimator?.cancel()
        enterAnimator = null
        // Both view property animators are cancelled too, which stops hide's fade-out together
        // with its end action.
        contentView.animate().cancel()
        animate().cancel()
    }

    private fun ensureContentVisible() {
        // Every entry point calls this so the inflated root is visible whenever a gift is bound.
        rootContent.visibility = VISIBLE
    }

    private fun resetTransform(target: View) {
        // Restores the alpha, vertical offset, scale and rotation that the animations and the
        // anchor setup change; pivot and horizontal offset are left as they are.
        target.alpha = 1f
        target.translationY = 0f
        target.scaleX = 1f
        target.scaleY = 1f
        target.rotation = 0f
    }
}
