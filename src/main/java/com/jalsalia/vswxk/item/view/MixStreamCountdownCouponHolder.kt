/*
 * Renders a coupon card whose expiry is drawn as a live countdown. initView caches the card's text
 * views and the countdown container. bindData casts the row data to MixStreamRealTmeCardCoupon and
 * delegates to bindCoupon. bindCoupon writes the amount, name and sharing limit, builds the
 * countdown through CountdownViewHelper, and wires the action button. initView must run before
 * binding, or every null-safe call in bindCoupon skips its view.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import res.Ids
import res.Layouts
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.ui.util.CountdownViewHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class MixStreamCountdownCouponHolder(
        private val context: Context,
        private val parent: ViewGroup
): RowItemRenderer<Any?> {

    private var amountView: TextView? = null
    private var nameView: TextView? = null
    /**
     * Looked up under the couponCountdown id, but here it is only ever hidden.
     */
    private var divider: TextView? = null
    private var limitView: TextView? = null
    private var actionView: TextView? = null
    private var countdownContainer: LinearLayout? = null

    override fun initView(view: View) {
        amountView = view.findViewById(Ids.couponAmount)
        nameView = view.findViewById(Ids.couponName)
        divider = view.findViewById(Ids.couponCountdown)
        limitView = view.findViewById(Ids.couponDesc)
        actionView = view.findViewById(Ids.couponAction)

        countdownContainer = view.findViewById(Ids.couponCountdownContainer)
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(Layouts.mixStreamCountdownCoupon, parent, false)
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

        // The text countdown is hidden because this card draws its countdown inside
        // countdownContainer instead.
        divider?.visibility = View.GONE
        countdownContainer?.let {
            // Skipped when the layout has no countdown container.
            CountdownViewHelper.buildCountdownView(context, couponInfo.expireTime, it)
        }

        // Joins the fixed label prefix with shareLimit, so a limit of 5 shows the prefix followed
        // by 5.
        val limit = "可派发：" + couponInfo.shareLimit
        // A null details list counts as zero details.
        limitView?.text = ViewUtils.getCouponDesc(limit, couponInfo.details?.size ?: 0)

        actionView?.setOnClickListener(onClickListener)
    }

}
