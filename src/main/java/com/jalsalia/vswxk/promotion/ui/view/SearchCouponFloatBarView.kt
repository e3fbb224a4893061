/*
 * A floating coupon bar for the search page shows a coupon's amount, use condition, title and
 * expiry countdown, with a bounce-in and a shrink-fade exit. show stores the coupon and goods ids,
 * binds the texts, starts the countdown and then either animates in or appears at once. hide stops
 * the countdown, cancels pending animations and fades out or disappears at once. The coupon,
 * goodIds, enterAnimator and countDownTimer fields are shared by the click handlers, the window
 * attach and detach hooks and these methods, so each path that starts an animation or a timer
 * cancels the previous one first.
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
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import res.ResourceIds4
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.promotion.search.CouponUseConditionHelper
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 搜索页浮动优惠券提示条。
 * 显示优惠券金额、使用条件和剩余时间，支持关闭和分享。
 */
class SearchCouponFloatBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 用户交互回调 */
    interface ActionListener {
        fun onCouponClick(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel)
        fun onShareClick(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel, goodIds: String)
    }

    /**
     * contentView is the card that the enter animation scales; rootContent is the inflated
     * layout's root, made visible again on every show.
     */
    private val contentView: View
    private val rootContent: View
    private val closeView: ImageView
    private val amountView: TextView
    private val conditionView: TextView
    private val titleView: TextView
    private val countdownView: TextView
    private val shareBtn: TextView

    /**
     * Stays null until show, so before that both click handlers do nothing.
     */
    private var coupon: ListWxkCouponRspModel.ListItemWxkCouponModel? = null
    private var listener: ActionListener? = null
    private var goodIds: String = ""

    private var enterAnimator: AnimatorSet? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        // 拦截事件，防止穿透
        isClickable = true
        isFocusable = true

        // Inflating with attachToRoot true adds the layout as this view's child, which is why
        // getChildAt(0) below returns its root.
        LayoutInflater.from(context).inflate(ResourceIds3.searchCouponFloatBar, this, true)
        rootContent = getChildAt(0)
        contentView = findViewById(ResourceIds2.couponFloatContent)
        // 拦截卡片区域触摸事件，防止穿透
        contentView.isClickable = true
        closeView = findViewById(ResourceIds2.couponFloatClose)
        amountView = findViewById(ResourceIds2.couponFloatAmount)
        conditionView = findViewById(ResourceIds2.couponFloatCondition)
        titleView = findViewById(ResourceIds2.couponFloatTitle)
        countdownView = findViewById(ResourceIds2.couponFloatCountdown)
        shareBtn = findViewById(ResourceIds2.couponFloatShare)

        // 应用自定义字体
        FontManager.getInstance().getTypeface()?.let { tf ->
            amountView.typeface = tf
            countdownView.typeface = tf
        }

        closeView.setOnClickListener {
            // Closing hides the bar with animation and then reports through onCouponClick; there
            // is no separate close callback.
            val currentCoupon = coupon
            hide(animated = true)
            currentCoupon?.let { listener?.onCouponClick(it) }
        }

        shareBtn.setOnClickListener {
            coupon?.let { listener?.onShareClick(it, goodIds) }
        }

        // The bar starts hidden; only show makes it visible.
        visibility = View.GONE
    }

    /** 显示优惠券卡片 */
    fun show(
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        goodIds: String,
        animated: Boolean = true
    ) {
        this.coupon = couponModel
        this.goodIds = goodIds
        bindTexts(couponModel)
        startExpireCountDown(couponModel.expireTime)
        rootContent.visibility = View.VISIBLE

        if (animated) {
            playEnterAnimation()
        } else {
            // Without an animation, any running enter or exit animation is cancelled and the scale
            // and alpha reset, so a half-finished exit cannot leave the bar shrunk or transparent.
            cancelEnterAnimations()
            resetTransform(contentView)
            resetTransform(this)
            visibility = View.VISIBLE
        }
    }

    /** 隐藏卡片，支持带动画退出 */
    fun hide(animated: Boolean = false) {
        stopCountDown()
        cancelEnterAnimations()
        // The exit runs only when the bar is visible: over 220ms it shrinks to 0.92 and fades to
        // alpha 0, then the end action sets GONE and restores alpha 1 and scale 1 for the next
        // show.
        if (animated && visibility == View.VISIBLE) {
            animate()
                .scaleX(0.92f)
                .scaleY(0.92f)
                .alpha(0f)
                .setDuration(220)
                .setInterpolator(android.view.animation.DecelerateInterpolator())
                .withEndAction {
                    visibility = View.GONE
                    resetTransform(contentView)
                    resetTransform(this)
                }
                .start()
        } else {
            resetTransform(contentView)
            resetTransform(this)
            visibility = View.GONE
        }
    }

    /**
     * Still true during the exit animation, because GONE is set only when that animation ends.
     */
    fun isShowing(): Boolean = visibility == View.VISIBLE

    fun setActionListener(listener: ActionListener?) {
        this.listener = listener
    }

    private fun bindTexts(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        // An empty amount is shown as "¥0".
        val amount = if (TextUtils.isEmpty(coupon.amount)) "0" else coupon.amount
        val amountText = "¥$amount"
        val spannable = SpannableString(amountText)
        // The symbol is always at index 0, so the span covers just it, at 11dip because the second
        // argument is true.
        val yenIndex = amountText.indexOf("¥")
        if (yenIndex >= 0) {
            spannable.setSpan(
                AbsoluteSizeSpan(11, true), yenIndex, yenIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        amountView.text = spannable

        // The condition line is hidden whenever the helper returns an empty string.
        val useCondition = CouponUseConditionHelper.getUseCondition(coupon)
        if (TextUtils.isEmpty(useCondition)) {
            conditionView.visibility = View.GONE
        } else {
            conditionView.visibility = View.VISIBLE
            conditionView.text = useCondition
        }

        titleView.text = if (!TextUtils.isEmpty(coupon.name)) {
            context.getString(ResourceIds4.couponTitleWithName, coupon.name)
        } else {
            context.getString(ResourceIds4.couponTitleDefault)
        }
    }

    /**
     * Cancels both the enter AnimatorSet and the property animations on the card and on the bar
     * itself, which includes the exit started by hide.
     */
    private fun cancelEnterAnimations() {
        enterAnimator?.cancel()
        enterAnimator = null
        contentView.animate().cancel()
        animate().cancel()
    }

    private fun playEnterAnimation() {
        cancelEnterAnimations()
        // A previous exit may have left alpha at 0 or the bar shrunk, so its transform is reset
        // before showing.
        resetTransform(this)
        visibility = View.VISIBLE

        // 入场动画：scale 0.86 → 1.08 → 0.96 → 1.0 回弹效果
        contentView.scaleX = 0.86f
        contentView.scaleY = 0.86f
        contentView.alpha = 1f
        post {
            // hide may have run before this posted block, and then no enter animation should
            // start.
            if (visibility != View.VISIBLE) {
                return@post
            }

            // 设置中心点为中心，实现放大效果
            contentView.pivotX = contentView.width / 2f
            contentView.pivotY = contentView.height / 2f

            // 三阶段缩放：0.86 → 1.08（放大）→ 0.96（缩小）→ 1.0（回弹）
            val scaleAnimator = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.86f, 1.08f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.86f, 1.08f)
                )
                duration = 180
                interpolator = android.view.animation.DecelerateInterpolator()
            }
            val keyframes = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1.08f, 0.96f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1.08f, 0.96f)
                )
                duration = 120
            }
            val bounceAnimator = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.96f, 1f),
                    ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.96f, 1f)
                )
                duration = 100
                interpolator = android.view.animation.OvershootInterpolator(1.2f)
            }

            // The three stages run back to back for 180 + 120 + 100 = 400ms; only the last uses
            // the 1.2 overshoot, and the middle stage keeps the default interpolator.
            enterAnimator = AnimatorSet().apply {
                playSequentially(scaleAnimator, keyframes, bounceAnimator)
            }
            enterAnimator?.start()
        }
    }

    /**
     * Restores the properties the animations change, and also clears translationY and rotation.
     */
    private fun resetTransform(target: View) {
        target.alpha = 1f
        target.translationY = 0f
        target.scaleX = 1f
        target.scaleY = 1f
        target.rotation = 0f
    }

    private fun startExpireCountDown(expireTime: Long) {
        stopCountDown()
        // A non-positive expireTime means no countdown is shown at all.
        if (expireTime <= 0L) {
            countdownView.visibility = View.GONE
            return
        }
        // expireTime is read as a point on the same clock as SignedParams.getElapsedTime(), and
        // the difference is the time left in milliseconds.
        val remainingTime = expireTime - SignedParams.getElapsedTime()
        if (remainingTime <= 0L) {
            countdownView.visibility = View.VISIBLE
            countdownView.text = context.getString(ResourceIds4.couponCountdownHms, "00:00:00")
            return
        }
        // With a day or more left only whole days are shown, truncated (36 hours shows 1), and no
        // timer runs, so the text changes only on the next show or reattach.
        if (remainingTime >= TimeUnit.DAYS.toMillis(1L)) {
            val days = TimeUnit.MILLISECONDS.toDays(remainingTime)
            countdownView.visibility = View.VISIBLE
            countdownView.text = context.getString(ResourceIds4.couponCountdownDays, days)
            return
        }
        countdownView.visibility = View.VISIBLE
        // Fills the text immediately so the view never shows the previous coupon's time before the
        // timer ticks.
        updateCountdownHms(remainingTime)
        // Ticks about once a second; onFinish forces the display to 00:00:00.
        countDownTimer = object : CountDownTimer(remainingTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountdownHms(millisUntilFinished)
            }

            override fun onFinish() {
                updateCountdownHms(0L)
            }
        }.also { it.start() }
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun updateCountdownHms(remainingTime: Long) {
        // Negative input is clamped to zero; for example, 3,725,000ms gives 1 hour, 62 % 60 = 2
        // minutes and 3725 % 60 = 5 seconds, so "01:02:05".
        val safeTime = remainingTime.coerceAtLeast(0L)
        val hours = TimeUnit.MILLISECONDS.toHours(safeTime)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(safeTime) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(safeTime) % 60
        // Locale.US keeps the digits ASCII whatever the device language.
        val hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        countdownView.text = context.getString(ResourceIds4.couponCountdownHms, hms)
    }

    /**
     * Leaving the window stops the timer and animations, so neither keeps running for a detached
     * view.
     */
    override fun onDetachedFromWindow() {
        cancelEnterAnimations()
        stopCountDown()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val c = coupon
        // On reattach the countdown restarts from the current clock because detach cancelled it;
        // this also runs while the bar is INVISIBLE, since only GONE is excluded.
        if (c != null && visibility != View.GONE) {
            startExpireCountDown(c.expireTime)
        }
    }
}
