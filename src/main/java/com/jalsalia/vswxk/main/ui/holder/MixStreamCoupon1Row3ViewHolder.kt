/*
 * Binds as many coupons as the data holds, or three when there is no data or no coupon list, into
 * a container that may sit inside a horizontal scroll view. Rows are inflated on demand with the
 * inflater kept from the constructor or onCreateView. Nothing is hidden before binding. After the
 * parent binding, onBindView hides children beyond the current count and scrolls the parent back
 * to the start. A more button opens a coupon page and logs a tracking event; this holder adds only
 * that branch after the parent's own click handling.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import app.gson.GsonHolder
import res.Ids
import res.Layouts

class MixStreamCoupon1Row3ViewHolder : MixStreamCoupon1Row1ViewHolder {

    private var layoutId = Layouts.mix_stream_coupon_1row3

    private var couponViewSize = 3

    private var container: ViewGroup? = null

    /**
     * getCouponView needs this set: a holder built with the two-argument constructor throws at !!
     * on its first new row unless onCreateView ran.
     */
    private var inflater: LayoutInflater? = null

    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(Layouts.mix_stream_coupon_1row3, parent, false)){
        this.inflater = inflater
        initView(this.itemView)
    }

    override fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        val view = findViewById(cacheViews, Ids.brand_logo_extra)
        view?.visibility = visibility
    }

    /**
     * No cap applies: 7 coupons give 7, an empty list gives 0, and null data or a null list gives
     * 3.
     */
    override fun getCouponViewSize(): Int {
        val couponSize = data?.couponItem?.size
        return if (couponSize == null) 3 else couponSize
    }

    /**
     * Unlike the vertical holders, this sets no margins, and rows are not hidden before binding.
     * The container is cached for the current bind and must exist, or !! throws. Indices must rise
     * without gaps for child positions to match.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        val container = this.container ?: run {
            val found = layout.findViewById<View>(Ids.coupon_container) as ViewGroup?
            this.container = found
            found!!
        }

        return if (idx >= container.childCount) {
            val v = inflater!!.inflate(Layouts.mix_stream_coupon_vertical_item, container, false)
            DensityUtils.scaleViewByWidth(v, this.prototypeWidth, false)
            cacheViews(v, MixStreamCoupon1Row1ViewHolder.couponViewIds)
            container.addView(v)
            v
        } else {
            container.getChildAt(idx).apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Pins the icon's width to the surprised or default width by setting both minimum and maximum.
     * The check skips repeat updates once the width already matches.
     */
    override fun ImageView.adjustBelowShareIcon() {
        val w =
            if (isSurprised) getSurprisedWidth() else getDefaultWidth()
        if (minimumWidth != w) {
            minimumWidth = w
            maxWidth = w
        }
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun setCouponViewSize(couponViewSize: Int) {
        this.couponViewSize = couponViewSize
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        // Kept so that getCouponView can inflate new rows.
        this.inflater = inflater
        return super.onCreateView(parent, inflater)
    }

    override fun onBindView(data: MixStreamCouponItems, position: Int, view: View) {
        this.container = null
        // The layout must contain more_button, because the result is used without a null check.
        view.findViewById<View>(Ids.more_button).setOnClickListener(this)
        // The parent binding fills this.container through getCouponView. If no row is requested,
        // the container stays null and the cleanup below is skipped.
        super.onBindView(data, position, view)
        val container = this.container
        if (container != null) {
            val size = getCouponViewSize()
            // Hides rows left from earlier binds: with five children and two coupons, children 2
            // to 4 become GONE.
            if (size < container.childCount) {
                for (i in size until container.childCount) {
                    container.getChildAt(i).visibility = View.GONE
                }
            }
            // 滚动容器置顶
            val p = container.parent
            // Only a direct HorizontalScrollView parent is reset.
            if (p is HorizontalScrollView) {
                p.scrollTo(0, 0)
            }
        }
    }

    override fun onClick(v: View) {
        // The parent's click handling runs first; the more button then opens the login-gated
        // coupon page and logs the click.
        super.onClick(v)
        if (v.id == Ids.more_button) {
            UrlRouterManager.getInstance()
                .startRoute(context, UrlRouterParams().apply {
                    isNeedLogin = true
                    pageUrl = "wxkrouter://main/surprised_coupon"
                    paramMap["entranceInfo"] = entranceInfo
                })
            moreClickCp()
        }
    }

    /**
     * Joins each coupon's activeId with commas and logs it with the coupon count, a 1-based ads_id
     * and extData nested as a JSON object. Because the count is uncapped, coupon_num equals the
     * number of codes whenever a coupon list exists. Null data logs coupon_num 3 with an empty
     * coupon_code. Any failure is only logged, so the click still completes.
     */
    private fun moreClickCp() {
        try {
            val couponCode = data?.couponItem?.run {
                val couponList: MutableList<String> = arrayListOf()
                forEach {
                    couponList.add(it.activeId)
                }
                if (couponList.isNotEmpty()) TextUtils.join(",", couponList) else ""
            } ?: ""
            val structuredDate = JsonObject().apply {
                addProperty("ad_code", adCode)
                addProperty("coupon_num", getCouponViewSize())
                addProperty("rule_id", data?.__ruleId?:"")
                addProperty("ads_id", pos + 1)
                addProperty("coupon_code", couponCode)
                addProperty("ui_style", AppGlobalConfig.getChannelType())
                if (data?.extData != null) {
                    add("ext_data",
                        JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData))
                    )
                }
            }
            EventTracker.logActivityWithParam(if (isSurprised) "active_weixiangke_home_coupon_more" else "active_weixiangke_home_coupon_brand_more", structuredDate)
        } catch (ex: Exception) {
            Log.e(javaClass.simpleName, "shareClickCp", ex)
        }
    }
}
