/*
 * Shows a coupon card with its face value and up to three goods thumbnails, and handles sharing,
 * opening goods details and tracking events. The secondary constructor inflates the layout and
 * runs initView, which finds the fixed views and sizes the row from the screen width. onBindView
 * stores the bound item in couponItem, which doExpose and share read later for the tid. A tap on
 * the share button goes to share, which requests share info and opens the share screen, and a tap
 * on a thumbnail goes to toGoodsDetail; both log a tracking event.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.arch.core.util.Function
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.DRCouponItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper

class DRCouponViewHolder(context: Context, view: View) : AbsMixStreamViewHolder<DRCouponItem>(context, view) {
    /**
     * Last item passed to onBindView.
     */
    var couponItem: DRCouponItem? = null
    /**
     * Side of each square thumbnail in pixels, set in initView.
     */
    private var imageSize: Int = 0
    private var priceText: TextView? = null
    private var shareButton: TextView? = null
    private var productItemView1: View? = null
    private var productItemView2: View? = null
    private var productItemView3: View? = null

    /**
     * onCreateView runs initView again on the same itemView, which re-finds the same views and
     * sets the same height.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.drCouponItemLayout, parent, false)) {
        initView(itemView)
    }

    /**
     * Does not inflate anything; it returns the view inflated at construction.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = itemView
        initView(view)
        return itemView
    }

    override fun initView(view: View) {
        priceText = view.findViewById(ResourceIds2.priceTextId)
        shareButton = view.findViewById(ResourceIds2.shareButtonId)
        productItemView1 = view.findViewById(ResourceIds2.productItemView1Id)
        productItemView2 = view.findViewById(ResourceIds2.productItemView2Id)
        productItemView3 = view.findViewById(ResourceIds2.productItemView3Id)
        // If the screen is 1080 px wide and dipToPxApplication(145f) gives 435, each thumbnail is
        // (1080 - 435) / 3 = 215 px, with integer division dropping any remainder.
        imageSize = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(145f)) / 3
        // Changes the existing layout params in place, so the inflated view must already have
        // them, as it does when inflated with a parent.
        view.layoutParams.height = imageSize + AndroidUtils.dipToPxApplication(55f)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(data: DRCouponItem, position: Int, view: View) {
        couponItem = data
        // A couponFav of "20" gives "¥20"; a null value is written as the text "null".
        val priceString = "\u00a5${data?.couponItem?.couponFav}"
        val ss = SpannableString(priceString)
        // The currency sign spans index 0 to 1 at 18 dip, and the digits span 1 to the end at 32
        // dip; for "¥20" that is 1 to 3.
        ss.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(32, true), 1, priceString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        priceText?.text = ss
        // Shares the ids of up to the first three goods, skipping any entry without a targetId.
        shareButton?.setOnClickListener {
            // The context must be an Activity, or the cast throws on click. Because the filter
            // runs after take(3), fewer than three ids are sent when some of the first three goods
            // lack a targetId.
            share(context as Activity, data.couponItem.adCode,
                    data.couponItem.couponFav, AndroidUtils.joinWith(data.couponItem.goodsListItemVoList.take(3).filter { it?.targetId != null }) { s -> s?.targetId ?: "" })
        }
        // Goods at index i fill slot i. A missing or null entry leaves that slot with whatever it
        // showed before.
        val productItemViews = arrayOf(productItemView1, productItemView2, productItemView3)
        for ((index, productView) in productItemViews.withIndex()) {
            val goodsItem = data.couponItem.goodsListItemVoList?.getOrNull(index)
            if (goodsItem != null) {
                // Sizes the thumbnail to imageSize on both sides and requests the image resized to
                // match.
                productView?.findViewById<VipImageView>(ResourceIds2.productImageId).also {
                    it?.let {
                        val lp: ViewGroup.LayoutParams = it.layoutParams
                        lp.width = imageSize
                        lp.height = imageSize
                        it.layoutParams = lp
                        FrescoHelper.urlRequest(goodsItem.smallImage).getResizeConfig()
                                .setSizeWithScale(imageSize, imageSize, false).getImageRequestBuilder().loadInto(it)
                        it.setOnClickListener {
                            toGoodsDetail(goodsItem)
                        }
                    }
                }
                productView?.findViewById<TextView>(ResourceIds2.itemPriceId).also {
                    it?.apply {
                        val pricePrefix = goodsItem.priceTag ?: ""
                        // A null priceTag and a vipPrice of 99 give "¥99".
                        text = "${pricePrefix}\u00A5${goodsItem.vipPrice}"
                    }
                }
                val couponTag = productView?.findViewById<TextView>(ResourceIds2.couponTagId)
                val couponIcon = productView?.findViewById<ImageView>(ResourceIds2.couponIconId)
                // Either view may be null here if the slot layout lacks it.
                ViewUtils.setCouponBig(goodsItem, couponIcon, couponTag)
            }
        }
    }

    override fun doExpose() {
        // Reports the ids of up to the first three goods, skipping any entry without a targetId.
        try {
            val exposeJson = JsonObject()
            val top3Goods = couponItem?.couponItem?.goodsListItemVoList?.take(3)?.filter { it?.targetId != null }
            val productIds = AndroidUtils.joinWith(top3Goods) { s -> s?.targetId ?: "" }
            exposeJson.addProperty("product_id", productIds)
            exposeJson.addProperty("ad_code", couponItem?.couponItem?.adCode)
            exposeJson.addProperty("coupon_value", couponItem?.couponItem?.couponFav)
            exposeJson.addProperty("tid", couponItem?.couponItem?.__tid)
            EventTracker.logActivityWithParam("active_weixiangke_discover_goods_coupon_expose",
                    exposeJson.toString())
        } catch (e: Exception) {
            AppLog.errorWithThrowable(DRCouponViewHolder::class.java, e)
        }
    }

    /**
     * The click event is logged right after the request starts, without waiting for the share info
     * to arrive.
     */
    private fun share(activity: Activity, adCode: String, couponFav: String, productIds: String) {
        val shareInfoV2Param = ShareInfoV2Param().apply {
            this.adCode = adCode
            shareType = "discoveryChannelGoodsCoupon"
            this.couponFav = couponFav
            localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            _isNeedHideCouponList = true
        }
        // The share screen opens only when share info comes back non-null; the lambda returns null
        // to satisfy the Void result type.
        ShareHelper.requestCommonShare(activity, shareInfoV2Param, true, Function<CommonShareVo, Void> { shareInfo ->
            shareInfo?.let {
                JumpIntentController.pageJumpActor(ShareController.getInstance()
                        .getCommonNewShareCreateActivityIntent(activity, shareInfoV2Param, it.commonShareInfo), activity)
            }
            null
        })
        val shareJson = JsonObject()
        shareJson.addProperty("product_id", productIds)
        shareJson.addProperty("ad_code", adCode)
        shareJson.addProperty("coupon_value", couponFav)
        shareJson.addProperty("tid", couponItem?.couponItem?.__tid)
        EventTracker.logActivityWithParam(
                "active_weixiangke_discover_goods_coupon_share_click",
                shareJson.toString())
    }

    private fun toGoodsDetail(goodsListItemVo: GoodsListQueryEntity.GoodsListItemVo) {
        val mainJumpEntity = MainJumpEntity().apply {
            adCode = if (adCode.isNullOrEmpty()) goodsListItemVo.adCode else adCode
            destUrlType = 2
            destUrl = goodsListItemVo.detailUrlApp
            productId = goodsListItemVo.targetId
            isSupportShare = "1"
            originid = "2"
        }
        // The product page is opened through the router, with the jump entity passed under
        // "jump_params"; the click event then logs the goods' own adCode.
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = mainJumpEntity
        }
        UrlRouterManager.getInstance().startRoute(context, params)
        val clickJson = JsonObject()
        clickJson.addProperty("product_id", goodsListItemVo.targetId)
        clickJson.addProperty("ad_code", goodsListItemVo.adCode)
        clickJson.addProperty("tid", goodsListItemVo.__tid)
        EventTracker.logActivityWithParam(
                "active_weixiangke_discover_goods_coupon_goods_click",
                clickJson.toString())
    }
}
