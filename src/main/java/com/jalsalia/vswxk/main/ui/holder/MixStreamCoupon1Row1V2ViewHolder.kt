/*
 * Renders one coupon card row of a mixed stream in one of two styles, chosen by isSurprised:
 * surprised or brand. Each style sets its own name color, amount and field text, header label and
 * tracking event name. A tap on the receive button opens the surprised coupon page, which requires
 * login, then logs a tracking event with the card's coupon ids, ad code and position. getLayoutId
 * reports the v2 layout unless setLayoutId replaces it.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.gson.GsonHolder
import app.res2.ColorRes
import app.res2.R
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems.CouponItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 卡片1+1
 */
open class MixStreamCoupon1Row1V2ViewHolder : MixStreamCoupon1Row1ViewHolder {

    /**
     * Returned by getLayoutId; only setLayoutId changes it.
     */
    private var layoutId: Int = R.layout.item_mixstream_coupon_1row1_v2

    /**
     * Inflates the v2 layout without attaching it to parent. Only this constructor calls initView;
     * the two-argument constructor does not.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(R.layout.item_mixstream_coupon_1row1_v2, parent, false)
    ) {
        initView(itemView)
    }

    constructor(context: Context, itemView: View) : super(context, itemView)

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Logo is shown only when adjustment is requested; heightMap is not used here.
     */
    override fun SimpleDraweeView.adjustLogoView(needAdjust: Boolean, heightMap: SparseArray<View>?) {
        visibility = if (needAdjust) View.VISIBLE else View.GONE
    }

    /**
     * Only read in the brand style; returning false drops the coupon field text and leaves only
     * the styled amount.
     */
    protected open fun isNeedShowCouponField(): Boolean {
        return true
    }

    override fun updateNameText(name: TextView?, item: CouponItem) {
        // useCondition wins over name: if useCondition is empty and name is "X", "X" is shown; if
        // both are empty, the view is hidden.
        var desc: CharSequence? = if (!TextUtils.isEmpty(item.useCondition)) item.useCondition else item.name
        if (desc.isNullOrEmpty()) {
            name?.visibility = View.GONE
        } else {
            name?.text = desc
            name?.visibility = View.VISIBLE
        }
        // Color is set even when the view was just hidden.
        if (isSurprised) {
            name?.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.surprised_coupon_name))
        } else {
            name?.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.brand_coupon_name))
        }
    }

    override fun updateAmountAndField(
        item: CouponItem,
        amountTv: TextView?,
        priceTv: TextView?,
        couponField: TextView?
    ) {
        // The shared font is applied only when FontManager has one; otherwise each view keeps its
        // current typeface.
        val typeFace = FontManager.getInstance().typeface
        if (typeFace != null) {
            amountTv?.typeface = typeFace
            priceTv?.typeface = typeFace
            couponField?.typeface = typeFace
        }
        if (isSurprised) {
            if (!TextUtils.isEmpty(item.amount)) {
                amountTv?.text = ViewUtils.getCouponTextStyle("¥", item.amount)
                amountTv?.visibility = View.VISIBLE
            } else {
                amountTv?.visibility = View.GONE
            }

            if (item.couponField.isNullOrEmpty()) {
                couponField?.visibility = View.GONE
            } else {
                couponField?.text = item.couponField
                couponField?.visibility = View.VISIBLE
            }
        } else {
            amountTv?.visibility = View.GONE
            // Example: with an amount of "5" and isNeedShowCouponField false, couponField shows
            // only the styled "¥5"; with no amount either, it shows empty text.
            val fieldText = if (isNeedShowCouponField()) item.couponField else ""
            // Here the amount and field text go into couponField together, so amountTv stays
            // hidden; without an amount only the field text is shown.
            if (!TextUtils.isEmpty(item.amount)) {
                // The !! holds because the isEmpty check has already ruled out null.
                couponField?.text = ViewUtils.getCouponTextStyle("¥", item.amount!!, 12, 18, fieldText)
            } else {
                couponField?.text = fieldText
            }
        }
    }

    override fun onClick(view: View) {
        // Super handles its clicks first; only the receive button adds routing and tracking here.
        super.onClick(view)
        var resId: Int = view.id
        // 打开惊喜红包页
        if (resId == R.id.btn_receive_coupon) {
            var params: UrlRouterParams = UrlRouterParams()
            params.isNeedLogin = true
            params.pageUrl = "wxkrouter://main/surprised_coupon"
            params.paramMap.put("entranceInfo", entranceInfo)
            UrlRouterManager.getInstance().startRoute(context, params)
            // Tracking is logged after the route has been started.
            moreClickCp()
        }
    }

    /**
     * Builds the click tracking payload; any exception is logged and swallowed so the click is not
     * interrupted.
     */
    private fun moreClickCp() {
        try {
            val couponCodes = ArrayList<String>()
            if (data?.couponItem != null) {
                for (couponItem in data?.couponItem!!) {
                    couponCodes.add(couponItem.activeId)
                }
            }
            var codes = ""
            // Example: ids "a" and "b" give "a,b"; with no coupons, codes stays empty.
            if (couponCodes.size > 0) {
                codes = TextUtils.join(",", couponCodes)
            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", adCode)
            jsonObject.addProperty("coupon_num", getCouponViewSize())
            jsonObject.addProperty("rule_id", data?.__ruleId ?: "")
            // Position is sent one-based, so pos 0 is sent as 1.
            jsonObject.addProperty("ads_id", pos + 1)
            jsonObject.addProperty("coupon_code", codes)
            jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
            // extData is serialized to JSON and parsed back into a tree so it nests as an object
            // rather than a string.
            if (data?.extData != null) {
                jsonObject.add(
                    "ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData))
                )
            }
            EventTracker.logActivityWithParam(
                if (isSurprised) "active_weixiangke_home_coupon_more" else "active_weixiangke_home_coupon_brand_more",
                jsonObject
            )
        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    override fun onBindView(item: MixStreamCouponItems, position: Int, topView: View) {
        // The listener is attached before super.onBindView runs.
        var moreBtn: View? = topView.findViewById(R.id.btn_receive_coupon)
        topView.findViewById<View>(R.id.iv_left_times)
        moreBtn?.setOnClickListener(this)
        super.onBindView(item, position, topView)
        // The header label is set after super.onBindView, so it replaces any text that call put
        // there.
        var brand: TextView = topView.findViewById(R.id.txt_amount)
        if (isSurprised) {
            brand.text = "惊喜红包"
        } else {
            brand.text = "品牌红包"
        }
    }

    /**
     * Only changes the value getLayoutId returns; nothing is re-inflated.
     */
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }
}
