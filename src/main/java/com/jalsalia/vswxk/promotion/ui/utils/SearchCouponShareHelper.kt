/*
 * Shows the coupon float bar on the search result page and runs its share flow.
 * showSearchCouponFloatBar wires the bar's clicks to shareCoupon and to an outside callback, then
 * shows the bar and logs exposure. shareCoupon checks the activity, the config switch and the
 * coupon id, logs the click, and chooses a path by splice mode. Mode 2 builds a CommonShareVo
 * locally. Any other mode requests shareinfoV2 behind a progress dialog and passes the response to
 * ShareRequestCallback. Both paths end in dispatchShare, which opens either the common share or
 * the full-screen share page with goods and coupon extras, and the object keeps no state between
 * calls.
 */
package com.jalsalia.vswxk.promotion.ui.utils

import android.app.Activity
import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.promotion.search.CouponUseConditionHelper
import com.jalsalia.vswxk.promotion.search.SurpriseCouponListConfig
import com.jalsalia.vswxk.promotion.ui.view.SearchCouponFloatBarView
import share.ShareInfoV2Api

/**
 * 搜索结果页红包浮层：浮层展示、分享链路（信息构造、调用 shareinfoV2、按 sharePanel 分发分享面板），
 * 以及各场景埋点上报。
 */
object SearchCouponShareHelper {

    /**
     * 批量下发浮层展示数据与点击逻辑。
     *
     * 顶部按 [SurpriseCouponListConfig.isEnabled] 兜底——
     * 关闭时隐藏浮层并直接返回，不展示浮层、不上报曝光。
     *
     * 内部完成：
     * 1) 注册 [SearchCouponFloatBarView.ActionListener]，将点击事件分别转交
     *    [shareCoupon] / 关闭埋点与外部回调；
     * 2) 调用 [SearchCouponFloatBarView.show] 展示浮层；
     * 3) 上报曝光事件。
     *
     * @param floatBar 浮层实例
     * @param couponModel 券优惠信息
     * @param goodIds 透传给 shareinfoV2 的商品 id 串
     * @param jalsaLiaGoodsList 当前列表的商品列表，用于拼接 bestsellGoodsList
     * @param activity 当前 Activity，传入供分享链路使用
     * @param couponSelectCallback [SearchCouponFloatBarView.ActionListener.onCouponClick] 触发后的外部回调
     */
    @JvmStatic
    fun showSearchCouponFloatBar(
        floatBar: SearchCouponFloatBarView,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        goodIds: String,
        jalsaLiaGoodsList: List<*>?,
        activity: Activity?,
        couponSelectCallback: ((ListWxkCouponRspModel.ListItemWxkCouponModel) -> Unit)?
    ) {
        if (!SurpriseCouponListConfig.isEnabled()) {
            floatBar.hide(false)
            return
        }
        // The anonymous listener captures activity and jalsaLiaGoodsList as they are at this call,
        // so a later share click uses those captured values.
        floatBar.setActionListener(object : SearchCouponFloatBarView.ActionListener {
            override fun onCouponClick(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel) {
                // A coupon click is logged as the close event (reason manual_close) before the
                // optional outside callback runs; a null callback only skips the second step.
                reportCloseClick(coupon)
                couponSelectCallback?.invoke(coupon)
            }

            // This goodIds parameter shadows the outer one, so the share uses the id string the
            // view passes back, not the one given to show.
            override fun onShareClick(coupon: ListWxkCouponRspModel.ListItemWxkCouponModel, goodIds: String) {
                // With a null activity a share click does nothing at all: no toast, no log, no
                // request.
                val act = activity ?: return
                shareCoupon(act, coupon, goodIds, jalsaLiaGoodsList)
            }
        })
        floatBar.show(couponModel, goodIds, true)
        // Exposure is logged once per call of this method, after show, so calling it again for the
        // same coupon logs exposure again.
        reportExposure(couponModel)
    }

    /**
     * 分享入口：按拼接模式直接走通屏分享，或请求 shareinfoV2 后分发。
     *
     * 顶部按 [SurpriseCouponListConfig.isEnabled] 兜底——
     * 关闭时不触发 shareinfoV2 / 分享面板等分享链路产出，直接返回。
     *
     * 由 [SearchCouponFloatBarView.ActionListener.onShareClick] 回调触发；分享网络失败仅弹 Toast，
     * 不自动关闭浮层。
     *
     * @param activity 当前 Activity
     * @param couponModel 券优惠信息
     * @param goodIds 透传给 shareinfoV2 的商品 id 串
     * @param jalsaLiaGoodsList 当前列表的商品列表，用于拼接 bestsellGoodsList
     */
    @JvmStatic
    fun shareCoupon(
        activity: Activity,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        goodIds: String,
        jalsaLiaGoodsList: List<*>?
    ) {
        // The finishing check comes first, so a closing screen gets no toast, no log and no
        // request.
        if (activity.isFinishing) return
        if (!SurpriseCouponListConfig.isEnabled()) return
        // An empty activeId stops the flow before the click is logged; activeId later becomes both
        // shareId and activityId.
        if (TextUtils.isEmpty(couponModel.activeId)) {
            ToastUtils.showLongToast("红包信息异常，请稍后重试")
            return
        }
        // The click is logged before the mode branch and before goods ids are checked, so a click
        // that later fails on empty goodIds or a network error is still counted.
        reportShareClick(couponModel)
        // Only mode 2 skips the network request; every other value, unexpected ones included, goes
        // to fetchShareInfo (for example mode 1 or 0).
        val mode = SurpriseCouponListConfig.getSpliceMode()
        if (mode == 2) {
            shareWithMiddlePage(activity, couponModel)
        } else {
            fetchShareInfo(activity, couponModel, goodIds, jalsaLiaGoodsList)
        }
    }

    // ==================== 分享链路 ====================

    /**
     * 公共赋值：localShareOwner / localOriginId / adCode / activityId。
     */
    private fun applyShareDefaults(shareInfo: ShareInfoV2Param, couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        // Fills the fields both paths share; localOriginId is the same fixed string on every share
        // from this helper.
        shareInfo.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
        shareInfo.localOriginId = "26"
        shareInfo.adCode = couponModel.adCode
        // activityId is set only for a non-empty activeId, so an empty id leaves whatever default
        // ShareInfoV2Param holds.
        if (!TextUtils.isEmpty(couponModel.activeId)) {
            shareInfo.activityId = couponModel.activeId
        }
    }

    /**
     * Builds the request for the network path; unlike shareWithMiddlePage it carries goodIds and
     * sets _isNeedHideCouponList to true, with no landUrl or entranceInfo.
     */
    private fun buildShareInfo(
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        goodsIds: String
    ): ShareInfoV2Param {
        val shareInfo = ShareInfoV2Param()
        shareInfo.goodIds = goodsIds
        shareInfo.shareId = couponModel.activeId
        shareInfo.shareType = "search_coupon"
        shareInfo._isNeedHideCouponList = true
        applyShareDefaults(shareInfo, couponModel)
        return shareInfo
    }

    /**
     * Maps the coupon onto the share page's coupon payload; couponField goes into exclusiveLogo,
     * and the use-condition text comes from CouponUseConditionHelper.
     */
    private fun buildCouponData(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel): AdpCommonShareModel.CouponData {
        val couponData = AdpCommonShareModel.CouponData()
        couponData.name = couponModel.name
        couponData.activeId = couponModel.activeId
        couponData.amount = couponModel.amount
        couponData.exclusiveLogo = couponModel.couponField
        couponData.expireTime = couponModel.expireTime
        couponData.useCondition = CouponUseConditionHelper.getUseCondition(couponModel)
        return couponData
    }

    /** 取前 3 个商品转换为分享用列表；列表为空时返回 null。 */
    private fun trimBestSellGoods(jalsaLiaGoodsList: List<*>?): ArrayList<*>? {
        if (jalsaLiaGoodsList.isNullOrEmpty()) return null
        // Keeps at most the first three items: a list of five becomes items 0 to 2, while a list
        // of two is passed whole.
        val trimmed: List<*> = if (jalsaLiaGoodsList.size > 3) jalsaLiaGoodsList.subList(0, 3) else jalsaLiaGoodsList
        @Suppress("UNCHECKED_CAST")
        val converted = ShareHelper.convertGoodsToShareResults(trimmed as List<Any>?)
        return converted
    }

    /**
     * 按 [CommonShareVo] 分发：sharePanel 为 2 且含中间页信息时跳转通屏分享页，否则走通用分享。
     */
    private fun dispatchShare(
        activity: Activity,
        shareVo: CommonShareVo,
        shareInfo: ShareInfoV2Param,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        jalsaLiaGoodsList: List<*>?
    ) {
        // Any sharePanel other than 2, or a missing middlePageInfo, falls back to the common
        // share. The mode-2 path always sets both, so it always reaches the full-screen page.
        if (shareVo.sharePanel != 2 || shareVo.commonShareInfo?.middlePageInfo == null) {
            ShareController.getInstance().startCommonShare(activity, shareVo, shareInfo)
            return
        }

        val sendLuckyShareNewIntent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
            activity, shareInfo, shareVo.commonShareInfo
        )
        // With a null list, as on the mode-2 path, or a null or empty conversion result, no
        // BEST_SELL_GOODS_LIST extra is attached.
        val shareGoodsList = trimBestSellGoods(jalsaLiaGoodsList)
        if (shareGoodsList != null && !shareGoodsList.isEmpty()) {
            sendLuckyShareNewIntent.putExtra("BEST_SELL_GOODS_LIST", shareGoodsList)
        }
        val shareCoupon: AdpCommonShareModel.CouponData = buildCouponData(couponModel)
        // SHARE_COUPON is attached on every full-screen jump, whether or not goods were added.
        sendLuckyShareNewIntent.putExtra("SHARE_COUPON", shareCoupon)
        JumpIntentController.pageJumpActor(sendLuckyShareNewIntent, activity)
    }

    /**
     * 分享拼装：调用 [ShareInfoV2Api.requestShareInfoV2] 拉取 shareinfoV2 最终组装数据。
     *
     * @param activity 当前 Activity
     * @param couponModel 券优惠信息
     * @param goodsIds 透传给 shareinfoV2 的商品 id 串
     * @param jalsaLiaGoodsList 当前列表的商品列表，用于拼接 bestsellGoodsList
     */
    private fun fetchShareInfo(
        activity: Activity,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        goodsIds: String,
        jalsaLiaGoodsList: List<*>?
    ) {
        // An empty id string stops here before the progress dialog opens, so no dialog is left to
        // dismiss.
        if (TextUtils.isEmpty(goodsIds)) {
            ToastUtils.showLongToast("暂无可分享商品")
            return
        }
        // Every branch of ShareRequestCallback dismisses this dialog, whether the request fails,
        // meets a network error or succeeds.
        ProgressDialogHelper.showDialog(activity)
        val shareInfo = buildShareInfo(couponModel, goodsIds)
        ShareInfoV2Api.getInstance().requestShareInfoV2(
            shareInfo,
            ShareRequestCallback(activity, couponModel, goodsIds, jalsaLiaGoodsList)
        )
    }

    /**
     * 通屏分享（2）：直接组装 [CommonShareVo] + 空 [AdpCommonShareModel.AdpCommonShareMiddlePageModel]，不请求 shareinfoV2。
     */
    private fun shareWithMiddlePage(
        activity: Activity,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel
    ) {
        // Unlike buildShareInfo, no goodIds are set; the coupon's vivaUrl and entranceInfo are
        // carried, and the coupon list is not hidden.
        val shareInfo = ShareInfoV2Param()
        shareInfo.shareId = couponModel.activeId
        shareInfo.landUrl = couponModel.vivaUrl
        shareInfo.shareType = "search_coupon"
        shareInfo._isNeedHideCouponList = false
        shareInfo.entranceInfo = couponModel.entranceInfo
        applyShareDefaults(shareInfo, couponModel)

        val shareVo = CommonShareVo()
        shareVo.sharePanel = 2
        shareVo.commonShareInfo = AdpCommonShareModel()
        shareVo.commonShareInfo.middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
        // Passes a null goods list, so this mode never sends best-sell goods to the share page.
        dispatchShare(activity, shareVo, shareInfo, couponModel, null)
    }

    // ==================== 埋点 ====================

    /**
     * 手动关闭事件埋点上报（reason=manual_close）。
     */
    private fun reportCloseClick(model: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val logMap = JsonObject()
        logMap.addProperty("scene", "search_result")
        logMap.addProperty("reason", "manual_close")
        logMap.addProperty("coupon_id", model.activeId)
        logMap.addProperty("ad_code", model.adCode)
        EventTracker.logActivityWithParam(
            "active_weixiangke_red_packet_promote_search_close", logMap
        )
    }

    /** 浮层曝光埋点上报。 */
    private fun reportExposure(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val logMap = JsonObject()
        logMap.addProperty("scene", "search_result")
        logMap.addProperty("coupon_id", couponModel.activeId)
        logMap.addProperty("ad_code", couponModel.adCode)
        // coupon_type reports couponField, the same value that buildCouponData sends as
        // exclusiveLogo.
        logMap.addProperty("coupon_type", couponModel.couponField)
        EventTracker.logActivityWithParam(
            "active_weixiangke_red_packet_promote_search_expose", logMap
        )
    }

    /** 分享按钮点击埋点上报。 */
    private fun reportShareClick(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val logMap = JsonObject()
        logMap.addProperty("scene", "search_result")
        logMap.addProperty("promotion_type", "red_packet_promote_search")
        logMap.addProperty("coupon_id", couponModel.activeId)
        logMap.addProperty("ad_code", couponModel.adCode)
        // splice_mode is read from config apart from the read in shareCoupon, so it reflects the
        // config at logging time.
        logMap.addProperty("splice_mode", SurpriseCouponListConfig.getSpliceMode())
        EventTracker.logActivityWithParam(
            "active_weixiangke_red_packet_promote_search_share_click", logMap
        )
    }

    /**
     * shareinfoV2 接口回调：成功时触发分享面板，失败仅弹 Toast。
     */
    private class ShareRequestCallback(
        private val activity: Activity,
        private val couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        private val goodsIds: String,
        private val jalsaLiaGoodsList: List<*>?
    ) : BaseApiCallback() {
        /**
         * Each failure branch dismisses the dialog before showing its toast, so the dialog is
         * never left up on an error.
         */
        override fun onFailed(result: Any?, code: Int, message: String?) {
            super.onFailed(result, code, message)
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showLongToast(message)
        }

        override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
            super.onNetWorkError(vipAPIStatus)
            ProgressDialogHelper.dismissDialog()
            // Falls back to the default network text when the status or its message is null.
            ToastUtils.showLongToast(vipAPIStatus?.message ?: "网络异常，请稍后重试")
        }

        override fun onSuccess(result: Any?, code: Int, message: String?) {
            super.onSuccess(result, code, message)
            ProgressDialogHelper.dismissDialog()
            // The dialog is dismissed before the finishing check, so it is not left on screen when
            // the activity closed during the request.
            if (activity.isFinishing) return
            // Success needs both code 1 and a CommonShareVo result; otherwise the server message
            // is toasted. The share params are rebuilt from the coupon and ids rather than reusing
            // the object sent in the request.
            if (code == 1 && result is CommonShareVo) {
                dispatchShare(activity, result, buildShareInfo(couponModel, goodsIds), couponModel, jalsaLiaGoodsList)
            } else {
                ToastUtils.showLongToast(message)
            }
        }
    }
}
