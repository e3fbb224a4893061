/*
 * Shows a level-reward dialog with the user's grade, a tier label, a reward slogan, a row of
 * coupon cards and one action button, all supplied through the constructor. show() runs onCreate
 * on first display, which sets the layout, widens the window and calls initView(). initView()
 * fills the views from grade-indexed drawable tables and builds one coupon view per CouponVO via
 * createCouponView(). The close icon and the button each dismiss the dialog, and the button then
 * passes its click to onMultiClickListener. Tracking goes through sendTrig(), which sends only
 * when mIsLevelUp is true.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity
import com.jalsalia.vswxk.main.ui.view.UserLevelProgressBarV4
import resources.R
import app.res3.StyleRes

/**
 * 用户等级奖励弹窗
 */
class UserLevelAwardDialog(private val context: Context,
                           private val danCouponList: List<UserInfoEntity.CouponVO>?,
                           private val prizeFullDesc: String?,
                           private val gradeDanFullDesc: CharSequence?,
                           private val gradeDanDesc: String?,
                           private val buttonDesc: String?,
                           private val mIsLock: Boolean,
                           private val mGradeLevel: Int?,
                           private val mDan: Int?,
                           private val mAdCode: String?,
                           private val mIsLevelUp: Boolean,
                           private val onMultiClickListener: OnMultiClickListener) : Dialog(context, StyleRes.dialogTheme) {
    /**
     * Indexed directly by grade, like the grade names, so grade 3 (gold) uses rect_gold_24. Grade 7
     * has no entry and keeps the layout's background.
     */
    private val mLevelColors = intArrayOf(
            R.drawable.rect_black_24,
            R.drawable.rect_darkgray_24,
            R.drawable.rect_silver_24,
            R.drawable.rect_gold_24,
            R.drawable.rect_platinum_24,
            R.drawable.rect_diamond_24,
            R.drawable.rect_king_24
    )

    /**
     * Top background per grade, indexed by grade - 1, so grade N uses bg_user_lv_N.
     */
    private val mLevelTopBackGrounds = intArrayOf(
            R.drawable.bg_user_lv_1,
            R.drawable.bg_user_lv_2,
            R.drawable.bg_user_lv_3,
            R.drawable.bg_user_lv_4,
            R.drawable.bg_user_lv_5,
            R.drawable.bg_user_lv_6,
            R.drawable.bg_user_lv_7
    )

    /**
     * 创建优惠券View
     */
    private fun createCouponView(lyCoupon: ViewGroup, coupon: UserInfoEntity.CouponVO): View {
        // Inflated against the given parent with attachToRoot false, so the view is not attached
        // and the caller must add it.
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_level_award_coupon, lyCoupon, false)
        val ivCouponLogo = view.findViewById<ImageView>(R.id.iv_coupon_logo)
        val tvCouponLimit = view.findViewById<TextView>(R.id.tv_coupon_text)
        val tvCouponDetail = view.findViewById<TextView>(R.id.tv_coupon_price)
        // couponIconType picks the platform logo, swapped for its lock variant while mIsLock is
        // true; any other value leaves the layout's default image.
        when (coupon.couponIconType) {
            1 -> {
                ivCouponLogo.setImageResource(if (mIsLock) R.drawable.icon_level_award_pdd_lock else R.drawable.icon_level_award_pdd)
            }
            2 -> {
                ivCouponLogo.setImageResource(if (mIsLock) R.drawable.icon_level_award_jd_lock else R.drawable.icon_level_award_jd)
            }
            3 -> {
                ivCouponLogo.setImageResource(if (mIsLock) R.drawable.icon_level_award_vip_lock else R.drawable.icon_level_award_vip)
            }
        }
        tvCouponLimit.text = coupon.couponLimitDesc
        tvCouponDetail.text = coupon.couponBuyAndFav
        return view
    }

    /**
     * Maps mGradeLevel to the tier name sent as current_level in sendTrig(); null or a value
     * outside 0..7 yields the 未知 label.
     */
    private fun getCurrentLevel(): String {
        return when (mGradeLevel) {
            0 -> {
                "萌新"
            }
            1 -> {
                "青铜"
            }
            2 -> {
                "白银"
            }
            3 -> {
                "黄金"
            }
            4 -> {
                "铂金"
            }
            5 -> {
                "钻石"
            }
            6 -> {
                "王者"
            }
            7 -> {
                "最强王者"
            }
            else -> {
                "未知"
            }
        }
    }

    fun initView() {
        // A null grade returns before any view is filled or any listener is set.
        val grade = mGradeLevel ?: return
        // Grade 0 has no top background (indexed by grade - 1), so grades outside 1..7 close the
        // dialog straight away.
        if (grade < 1 || grade > 7) {
            // This runs inside onCreate during the first show(), so the dialog closes as it opens,
            // and show() still calls sendTrig() afterwards.
            dismiss()
            return
        }
        val tvDan = findViewById<TextView>(R.id.tv_dan)
        val tvDanDesc = findViewById<TextView>(R.id.tv_dan_desc)
        val tvSlogan = findViewById<TextView>(R.id.tv_award_slogan)
        val tvButton = findViewById<TextView>(R.id.tv_button)
        val tvCouponTitle = findViewById<View>(R.id.tv_coupon_title)
        val lyCoupon1 = findViewById<LinearLayout>(R.id.ly_coupon_1)
        val lyCoupon2 = findViewById<LinearLayout>(R.id.ly_coupon_2)
        val ivBg = findViewById<View>(R.id.iv_bg)
        val ivClose = findViewById<View>(R.id.ic_close)
        val tvLevelUp = findViewById<ImageView>(R.id.tv_level_up)
        val llMain = findViewById<View>(R.id.ll_main)
        ivClose.setOnClickListener {
            dismiss()
            sendTrig("active_weixiangke_popup_close")
        }
        // When the level-up badge is shown, ll_main is pushed down 80dp; otherwise its margin is
        // reset to 0. The cast assumes ll_main's parent is a ConstraintLayout and throws
        // ClassCastException if it is not.
        if (mIsLevelUp) {
            tvLevelUp.visibility = View.VISIBLE
            (llMain.layoutParams as ConstraintLayout.LayoutParams).let {
                it.topMargin = DensityUtils.dpToPx(80)
            }
        } else {
            tvLevelUp.visibility = View.GONE
            (llMain.layoutParams as ConstraintLayout.LayoutParams).let {
                it.topMargin = 0
            }
        }
        tvDan.text = gradeDanFullDesc
        // The colour table is read zero-based, like the top backgrounds, so grade 3 reads
        // TEXT_COLORS_1[2].
        tvDan.setTextColor(ContextCompat.getColor(context, UserLevelProgressBarV4.TEXT_COLORS_1[grade - 1]))
        tvDanDesc.text = gradeDanDesc
        if (grade in 0 until mLevelColors.size) {
            tvDanDesc.setBackgroundResource(mLevelColors[grade])
        }
        // No bounds check is needed here: grade is 1..7 at this point, so grade - 1 is 0..6,
        // matching the seven entries.
        ivBg.setBackgroundResource(mLevelTopBackGrounds[grade - 1])
        tvSlogan.text = prizeFullDesc
        // Server-supplied text wins; otherwise the fallback label depends on the lock state.
        if (!TextUtils.isEmpty(buttonDesc)) {
            tvButton.text = buttonDesc
        } else if (mIsLock) {
            tvButton.text = "去解锁"
        } else {
            tvButton.text = "去查看"
        }
        // The button's tag holds mIsLock, so the listener receives the lock state along with the
        // clicked view.
        tvButton.tag = mIsLock
        // Order is dismiss, then the external click, then tracking, so the listener runs after the
        // dialog has started closing.
        tvButton.setOnClickListener { v ->
            dismiss()
            onMultiClickListener.onMultiClick(v)
            sendTrig("active_weixiangke_popup_click")
        }
        // More than three coupons go into lyCoupon1 with the coupon title and 12dp side padding
        // each. Up to three go into lyCoupon2 with no title, using 15dp padding for two, 10dp for
        // three and none for one. Example: 4 coupons give four views in lyCoupon1 and a hidden
        // lyCoupon2.
        if (danCouponList != null && danCouponList.size > 3) {
            tvCouponTitle.visibility = View.VISIBLE
            lyCoupon1.visibility = View.VISIBLE
            lyCoupon2.visibility = View.GONE
            // Clearing first stops a repeated initView() call from stacking duplicate coupon
            // views.
            lyCoupon1.removeAllViews()
            for (coupon in danCouponList) {
                val view = createCouponView(lyCoupon2, coupon)
                // Fresh WRAP_CONTENT params are used when the view is added, in place of the
                // inflated ones.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.setPadding(DensityUtils.dpToPx(12), 0, DensityUtils.dpToPx(12), 0)
                lyCoupon1.addView(view, params)
            }
        } else {
            tvCouponTitle.visibility = View.GONE
            lyCoupon1.visibility = View.GONE
            lyCoupon2.visibility = View.VISIBLE
            lyCoupon2.removeAllViews()
            // A null list leaves lyCoupon2 visible but empty.
            if (danCouponList != null) {
                for (coupon in danCouponList) {
                    val view = createCouponView(lyCoupon2, coupon)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Padding depends on the total count, not on position, so every card in the
                    // row gets the same value.
                    when (danCouponList.size) {
                        2 -> view.setPadding(DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(15), 0)
                        3 -> view.setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0)
                    }

                    lyCoupon2.addView(view, params)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before initView(), whose findViewById calls resolve against this
        // layout.
        setContentView(R.layout.dialog_user_level_award)
        val window = getWindow()
        val lp: WindowManager.LayoutParams? = window?.attributes
        // Only the width is changed; the height keeps the value from the theme.
        lp?.width = ScreenSizeUtils.getWidthOrDefault()
        window?.attributes = lp
        initView()
    }

    /**
     * Builds a JSON payload of ad code, tier name and mDan and logs it under event, sending
     * nothing when mIsLevelUp is false. A null mDan is sent as the string null, because toString()
     * is called on the nullable value.
     */
    fun sendTrig(event: String) {
        if (!mIsLevelUp) return
        val obj = JsonObject()
        obj.addProperty("ad_code", mAdCode)
        obj.addProperty("current_level", getCurrentLevel())
        obj.addProperty("level_tier", mDan.toString())
        CpTracker.logEventWithParams(event, obj)
    }

    override fun show() {
        // super.show() runs onCreate on first display, so the views are filled before the show
        // event is logged.
        super.show()
        sendTrig("active_weixiangke_popup")
    }
}
