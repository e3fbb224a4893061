/*
 * Opens the share-create page for a customer's recommended goods. goToCouponMiddleShareActivity
 * starts a coroutine on the current activity, shows a progress dialog and fetches the goods list
 * from ClientRecommendRepository. On success it trims the goods to at most three share models and
 * decodes the optional coupon JSON. It then hands them to openShareCreate, which builds a
 * ShareInfoV2Param, requests the common share info through ShareHelper and, in that callback,
 * builds the intent, adds the goods, coupon and id extras and jumps. isEnabled and
 * buildShareIntent are separate entry points that do not touch this flow.
 */
package com.jalsalia.vswxk.main.ui.helper

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.ClientRecommendRepository
import com.jalsalia.vswxk.main.ui.share.subjectpanel.ShareSubjectIntentFactory
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper

import app.gson.GsonHolder
import app.netresult.BizResult
import app.res2.StringRes

import kotlinx.coroutines.launch

/**
 * 拉取客户推荐商品后，通过 ShareController.getInstance().getCommonNewShareCreateActivityIntent
 * 打开分享创建页，并附带商品、优惠券和推荐参数。
 */
object CouponMiddleShareHelper {

    /**
     * Returns a constant true; no setting or state is checked.
     */
    fun isEnabled(): Boolean = true

    private fun buildGoodsResults(
        goodsList: List<GoodsListQueryEntity.GoodsListItemVo>
    ): ArrayList<AdpCommonShareModel.GoodsResult>? {
        // An empty list yields null rather than an empty list, so the BEST_SELL_GOODS_LIST extra
        // is then null.
        if (goodsList.isEmpty()) return null
        val limited = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
        // Only the first three goods are kept: five items give three results, two items give two.
        val count = goodsList.size.coerceAtMost(3)
        for (i in 0 until count) limited.add(goodsList[i])
        return ArrayList(limited.map { vo ->
            AdpCommonShareModel.GoodsResult().apply {
                name = vo.name
                marketPrice = vo.marketPrice
                vipPrice = vo.vipPrice
                priceTag = vo.priceTag
                smallImage = vo.smallImage
                customerRecommendedReason = vo.customerRecommendedReason
                // The brand logo comes from brandLogoFull, not from a field named logoUrl.
                logoUrl = vo.brandLogoFull
            }
        })
    }

    private fun buildCouponData(
        coupon: ListWxkCouponRspModel.ListItemWxkCouponModel
    ): AdpCommonShareModel.CouponData {
        return AdpCommonShareModel.CouponData().apply {
            name = coupon.name
            activeId = coupon.activeId
            amount = coupon.amount
            exclusiveLogo = coupon.couponField
            expireTime = coupon.expireTime
            // A null useCondition becomes an empty string; the other coupon fields are copied as
            // they are.
            useCondition = coupon.useCondition ?: ""
        }
    }

    private fun openShareCreate(
        adCode: String,
        goodsResults: ArrayList<AdpCommonShareModel.GoodsResult>?,
        coupon: ListWxkCouponRspModel.ListItemWxkCouponModel?,
        b2cUserId: String,
        topShowGoodsId: String,
        sceneData: String,
        shareType: String,
        marketingInfoData: String?
    ) {
        val param = ShareInfoV2Param().apply {
            this.adCode = adCode
            this.shareType = shareType
            // With no coupon the activity ids are an empty string.
            this.activityIds = coupon?.activeId ?: ""
            this.b2cUserId = b2cUserId
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            this._isNeedHideCouponList = true
            this.topShowGoodsId = topShowGoodsId
            this.sceneData = sceneData
            this.marketingInfoData = marketingInfoData
        }

        // The share request and the page jump both use whichever activity is current at this
        // moment, read again here rather than passed in.
        val activity = AppContext.getInstance().currentActivity
        ShareHelper.requestCommonShare(activity, param, true) { commonShareVo: CommonShareVo? ->
            val intent = ShareController.getInstance()
                .getCommonNewShareCreateActivityIntent(activity, param, commonShareVo?.commonShareInfo)
            // Extras are added to the intent built from param and the share info returned by the
            // request; the coupon extra is skipped when no coupon was decoded.
            intent.putExtra("BEST_SELL_GOODS_LIST", goodsResults)
            if (coupon != null) intent.putExtra("SHARE_COUPON", buildCouponData(coupon))
            // The three ids are packed together so the share-create page receives them as one
            // ClientRecommendPrams extra.
            intent.putExtra("CLIENT_RECOMMEND_PARMS", ClientRecommendPrams(b2cUserId, topShowGoodsId, adCode))
            JumpIntentController.pageJumpActor(intent, activity)
            null
        }
    }

    /**
     * 通过 [ShareSubjectIntentFactory] 创建 Intent。
     */
    fun buildShareIntent(context: Context): Intent {
        return ShareSubjectIntentFactory.createShareIntent(context)
    }

    fun goToCouponMiddleShareActivity(
        b2cUserId: String,
        topShowGoodsId: String,
        couponInfo: String,
        shareType: String,
        adCode: String,
        shareSceneData: String
    ) {
        // lifecycleScope is only available on an AppCompatActivity; any other current activity, or
        // none, ends the call before the dialog or the request.
        val activity = AppContext.getInstance().currentActivity as? AppCompatActivity ?: return

        // The coroutine belongs to the activity's lifecycle, so destroying the activity cancels
        // the fetch.
        activity.lifecycleScope.launch {
            ProgressDialogHelper.showDialog(activity)
            val repository = ClientRecommendRepository()
            val result = repository.fetchGoodsList(b2cUserId, topShowGoodsId, "3")
            when (result) {
                is BizResult.SuccessResult -> {
                    // The payload is nested two levels down; a success whose data is null opens
                    // nothing and shows no toast.
                    val data = result.data?.data
                    if (data != null) {
                        // couponInfo holds the JSON of one coupon item; an empty string means no
                        // coupon, which drops the coupon extra and leaves the activity ids empty.
                        openShareCreate(
                            adCode = adCode,
                            goodsResults = buildGoodsResults(data.list ?: emptyList()),
                            coupon = if (couponInfo.isNotEmpty()) GsonHolder.getGson().fromJson(couponInfo, ListWxkCouponRspModel.ListItemWxkCouponModel::class.java) else null,
                            b2cUserId = b2cUserId,
                            topShowGoodsId = topShowGoodsId,
                            sceneData = shareSceneData,
                            shareType = shareType,
                            marketingInfoData = data.marketingInfoData
                        )
                    }
                }
                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                else -> ToastUtils.showLongToastResId(StringRes.requestErrorTip)
            }
        }.invokeOnCompletion {
            // A completion handler runs on success, failure or cancellation, so the dialog shown
            // at the start is dismissed in every case.
            ProgressDialogHelper.dismissDialog()
        }
    }

}
