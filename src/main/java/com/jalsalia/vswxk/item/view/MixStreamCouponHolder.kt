/*
 * Renders a plain coupon card whose expiry is shown as static text. initView caches the text
 * views, and bindData casts the row data and delegates to bindCoupon. bindCoupon fills the amount,
 * name, countdown and sharing limit, then wires the action button. initView must run first, or the
 * null-safe calls skip every view.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import res.Ids
import res.Layouts
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class MixStreamCouponHolder(private val context: Context, private val parent: ViewGroup) : RowItemRenderer<Any?> {

    private var amountView: TextView? = null
    private var nameView: TextView? = null
    private var countdownView: TextView? = null
    private var limitView: TextView? = null
    private var actionView: TextView? = null

    override fun initView(view: View) {
        amountView = view.findViewById(Ids.couponAmount)
        nameView = view.findViewById(Ids.couponName)
        countdownView = view.findViewById(Ids.couponCountdown)
        limitView = view.findViewById(Ids.couponDesc)
        actionView = view.findViewById(Ids.couponAction)
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(Layouts.mixStreamCoupon, parent, false)
    }

    override fun bindData(realData: Any, position: Int, rootView: View?, onClickListener: View.OnClickListener) {
        // The cast throws a ClassCastException for any data that is not a
        // MixStreamRealTmeCardCoupon.
        return bindCoupon(realData as MixStreamRealTmeCardCoupon, position, rootView, onClickListener!!)
    }

    fun bindCoupon(baseData: MixStreamRealTmeCardCoupon, index: Int, view: View?, onClickListener: View.OnClickListener) {
        val couponInfo = baseData.couponItem

        val amount = couponInfo.amount
        amountView?.text = ViewUtils.getPriceText(amount, 17, 30)
        nameView?.text = couponInfo.name

        val countdown = ViewUtils.calculateCountdown(couponInfo.expireTime)
        // An empty countdown string hides the view. The other branch sets VISIBLE again, because a
        // recycled card may have been hidden by an earlier bind.
        if (countdown.isEmpty()) {
            countdownView?.visibility = View.GONE
        } else {
            countdownView?.visibility = View.VISIBLE
            countdownView?.text = countdown
        }
        // Joins the fixed label prefix with shareLimit.
        val limit = "可派发：" + couponInfo.shareLimit
        // A null details list counts as zero details.
        limitView?.text = ViewUtils.getCouponDesc(limit, couponInfo.details?.size ?: 0)
        actionView?.setOnClickListener(onClickListener)
    }
}
