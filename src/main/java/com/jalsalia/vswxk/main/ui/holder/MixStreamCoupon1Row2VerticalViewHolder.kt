/*
 * Shows up to three coupons as stacked rows, plus a more icon that opens a coupon page and logs a
 * tracking event. Binding works as in the other vertical holder: onBindView hides all existing
 * rows and clears the cached container, and getCouponView reveals or inflates the row for each
 * requested index. This holder also supplies its own coupon backgrounds and toggles an extra brand
 * logo. It registers itself as the more icon's click listener on each bind. onClick passes every
 * click to the parent first and handles only the more icon itself.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import res.Drawables
import res.Ids
import res.Layouts

class MixStreamCoupon1Row2VerticalViewHolder : MixStreamCoupon1Row1ViewHolder {
    private var layoutId = Layouts.mix_stream_coupon_1row2_vertical

    private var couponViewSize = 0

    private var container: ViewGroup? = null

    /**
     * Returned by getSurprisedBackgroundId; the default id below is returned by
     * getDefaultBackgroundId.
     */
    private val surprisedBackgroundId = Drawables.coupon_bg_surprised

    private val defaultBackgroundId = Drawables.coupon_bg_default

    constructor(context: Context, view: View) : super(context, view)
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(Layouts.mix_stream_coupon_1row2_vertical, parent, false)) {
        initView(this.itemView)
    }

    override fun getDefaultBackgroundId(): Int {
        return defaultBackgroundId
    }

    override fun getSurprisedBackgroundId(): Int {
        return surprisedBackgroundId
    }

    /**
     * Shows or hides the logo and the extra brand logo together. The extra view comes from the
     * cached views and may be absent, which leaves only the logo changed.
     */
    override fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        val view = findViewById(cacheViews, Ids.brand_logo_extra)
        view?.visibility = visibility
    }

    /**
     * Caps the count at three; null data or a null coupon list gives 0.
     */
    override fun getCouponViewSize(): Int {
        val couponSize = data?.couponItem?.size ?: 0
        return if (couponSize > 3) 3 else couponSize
    }

    /**
     * The container is cached once per bind, and a missing container throws at !!. An index past
     * the child count appends a new row, so indices must come in ascending order without gaps.
     * Reused rows are made visible again because onBindView hid them.
     */
    override fun getCouponView(layout: View, idx: Int): View {
        val container = this.container ?: run {
            val found = layout.findViewById<View>(Ids.coupon_container) as ViewGroup?
            this.container = found
            found!!
        }

        return if (idx >= container.childCount) {
            val v = LayoutInflater.from(context)
                .inflate(Layouts.mix_stream_coupon_vertical_item, container, false)
            // The cast requires the container to be a LinearLayout; the new row fills its width
            // with equal start and end margins.
            val layoutParams = v.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.marginStart =
                DensityUtils.scaleIntToPx(4f, this.prototypeWidth)
            layoutParams.marginEnd = layoutParams.marginStart
            layoutParams.bottomMargin =
                DensityUtils.scaleIntToPx(5f, this.prototypeWidth)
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

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun setCouponViewSize(couponViewSize: Int) {
        this.couponViewSize = couponViewSize
    }

    override fun onBindView(data: MixStreamCouponItems, position: Int, view: View) {
        this.container = null
        (view.findViewById<View>(Ids.coupon_container) as ViewGroup?)?.let { c ->
            for (i in 0 until c.childCount) c.getChildAt(i).visibility = View.GONE
        }
        // The listener is set on every bind; a layout without the icon is skipped by the safe
        // call.
        view.findViewById<SimpleDraweeView>(Ids.more_icon)?.setOnClickListener(this)
        super.onBindView(data, position, view)
    }

    override fun onClick(v: View) {
        // The parent's click handling always runs first; this holder adds only the more icon
        // branch.
        super.onClick(v)

        if (v.id == Ids.more_icon) {
            // The route requires login and passes this holder's entranceInfo to the page.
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
     * Joins each coupon's activeId with commas, for example "a1,a2". An empty list, null list or
     * null data gives "". coupon_num uses the capped count while coupon_code lists every item, so
     * 5 coupons log coupon_num 3 with five codes. ads_id is pos + 1, making the first position 1.
     * extData is serialised with Gson and parsed back so that it nests as a JSON object rather
     * than a string. The event name depends on isSurprised.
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
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", ex)
        }
    }
}
