/*
 * Turns goods data from list items and detail models into router parameters, share requests and
 * analytics events for the goods list, detail and share screens. Every navigation goes through
 * UrlRouterManager with a UrlRouterParams that holds a wxkrouter page URL and a param map. The
 * share page is reached from three entry points, and each fills a different set of keys. List
 * items pass through getLandurl and getProductId to build jump and share data, while detail models
 * are converted into SimpleGoodsInfo for the find-similar page. Events are logged through
 * EventTracker after routing in the list and find-similar paths, and before routing in the detail
 * share path; the only shared state read is the clicked real-time card from RealTimeCardManager.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import app.config.PermissionConfig
import app.gson.GsonHolder
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.SimpleGoodsInfo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoParam
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolder
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import share.ShareApiService

object GoodsHelper {
    /**
     * 着陆页取商品的 detailUrlApp，为空时返回空字符串
     */
    private fun getLandurl(goodsItem: GoodsListQueryEntity.GoodsListItemVo): String {
        val landurl: String
        // Returns detailUrlApp unchanged when it is present, so callers never receive null; an
        // item with no landing URL yields "".
        if(goodsItem.detailUrlApp != null) {
            landurl = goodsItem.detailUrlApp
        } else {
            landurl = ""
        }
        return landurl
    }

    /**
     * Only a targetType equal to GOODS, ignoring case, yields targetId: "goods" gives the id,
     * while "GOODS_X" or a shop type gives "". This differs from the prefix test used in
     * startGoodsShare and trigLoginStatus.
     */
    private fun getProductId(goodsItem: GoodsListQueryEntity.GoodsListItemVo) =
            if ("GOODS".equals(goodsItem.targetType, true)) {
                goodsItem.targetId
            } else {
                ""
            }

    /**
     * adcode分享
     *
     * @param _productUrl 着陆页
     */
    private fun getShareInfoForAdcodeShare(_productUrl: String?, _productId: String?, _adcode: String?, callback: BaseApiCallback?) {
        // Copies the three values into a ShareInfoParam as given, nulls included, and hands
        // callback directly to requestShareInfo, so the outcome is handled there.
        val param = ShareInfoParam()
        param.landUrl = _productUrl
        param.productId = _productId
        param.adCode = _adcode
        ShareApiService.getInstance().requestShareInfo(param, callback);
    }

    /**
     * 商品列表中的货品分享
     */
    private fun getShareInfoForShare(context: Context, goodsItem: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        // The context must be a BaseCommonActivity; any other Context makes this cast throw
        // ClassCastException.
        val baseActivity = context as BaseCommonActivity
        // When storage permission is still missing, this call only starts the permission request
        // and asks for no share info; the request is made only once needCheckPermission reports
        // the permission as held.
        if (baseActivity.needCheckPermission(PermissionConfig.storagePermissions)) {
            baseActivity.setRequestPermissionArray(PermissionConfig.storagePermissions)
            baseActivity.startValidatePermission()
        } else {
            getShareInfoForAdcodeShare(getLandurl(goodsItem), getProductId(goodsItem),
                    adCode, NormalShareCallback(context, goodsItem, adCode))
        }
    }

    private fun trigLoginStatus(item: GoodsListQueryEntity.GoodsListItemVo,
                                adCode: String?) {
        // Classifies the target for the event, checking shop first: a shop target gives "brand", a
        // type that is GOODS or starts with GOODS (ignoring case) gives "goods", and anything
        // else, null included, gives "".
        var sct = ""
        if (MixStreamGoodsViewHolder.isShopTarget(item.targetType)) {
            sct = "brand"
        } else if ("GOODS".equals(item.targetType, true) || item.targetType != null && !item.targetType!!.isEmpty() && item.targetType!!.startsWith("GOODS", true)) {
            sct = "goods"
        }
        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        json.addProperty("targetType", sct)
        // targetId is sent under both the product_id and goodsid keys.
        json.addProperty("product_id", item.targetId)
        json.addProperty("goodsid", item.targetId)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_click", json.toString())
    }

    /**
     * 打开分享界面
     */
    @JvmOverloads
    fun doShare(context: Context, goodsInfo: SimpleGoodsInfo?, landUrl: String? = null) {
        // A null goodsInfo means no navigation at all.
        if (goodsInfo == null) {
            return
        }
        val paramsEntity = UrlRouterParams()
        paramsEntity.pageUrl = "wxkrouter://shopping/product_share"
        paramsEntity.paramMap["productId"] = goodsInfo.targetId
        // This entry always sends entryId "1", while startGoodsShare sends "0".
        paramsEntity.paramMap["entryId"] = "1"
        paramsEntity.paramMap["adCode"] = goodsInfo.adCode
        paramsEntity.paramMap["goodsPrice"] = goodsInfo.vipPrice
        paramsEntity.paramMap["commission"] = goodsInfo.commission
        // landUrl is put only when it is non-null and non-empty, so an empty string leaves the key
        // absent from paramMap.
        if (landUrl != null && landUrl.length > 0) {
            paramsEntity.paramMap["landUrl"] = landUrl
        }
        UrlRouterManager.getInstance().startRoute(context, paramsEntity)
    }

    /**
     * Builds the jump entity for the product detail page. destUrl and productId come from
     * getLandurl and getProductId, so a non-GOODS item gets an empty productId; the remaining
     * fields are fixed values.
     */
    fun getMainJumpEntity(goodsItem: GoodsListQueryEntity.GoodsListItemVo, adCode: String) = MainJumpEntity().apply {
        this.adCode = adCode
        destUrlType = 1
        destUrl = getLandurl(goodsItem)
        productId = getProductId(goodsItem)
        isSupportShare = "1"
        originid = "2"
        pageOrigin = "home"
    }

    /**
     * Appends the commission as-is after the prefix, e.g. commission "3.5" gives "赚¥3.5".
     */
    fun getShareBtnText4DordaNor(entity: GoodsListQueryEntity.GoodsListItemVo): CharSequence? {
        return "赚¥" + entity.commission
    }

    fun getSimpleGoodsInfo(detailModel: GoodsDetailModel) = SimpleGoodsInfo().apply {
        // Strips currency and percent signs: commissionAmt "¥12.50" becomes "12.50" and
        // commissionRate "8%" becomes "8". A null source stays null.
        commission = detailModel.commissionAmt?.replace("¥", "")
        commissionRatio = detailModel.commissionRate?.replace("%", "")
        marketPrice = detailModel.marketPrice
        name = detailModel.name
        // Takes the first image, or null when imageList is empty.
        smallImage = detailModel.imageList.getOrNull(0)
        targetId = detailModel.goodsId
        vipPrice = detailModel.vipPrice
        adCode = detailModel.adCode

        // 品牌信息相关
        brandStoreName = detailModel.brandStoreInfo?.brandStoreName
        brandLogoFull = detailModel.brandStoreInfo?.brandLogoFull
        brandStoreSn = detailModel.brandStoreInfo?.brandStoreSn
        // 券后价相关
        pmsCouponDesc = detailModel.pmsCouponDesc
        priceTag = detailModel.priceTag

        //标签
        tagList = detailModel.tagList

        cat1stId = detailModel.cat1stId
        cat2ndId = detailModel.cat2ndId
        cat3rdId = detailModel.cat3rdId


        // Status precedence is offline, then sellTimePassed, then stock status. Among stock
        // statuses only 1 and 3 set a name; any other value leaves statusName at its default.
        if (detailModel.offline) {
            statusName = "已下架"
        } else if (detailModel.sellTimePassed) {
            statusName = "已下线"
        } else when (detailModel.saleStockStatusForMobile) {
            1 -> statusName = "已抢光"
            3 -> statusName = "有机会"
        }

        // Each tag object in detailModel.tagList is modified in place, so the detail model also
        // sees the new font size, bold and label height. A null list is skipped.
        detailModel.tagList?.forEach { tag ->
            tag.apply {
                fontSize = "10"
                bold = 0
                _labelHeight = 0
            }
        }
    }

    /**
     * 获取SimpleGoodsInfo
     */
    fun getSimpleGoodsInfoByList(detailModel: GoodsListQueryEntity.GoodsListItemVo) = SimpleGoodsInfo().apply {
        // Unlike getSimpleGoodsInfo, values are copied without stripping signs, and statusName
        // comes straight from the list item.
        commission = detailModel.commission
        commissionRatio = detailModel.commissionRatio
        marketPrice = detailModel.marketPrice
        name = detailModel.name
        smallImage = detailModel.smallImage
        whiteImage = detailModel.whiteImage
        targetId = detailModel.targetId
        vipPrice = detailModel.vipPrice
        adCode = detailModel.adCode

        // 品牌信息相关
        brandStoreName = detailModel.brandStoreName
        brandLogoFull = detailModel.brandLogoFull
        brandStoreSn = detailModel.brandStoreSn
        // 券后价相关
        pmsCouponDesc = detailModel.pmsCouponDesc
        priceTag = detailModel.priceTag

        //标签
        tagList = detailModel.tagList

        cat1stId = detailModel.cat1stId
        cat2ndId = detailModel.cat2ndId
        // catId takes priority; cat3rdId is used only when catId is null.
        cat3rdId = detailModel.catId ?: detailModel.cat3rdId

        statusName = detailModel.statusName
    }

    /**
     * 跳转到找相似结果页
     */
    fun goToFindSimilarPage(context: Context, goodsDetailModel: GoodsDetailModel?, adCode: String?) {
        // A null model means nothing is routed or logged.
        if (goodsDetailModel == null) {
            return
        }
        val paramsEntity = UrlRouterParams()
        paramsEntity.pageUrl = "wxkrouter://shopping/find_similar"
        // The whole converted SimpleGoodsInfo is passed as a route parameter, so
        // getSimpleGoodsInfo's status and tag adjustments are applied before the target page
        // receives it.
        paramsEntity.paramMap["goodsInfo"] = getSimpleGoodsInfo(goodsDetailModel)
        UrlRouterManager.getInstance().startRoute(context, paramsEntity)

        val json = JsonObject()
        json.addProperty("product_id", goodsDetailModel.goodsId)
        // Falls back to the model's adCode only when adCode is null; an empty string is still sent
        // as-is.
        json.addProperty("ad_code", adCode ?: goodsDetailModel.adCode)
        // Logged after startRoute returns.
        EventTracker.logActivityWithParam("active_weixiangke_find_similarities_button_click", json)
    }

    /**
     * 进入详情页
     */
    fun gotoGoodsDetail(context: Context, item: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        // A null adCode is replaced by "" for both the jump entity and the click event.
        val mainJumpEntity = getMainJumpEntity(item, adCode ?: "")
        val paramsEntity = UrlRouterParams()
        paramsEntity.pageUrl = "wxkrouter://shopping/product_detail"
        paramsEntity.paramMap["jump_params"] = mainJumpEntity
        UrlRouterManager.getInstance().startRoute(context, paramsEntity)
        // Logs the list click event after routing.
        trigLoginStatus(item, adCode ?: "")
    }

    /**
     * 进入分享页
     */
    fun startGoodsShare(context: Context, item: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        // Shop targets take the share-info request path, which includes the permission check.
        // Goods types route straight to the share page. Any other type, null included, does
        // nothing.
        if (MixStreamGoodsViewHolder.isShopTarget(item.targetType)) {
            getShareInfoForShare(context, item, adCode)
        } else if ("GOODS".equals(item.targetType, true) || item.targetType != null &&
                !item.targetType!!.isEmpty() && item.targetType!!.startsWith("GOODS", true)) {
            val paramsEntity = UrlRouterParams()
            paramsEntity.pageUrl = "wxkrouter://shopping/product_share"
            // Every goods type, prefixed ones such as "GOODS_X" included, routes its targetId.
            paramsEntity.paramMap["productId"] = item.targetId
            // landUrl here is always non-null; it is "" when the item has none.
            paramsEntity.paramMap["landUrl"] = getLandurl(item)
            paramsEntity.paramMap["entryId"] = "0"
            paramsEntity.paramMap["adCode"] = adCode
            paramsEntity.paramMap["goodsPrice"] = item.vipPrice
            paramsEntity.paramMap["commission"] = item.commission
            UrlRouterManager.getInstance().startRoute(context, paramsEntity)
        }
    }

    /**
     * 分享页跳转逻辑
     */
    fun doShare(context: Context, jumpEntity: MainJumpEntity?, goodsDetailModel: GoodsDetailModel?,
                cpName: String?,
                commissionComparisonType: String?,
                sharePosition: String?) {
        // Both the jump entity and the model are required; if either is null, nothing is logged or
        // routed.
        if (jumpEntity != null && goodsDetailModel != null) {
            val json = JsonObject()
            // A null id becomes "" in the event, so the key is always present.
            json.addProperty("productid", if (goodsDetailModel.goodsId == null) "" else goodsDetailModel.goodsId)
            //若为政府补贴商品
            if (!goodsDetailModel.govSubsidyTagDesc.isNullOrEmpty()) {
                json.addProperty("type", "governmentconsumptionvouchers")
            } else if (!goodsDetailModel.stateSubsidyTagDesc.isNullOrEmpty()) {
                json.addProperty("type", "governmentsubsidies")
            } else {
                json.addProperty("type", "")
            }
            json.addProperty("ad_code", if (jumpEntity.adCode == null) "" else jumpEntity.adCode)
            json.addProperty("sr", if (jumpEntity._tid == null) "" else jumpEntity._tid)
            // Unlike productid, ad_code and sr, mr has no null-to-empty replacement.
            json.addProperty("mr", goodsDetailModel.tid)
            // comparison, sessionId and position are added only when non-empty; otherwise the
            // event omits them.
            if (!commissionComparisonType.isNullOrEmpty()) {
                json.addProperty("comparison", commissionComparisonType)
            }
            if (!jumpEntity.searchSessionId.isNullOrEmpty()) {
                json.addProperty("sessionId", jumpEntity.searchSessionId)
            }
            if (!sharePosition.isNullOrEmpty()) {
                json.addProperty("position", sharePosition)
            }
            // An empty or null cpName skips the event, but the share page still opens; the
            // overloads below pass the fixed name active_weixiangke_detail_share.
            if (!cpName.isNullOrEmpty()) {
                EventTracker.logActivityWithParam(cpName, json)
            }
            // Strips the currency sign, so "¥6.80" becomes "6.80"; a null amount becomes "".
            val commission = goodsDetailModel.commissionAmt?.replace("¥", "") ?: ""
            // The share click is recorded with ProductContextProvider only for a non-empty
            // contextId, keyed by the jump entity's productId rather than the model's goodsId.
            val contextId = jumpEntity.contextId?.takeIf { it.isNotEmpty() }
            contextId?.let {
                ProductContextProvider.updateShareClick(it, jumpEntity.productId)
            }
            val paramsEntity = UrlRouterParams()
            paramsEntity.pageUrl = "wxkrouter://shopping/product_share"
            paramsEntity.paramMap["productId"] = goodsDetailModel.goodsId
            paramsEntity.paramMap["landUrl"] = goodsDetailModel.detailUrl
            paramsEntity.paramMap["entryId"] = "1"
            paramsEntity.paramMap["adCode"] = jumpEntity.adCode
            paramsEntity.paramMap["schemeCode"] = jumpEntity.schemeCode
            paramsEntity.paramMap["entranceInfo"] = jumpEntity.entranceInfo
            paramsEntity.paramMap["queryGiftCoupon"] = jumpEntity.queryGiftCoupon
            paramsEntity.paramMap["giftCouponId"] = jumpEntity.giftCouponId
            // May be overwritten below by the clicked card's tid.
            paramsEntity.paramMap["tid"] = goodsDetailModel.tid
            paramsEntity.paramMap["rid"] = jumpEntity.rid
            paramsEntity.paramMap["goodsPrice"] = goodsDetailModel.vipPrice
            paramsEntity.paramMap["commission"] = commission
            if (!sharePosition.isNullOrEmpty()) {
                paramsEntity.paramMap["position"] = sharePosition
            }

            var type: String? = null
            if (!goodsDetailModel.govSubsidyTagDesc.isNullOrEmpty()) {
                type = "governmentconsumptionvouchers"
            } else if (!goodsDetailModel.stateSubsidyTagDesc.isNullOrEmpty()) {
                type = "governmentsubsidies"
            }
            paramsEntity.paramMap["type"] = type

            // Card data is attached only when the last clicked real-time card's targetId equals
            // this goodsId. In that case tid is replaced with the card's __tid, and both scene and
            // event carry _cardEvent.
            val clickCardVo = RealTimeCardManager.getClickProductRealCard()
            if (clickCardVo != null && clickCardVo.targetId == goodsDetailModel.goodsId) {
                paramsEntity.paramMap["cardstyle"] = clickCardVo._cardStyle.name
                paramsEntity.paramMap["cardid"] = clickCardVo._cardId
                paramsEntity.paramMap["scene"] = clickCardVo._cardEvent
                paramsEntity.paramMap["event"] = clickCardVo._cardEvent
                paramsEntity.paramMap["tid"] = clickCardVo.__tid
                // extData is serialized to a JSON string with the shared Gson only when _exData is
                // non-null.
                clickCardVo._exData?.apply {
                    paramsEntity.paramMap["extData"] = GsonHolder.getGson().toJson(this)
                }
            }

            // Routing happens after the event logging and the context update above.
            UrlRouterManager.getInstance().startRoute(context, paramsEntity)
        }
    }

    fun doShare(context: Context, jumpEntity: MainJumpEntity?, goodsDetailModel: GoodsDetailModel?,
                commissionComparisonType: String?) {
        // Uses the fixed event name and no share position.
        doShare(context, jumpEntity, goodsDetailModel, "active_weixiangke_detail_share", commissionComparisonType, null)
    }

    fun doShare(context: Context, jumpEntity: MainJumpEntity?, goodsDetailModel: GoodsDetailModel?,
                commissionComparisonType: String?,
                sharePosition: String?) {
        // Same as above, but forwards sharePosition, which adds position to both the event and the
        // route params when non-empty.
        doShare(context, jumpEntity, goodsDetailModel, "active_weixiangke_detail_share", commissionComparisonType, sharePosition)
    }


}
