/*
 * Builds one product row from a layout inflated without a parent; the caller gets the row from
 * getItemView and adds it to a container itself. bind fills the image, texts and typefaces from
 * one goods item and sets two click listeners. The share button routes to the product share page,
 * and the row routes to the product detail page. Each click also logs a tracking event with the
 * product id and ad code. Calling bind again on the same holder overwrites the texts and replaces
 * both listeners.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import app.image.FrescoHelper
import res.R

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity

class IncomeProductViewHolder(private val context: Context) {
    /**
     * With a null root, no parent layout params are applied when the layout is inflated.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.fragment_income_product_item, null)

    private val imageView: VipImageView = rootView.findViewById(R.id.iv_goods_img)
    private val commissionView: TextView =
        rootView.findViewById(R.id.iv_create_tag_commission_money)
    private val nameView: TextView = rootView.findViewById(R.id.tv_goods_name)
    private val priceView: TextView = rootView.findViewById(R.id.tv_goods_price)
    private val ratioView: TextView = rootView.findViewById(R.id.tv_commission_ratio)
    private val soldNumView: TextView = rootView.findViewById(R.id.tv_sold_number)
    private val shareView: TextView = rootView.findViewById(R.id.iv_share)
    private val dividerView: View = rootView.findViewById(R.id.divider_view)

    private val typeface: Typeface = FontManager.getInstance().getTypeface()

    fun getItemView(): View {
        return rootView;
    }

    fun bind(goods: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
        // A non-empty ad code from the caller wins; otherwise the item's own ad code is used for
        // both routes and both events.
        var adCode = adCode
        if (TextUtils.isEmpty(adCode)) {
            adCode = goods.adCode
        }
        // Asks Fresco to load the small image resized to 80x80.
        FrescoHelper.urlRequest(goods.smallImage)
            .asBuilder()
            .resize(80, 80)
            .build()
            .into(imageView)

        // Hides the commission badge when the item has no commission; otherwise it shows the
        // amount after the "赚¥" prefix.
        if (TextUtils.isEmpty(goods.commission)) {
            commissionView.visibility = View.GONE
        } else {
            commissionView.visibility = View.VISIBLE
            commissionView.text = "赚¥" + goods.commission
        }

        // The shared typeface is applied again on each bind, so reused holders keep the same
        // fonts.
        priceView.typeface = typeface
        ratioView.setTypeface(typeface)
        commissionView.setTypeface(typeface)
        soldNumView.setTypeface(typeface)

        // Any empty field shows as blank text, and no prefix or suffix is added to it.
        nameView.text = if (TextUtils.isEmpty(goods.name)) "" else goods.name
        priceView.text =
            if (TextUtils.isEmpty(goods.vipPrice)) "" else "¥" + goods.vipPrice
        ratioView.text =
            if (TextUtils.isEmpty(goods.commissionRatio)
            ) "" else "佣金比例" + goods.commissionRatio + "%"
        // Blank when the sold-number tip or its description is missing.
        soldNumView.text =
            if (goods.targetSoldNumTip == null ||
                goods.targetSoldNumTip.soldNumDesc == null
            ) "" else goods.targetSoldNumTip.soldNumDesc
        // A val copy of the resolved ad code, so both click lambdas capture that fixed value.
        val adCodeTemp = adCode

        shareView.setOnClickListener { v ->
            val item: GoodsListQueryEntity.GoodsListItemVo = goods
            // The share route receives the product id, landing URL, ad code, price and commission
            // as string parameters.
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://shopping/product_share"
            params.paramMap["productId"] = item.targetId
            params.paramMap["landUrl"] = item.detailUrlApp
            params.paramMap["entryId"] = "0"
            params.paramMap["adCode"] = adCodeTemp
            params.paramMap["goodsPrice"] = item.vipPrice
            params.paramMap["commission"] = item.commission
            UrlRouterManager.getInstance().startRoute(context, params)

            val jo = JsonObject()
            jo.addProperty("product_id", item.targetId)
            jo.addProperty("ad_code", adCodeTemp)

            // The event payload is sent as a JSON string.
            EventTracker.logActivityWithParam(
                "active_weixiangke_income_weeklist_share_click", jo.toString()
            )
        }

        rootView.setOnClickListener { v ->
            val item: GoodsListQueryEntity.GoodsListItemVo = goods
            //商品详情调整，跳转到商品详情页面
            var data = MainJumpEntity()
            // The jump entity carries the detail URL, ad code and product id under the jump_params
            // key of the detail route.
            data.destUrl = item.detailUrlApp
            data.adCode = adCodeTemp
            data.destUrlType = 2
            data.productId = item.targetId
            data.isSupportShare = "1"
            data.originid = "2"
            data.pageOrigin = "ssbd"
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://shopping/product_detail"
            params.paramMap["jump_params"] = data
            // Runs on the same params before startRoute and is given the goods image view.
            GoodDetailRouterAction.jumpWithAnimation(params, imageView)
            UrlRouterManager.getInstance().startRoute(context, params)

            val jo = JsonObject()
            jo.addProperty("product_id", item.targetId)
            jo.addProperty("ad_code", adCodeTemp)
            EventTracker.logActivityWithParam(
                "active_weixiangke_income_weeklist_click", jo.toString()
            )
        }

        // The divider is hidden on every bind.
        dividerView.visibility = View.GONE
    }
}
