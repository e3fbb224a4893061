/*
 * Carries one goods share from the moment it is made to a share-success page, using a
 * cross-process key-value store as the shared state. A caller stores the share with setShareData,
 * then requestGoodsShareSuccessData reads it and reports it to the server inside the context's
 * lifecycle coroutine scope. When the response is worth showing, it routes to the share-success
 * page with the response objects attached. The stored data and the flag are cleared by reset when
 * that coroutine ends. getShareSuccessDataList turns the response into typed list items, and a
 * startup switch picks their type codes.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.repository.GoodsShareSuccessDataResult
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardPrams
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardResult
import com.jalsalia.vswxk.main.ui.repository.ShareRepository
import com.jalsalia.vswxk.productitem.model.WrapItemData
import app.netresult.BizResult
import kotlinx.coroutines.launch

object GoodsShareSuccessUtils {
    /**
     * Clears both keys so an old share cannot be reported twice; it runs when the report coroutine
     * completes and also when the context has no lifecycle scope.
     */
    fun reset() {
        KvStore.getCrossProcess().setString("KEY_SHARE_GOODS_SUCCESS_SHARE_DATA", null)
        KvStore.getCrossProcess().setBool("KEY_SHARE_GOODS_SUCCESS_SHARE_TARGET", false)
    }

    fun setOnShareSuccessFlag(onShareSuccessFlag: Boolean) {
        KvStore.getCrossProcess().setBool("KEY_SHARE_GOODS_SUCCESS_SHARE_TARGET", onShareSuccessFlag)
    }

    /**
     * Returns false when the flag was never written or was cleared by reset.
     */
    fun isOnShareSuccessFlag(): Boolean {
        return KvStore.getCrossProcess().getBool("KEY_SHARE_GOODS_SUCCESS_SHARE_TARGET", false)
    }

    /**
     * Overwrites any earlier stored share, so only the latest share is reported.
     */
    fun setShareData(shareData: GoodsShareSuccessShareData) {
        KvStore.getCrossProcess().setString("KEY_SHARE_GOODS_SUCCESS_SHARE_DATA", JsonUtils.toJson(shareData))
    }

    /**
     * Returns null when the key is missing or holds an empty string, and the safe cast yields null
     * if parsing gives back something else.
     */
    private fun getShareData(): GoodsShareSuccessShareData? {
        val shareDataJson = KvStore.getCrossProcess().getString("KEY_SHARE_GOODS_SUCCESS_SHARE_DATA")
        return if (shareDataJson.isNullOrEmpty()) {
            null
        } else {
            JsonUtils.fromJson(shareDataJson, GoodsShareSuccessShareData::class.java) as? GoodsShareSuccessShareData
        }
    }

    /**
     * The context must be a LifecycleOwner, or the stored share is cleared at once without any
     * request. If there is a scope but no stored share, the method returns without launching and
     * without clearing anything.
     */
    fun requestGoodsShareSuccessData(context: Context) {
        (context as? LifecycleOwner)?.lifecycleScope?.let { scope ->
            getShareData()?.let { shareData ->
                scope.launch {
                    // An empty or missing share code ends the coroutine early, but the completion
                    // handler still calls reset.
                    if(shareData.shareCode.isNullOrEmpty()){
                        return@launch
                    }
                    // This suspends in the lifecycle scope, so it is cancelled with the owner, and
                    // cancellation also reaches the completion handler.
                    val goodsShareSuccessResult =
                        ShareRepository.instance.reportShare(shareData.shareCode!!)
                    // Any non-success result skips routing, and the share data is still cleared
                    // afterwards.
                    if (goodsShareSuccessResult is BizResult.SuccessResult<*>) {
                        val goodsShareSuccessFlashData =
                            goodsShareSuccessResult.data as GoodsShareSuccessDataResult?
                        val goodsShareSuccessData =
                            goodsShareSuccessFlashData?.data as GoodsShareSuccessEntity?
                        val hasNewActiveId =
                            (goodsShareSuccessData?.wxkCouponModel?.activeId?.length ?: 0) > 0
                        // A non-empty gift pre-generate code alone is enough to open the page,
                        // even with fewer than two modules.
                        val hasNewGoodsName =
                            (goodsShareSuccessData?.officialGiftProfitObj?.giftPreGenerateCode?.length
                                ?: 0) > 0 //返回分享领码
                        val shareDataList = getShareSuccessDataList(goodsShareSuccessData)
                        // For example, an emotion item plus one content item gives a size of 2, so
                        // the page opens even with no coupon or gift code.
                        val hasShowView: Boolean = shareDataList.size >= 2 //至少2个模块才出半屏
                        if (hasNewActiveId || hasNewGoodsName || hasShowView) {
                            val params = UrlRouterParams()
                            params.pageUrl = "wxkrouter://shopping/goods_share_success"
                            // The original share data goes to the page along with the server
                            // response.
                            params.paramMap["share_goods_extra"] = shareData
                            goodsShareSuccessData?.let { params.paramMap["share_goods_success_data"] = it }
                            // The coupon model receives the outer result's tid, or an empty
                            // string, before it is put in the map, so the page reads it from the
                            // same object.
                            goodsShareSuccessData?.apply {
                                    this.wxkCouponModel?._tid =
                                        goodsShareSuccessFlashData?.tid ?: ""
                                }?.wxkCouponModel?.let { params.paramMap["wxk_coupon"] = it }
                            goodsShareSuccessData?.officialGiftProfitObj?.let { params.paramMap["share_goods_success_gift"] = it }
                            UrlRouterManager.getInstance().startRoute(context, params)

                        }
                    }
                }.invokeOnCompletion {
                    //无论结果如何，结束后都清除分享数据
                    reset()
                }
            }
            // Returning here skips the reset below; on this path clearing is left to the
            // coroutine's completion handler.
            return
        }
        reset()
    }

    /**
     * Appends items for one content block. The attract task adds one item, and a shareType match
     * adds at most one more, because shareType can equal only one of the listed strings, so a call
     * adds at most two items.
     */
    private fun initContentInfo(
        contentInfo: GoodsShareSuccessEntity.ContentInfo,
        dataList: MutableList<WrapItemData>
    ) {
        val attractTask = contentInfo.attractTask
        if (attractTask != null) {
            // The startup switch only picks which type code wraps the same attract task.
            if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                dataList.add(
                    WrapItemData(
                        65571,
                        attractTask
                    )
                )
            } else {
                dataList.add(
                    WrapItemData(
                        65556,
                        attractTask
                    )
                )
            }
        }
        // TextUtils.equals accepts null, so a null shareType matches none of these and adds
        // nothing here.
        if (TextUtils.equals("INSTANT", contentInfo.shareType) ||
            TextUtils.equals("ACT_COMMISSION_COUNT", contentInfo.shareType) ||
            TextUtils.equals("ACT_ORDER_USER_COUNT", contentInfo.shareType) ||
            TextUtils.equals("ACT_CPA", contentInfo.shareType) ||
            TextUtils.equals("ACT_ORDER_COUNT_COMPARE", contentInfo.shareType) ||
            TextUtils.equals("ACT_ORDER_COUNT", contentInfo.shareType) ||
            TextUtils.equals("ACT_ORDER_COUNT", contentInfo.shareType) ||
            TextUtils.equals("ACT_GMV_CIRCLE_COMPARE", contentInfo.shareType) ||
            TextUtils.equals("ACT", contentInfo.shareType) ||
            TextUtils.equals("rewardCampaign", contentInfo.shareType)
        ) {
            if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                dataList.add(
                    WrapItemData(
                        65572,
                        contentInfo
                    )
                )
            } else {
                dataList.add(
                    WrapItemData(
                        65559,
                        contentInfo
                    )
                )
            }
        }
        // Lucky envelopes use one type code whatever the switch says.
        if (TextUtils.equals("luckyEnvelope", contentInfo.shareType)) { //福袋
            dataList.add(
                WrapItemData(
                    65577,
                    contentInfo
                )
            )
        }
        if (TextUtils.equals("redEnvelope", contentInfo.shareType)) {
            if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                dataList.add(
                    WrapItemData(
                        65574,
                        contentInfo
                    )
                )
            } else {
                dataList.add(
                    WrapItemData(
                        65560,
                        contentInfo
                    )
                )
            }
        }
        // The coupon branch needs a non-null couponInfo, and the item wraps couponInfo rather than
        // the whole contentInfo.
        if (TextUtils.equals("coupon", contentInfo.shareType) &&
            contentInfo.couponInfo != null
        ) {
            if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                dataList.add(
                    WrapItemData(
                        65573,
                        contentInfo.couponInfo
                    )
                )
            } else {
                dataList.add(
                    WrapItemData(
                        65557,
                        contentInfo.couponInfo
                    )
                )
            }
        }
    }

    /**
     * Builds the items in a fixed order: emotion, then the image, rank and grade items when the
     * switch is off, then contentInfo, each entry of contentInfoList, and touchInfo. A null
     * argument gives an empty list, which the caller counts against its two-item threshold.
     */
    fun getShareSuccessDataList(data: GoodsShareSuccessEntity?): MutableList<WrapItemData> {
        val dataList: MutableList<WrapItemData> = ArrayList()
        // The emotion item is added if any one of its five text or image fields is non-empty.
        data?.let { goodsShareSuccessData ->
            goodsShareSuccessData.emotion?.let { emotion ->
                if ((!emotion.finishMsg.isNullOrEmpty()) ||
                    (!emotion.onBoardingGuideImage.isNullOrEmpty()) ||
                    (!emotion.importantDesc.isNullOrEmpty()) ||
                    (!emotion.rankDesc.isNullOrEmpty()) ||
                    (!emotion.bigKaImage.isNullOrEmpty())
                ) { //完成情绪文案
                    dataList.add(
                        WrapItemData(
                            65570,
                            emotion
                        )
                    )
                }
            }
            // With the half-dialog switch on, the after-share image, rank and grade modules are
            // left out entirely.
            if (!AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                //上下线开关前才显示这些
                goodsShareSuccessData.afterShareImage?.let { afterShareImage ->
                    if (!afterShareImage.url.isNullOrEmpty()) {
                        dataList.add(
                            WrapItemData(
                                65553,
                                afterShareImage
                            )
                        )
                    }
                }

                // The whole rank list goes in as a single item, and only when it has entries.
                goodsShareSuccessData.shareRank?.let {
                    if (it.isNotEmpty()) {
                        dataList.add(
                            WrapItemData(
                                65554,
                                it
                            )
                        )
                    }
                }
                goodsShareSuccessData.gradeInfo?.let { gradeInfo ->
                    if (!gradeInfo.shareScore.isNullOrEmpty()) {
                        //分享积分
                        dataList.add(
                            WrapItemData(
                                65552,
                                gradeInfo
                            )
                        )
                    }
                }
            }

            //内容模块
            goodsShareSuccessData.contentInfo?.let {
                initContentInfo(
                    it,
                    dataList
                )
            }

            //内容模块列表
            goodsShareSuccessData.contentInfoList?.let {
                if (it.isNotEmpty()) {
                    // Null entries in the list are skipped, and each non-null entry may add up to
                    // two items through initContentInfo.
                    it.forEach { item ->
                        item?.let {
                            initContentInfo(
                                it,
                                dataList
                            )
                        }

                    }
                }
            }

            // touchInfo adds items only while the switch is off.
            goodsShareSuccessData.touchInfo?.let { touchInfo ->
                if(!AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn){
                    //上下线开关前才显示这些
                    if (touchInfo.couponInfo != null) {
                        if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn) {
                            dataList.add(
                                WrapItemData(
                                    65576,
                                    touchInfo.couponInfo
                                )
                            )
                        } else {
                            dataList.add(
                                WrapItemData(
                                    65569,
                                    touchInfo.couponInfo
                                )
                            )
                        }
                    }

                    // The work contact item is added whether or not a coupon item was added.
                    touchInfo.workWxInfo?.let {
                        dataList.add(
                            WrapItemData(
                                65558,
                                it
                            )
                        )
                    }
                }
            }

        }
        return dataList
    }

    /**
     * Builds a recommendation card from the stored share. It returns null when there is no stored
     * share, no goods id, a failed request, no card data, or a card style other than the three
     * accepted ones.
     */
    private suspend fun requestRealCardData(): MixStreamGoodsGroupItem.GoodsGroupItem? {
        val shareData = getShareData()
        if (shareData == null) {
            return null
        }
        val goodsId = shareData.goodsId
        if (goodsId.isNullOrEmpty()) {
            return null
        }
        // goodsId is already known to be non-empty here, so the empty-string fallbacks only matter
        // for commission and price.
        val realTimeRequest = RealTimeCardPrams(
            eventType = "SHARE_COMPLETE_POPUP",
            sceneCode = "SHARE_GOODS_POPUP",
            activeGoodsId = shareData.goodsId ?: "",
            activeGoodsCommission = shareData.commission ?: "",
            activeGoodsPrice = shareData.vipPrice ?: ""
        )
        val fetchRealTimeCard =
            LifeRightRepository.instance.fetchRealTimeCard(realTimeRequest)
        if (fetchRealTimeCard is BizResult.SuccessResult<*>) {
            val cardFlashData = fetchRealTimeCard.data as RealTimeCardResult?
            cardFlashData?.data?.let { data ->
                val style = CardStyle.from(data.cardStyle ?: "")
                // Only these three styles are returned, and every other style falls through to
                // null.
                if ((style == CardStyle.SAME_CATE_LOW_PRICE) ||//同类低价
                    (style == CardStyle.SAME_CATE_HIGH_COMM) ||//同类佣金
                    (style == CardStyle.WXK_TOP_SALE) //平台热卖
                ) {
                    // The group is marked with the same event, scene and tid as each item, so
                    // group-level and item-level data agree.
                    data.commonGoodsListItems?.apply {
                        cardStyle = style
                        _cardEvent = "SHARE_COMPLETE_POPUP"
                        _cardScene = "SHARE_GOODS_POPUP"
                        _exData = data.extData
                        tid = cardFlashData.tid
                    }
                    // For example, items with targetIds "a" and "b" give "a,b", and every item
                    // gets that joined string as its card id. If the list is null, the result is
                    // an empty string.
                    val goodsIds = data.commonGoodsListItems?.list?.joinToString(",") { it.targetId }?:""
                    data.commonGoodsListItems?.list?.forEach {
                        it._cardEvent = "SHARE_COMPLETE_POPUP"
                        it._cardScene = "SHARE_GOODS_POPUP"
                        it._cardStyle = CardStyle.from(data.cardStyle ?: "")
                        it._exData = data.extData
                        it._cardId = goodsIds
                        it.__tid = cardFlashData.tid
                    }
                    // The returned group is the same object that was changed above, not a copy.
                    return data.commonGoodsListItems
                }
            }
        }
        return null
    }
}
