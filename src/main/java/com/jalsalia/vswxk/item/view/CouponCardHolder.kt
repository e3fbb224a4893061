/*
 * Binds a real-time coupon card: createView inflates it, initView caches its text views, and
 * bindData casts the data to MixStreamRealTmeCardCoupon and fills the amount, name, countdown and
 * share limit through bindItem. The text views stay null until initView has run, and each use is a
 * safe call.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class CouponCardHolder(
    private val context: Context,
    private val parent: ViewGroup
) : ComponentFactory {

    /**
     * Despite the names, titleView holds the coupon amount view and priceView holds the coupon
     * name view.
     */
    private var titleView: TextView? = null
    private var priceView: TextView? = null
    private var countdownView: TextView? = null
    private var descView: TextView? = null
    /**
     * The coupon button; it is the only view that gets the click listener.
     */
    private var clickArea: TextView? = null

    override fun initView(view: View) {
        titleView = view.findViewById(ResourceIds2.couponAmount)
        priceView = view.findViewById(ResourceIds2.couponName)
        countdownView = view.findViewById(ResourceIds2.couponCountdown)
        descView = view.findViewById(ResourceIds2.couponDesc)
        clickArea = view.findViewById(ResourceIds2.couponButton)
    }

    override fun createView(): View {
        val view: View =
            LayoutInflater.from(context).inflate(ResourceIds3.realTimeCouponItem, parent, false)
        return view
    }

    override fun bindData(data: Any, position: Int, view: View?, listener: View.OnClickListener) {
        bindItem(data as MixStreamRealTmeCardCoupon, position, view, listener)
    }

    fun bindItem(
        item: MixStreamRealTmeCardCoupon,
        position: Int,
        view: View?,
        onClickListener: View.OnClickListener
    ) {
        val couponResultModel = item.couponItem
        titleView?.text = ViewUtils.getPriceText(couponResultModel.amount, 20, 47)
        priceView?.text = couponResultModel.name
        val desc = ViewUtils.calculateCountdown(couponResultModel.expireTime)
        // An empty countdown string hides the countdown view. Visibility is set in both branches
        // because the card is rebound with other coupons.
        if (desc.length == 0) {
            countdownView?.visibility = View.GONE
        } else {
            countdownView?.visibility = View.VISIBLE
            countdownView?.text = ViewUtils.calculateCountdown(couponResultModel.expireTime)
        }
        // The share limit is appended to the label text before the text is styled.
        descView?.text =
            ViewUtils.getCouponDesc("可派发：" + couponResultModel.shareLimit, 0)
        clickArea?.setOnClickListener(onClickListener)
    }
}
