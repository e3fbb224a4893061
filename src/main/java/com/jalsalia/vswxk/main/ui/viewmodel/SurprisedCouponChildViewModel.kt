/*
 * Drives a surprise-coupon list page: it loads the aggregate coupon header, pages through the
 * coupon list, toggles subscriptions, opens an H5 page, starts sharing and logs click events.
 * Network calls go through CouponRepository on viewModelScope, and their outcomes are pushed to
 * three LiveData streams. Paging state lives in pageIndex, loading and mIsEnd, which only
 * requestSurprisedCouponList reads and updates. Subscription changes are applied to the item
 * passed in, and that same item is then re-published.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PermissionConfig
import app.netresult.BizResult
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.CouponRepository
import kotlinx.coroutines.launch

class SurprisedCouponChildViewModel : ViewModel() {

    /**
     * Each emission pairs the raw list result with the isMore flag of the request that produced
     * it.
     */
    private val listResult = MutableLiveData<Pair<BizResult<*>, Boolean>>()
    private val mainCouponResult = MutableLiveData<BizResult<*>>()
    private val subscribeResult = MutableLiveData<ListWxkCouponRspModel.ListItemWxkCouponModel>()
    private var userType = 0

    /**
     * True while a list request is in flight; a second call made meanwhile is dropped, not queued.
     */
    private var loading = false

    /**
     * Copied from isEnd of the last successful page that had data. It keeps its previous value
     * when a request fails or returns no data.
     */
    var mIsEnd = false
    /**
     * Page number for the next list request. It starts at 1 and is changed before the request is
     * sent.
     */
    private var pageIndex = 1

    fun getMainCouponResult(): MutableLiveData<BizResult<*>> {
        return mainCouponResult
    }

    fun getSubscribeResult(): MutableLiveData<ListWxkCouponRspModel.ListItemWxkCouponModel> {
        return subscribeResult
    }

    fun getListResult(): MutableLiveData<Pair<BizResult<*>, Boolean>> {
        return listResult
    }

    fun openCordovaActivity(context: Context?, jumpUrl: String?) {
        // Opens the URL with an empty title and name, and request code 11 for the returned result.
        MainController.CordovaH5ActivityBuilder(context, jumpUrl)
            .setTitle("")
            .setName("")
            .setRequestCode(11)
            .startActivityForResult()
    }

    /**
     * 请求惊喜券主数据
     */
    fun requestMainCoupon() {
        viewModelScope.launch {
            val mainCoupon = CouponRepository.getCouponAggregation()
            getMainCouponResult().value = mainCoupon
        }
    }

    /**
     * 请求订阅
     */
    fun requestSubscribe(activityId: String?, toSubscribe: Int, data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        viewModelScope.launch {
            // toSubscribe is sent as text. The success branch treats 1 as subscribe and any other
            // value as unsubscribe.
            val mainCoupon = CouponRepository.subscribeCoupon(activityId, toSubscribe.toString())
            when(mainCoupon) {
                is BizResult.SuccessResult -> {
                    val tip = if (toSubscribe == 1) {
                        val message = mainCoupon.successMsg ?: "订阅成功"
                        // The item passed in is changed in place, so any list holding this
                        // instance sees the new state and count. The same instance is then posted
                        // to subscribeResult.
                        data.subscribe = 1
                        data.subscribeNum += 1
                        message
                    } else {
                        val message = mainCoupon.successMsg ?: "取消订阅成功"
                        data.subscribe = 0
                        data.subscribeNum -= 1
                        message
                    }
                    ToastUtils.showLongToast(tip)
                    getSubscribeResult().value = data
                }
                is BizResult.ThrowableResult -> {
                    ToastUtils.showLongToast(if (toSubscribe == 1) "订阅失败" else "取消订阅失败")
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(if (toSubscribe == 1) mainCoupon.errorMsg else mainCoupon.errorMsg)
                }
                // The repository result may be null; in that case nothing is shown.
                null -> {}
            }
        }
    }

    /**
     * 请求惊喜券列表
     *
     * @param isMore true 加载更多
     */
    fun requestSurprisedCouponList(code: String, paramMap: Map<String, String>, isMore: Boolean) {
        // Example: after pages 1 to 3 have loaded, a load-more sets pageIndex to 4. If that
        // request fails, it drops back to 3, so the next load-more retries page 4. A refresh
        // always resets to 1 and is never rolled back.
        if (loading) return
        loading = true
        if (isMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        // invokeOnCompletion clears loading whether the job finishes, throws or is cancelled along
        // with the ViewModel, so the guard cannot stay set.
        viewModelScope.launch {
            val result = CouponRepository.getCouponList(code, paramMap.toMutableMap(), pageIndex.toString())
            if (result is BizResult.SuccessResult) {
                val data = (result.data as SurprisedCouponResult?)?.data
                data?.apply {
                    mIsEnd = this.isEnd
                    this@SurprisedCouponChildViewModel.userType = this.userType
                }
            } else {
                if (isMore) {
                    pageIndex--
                }
            }
            // Posted for every outcome, errors included, so the observer always hears back.
            getListResult().value = Pair(result, isMore)
        }.invokeOnCompletion { loading = false }
    }

    /**
     * 订阅埋点
     */
    fun trackSubscribeClick(adCode: String?, activityId: String?, toSubscribe: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("adcode", adCode)
        jsonObject.addProperty("activityId", activityId)
        // Only 0 and 1 log an event; any other value records nothing.
        when(toSubscribe) {
            1 -> EventTracker.logActivityWithParam("active_weixiangke_subscribe_news_click", jsonObject.toString())
            0 -> EventTracker.logActivityWithParam("active_weixiangke_subscribe_news_cancel_click", jsonObject.toString())
        }
    }

    /**
     * 优惠券任务
     */
    fun trackCouponTaskClick(adCode: String?, activityId: String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("adcode", adCode)
        jsonObject.addProperty("activityId", activityId)
        EventTracker.logActivityWithParam("active_weixiangke_coupon_task_click", jsonObject.toString())
    }

    fun shareCoupon(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel?, context: Context) {
        // A null model does nothing. context must be an Activity because it is cast before sharing
        // starts; any other Context throws ClassCastException.
        couponModel?.apply {
            val shareInfoParam = ShareInfoV2Param()
            shareInfoParam.adCode = this.adCode
            shareInfoParam.shareId = this.activeId
            shareInfoParam.landUrl = this.vivaUrl
            shareInfoParam.shareType = PermissionConfig.channelTypes[7]
            shareInfoParam.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            shareInfoParam.localOriginId = "26"
            shareInfoParam._isNeedHideCouponList = false
            shareInfoParam.entranceInfo = this.entranceInfo
            val shareVo = CommonShareVo()
            shareVo.sharePanel = 2
            val adpCommonShareModel = AdpCommonShareModel()
            adpCommonShareModel.middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
            shareVo.commonShareInfo = adpCommonShareModel
            ShareController.getInstance().startCommonShare(context as Activity, shareVo, shareInfoParam)

            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", this.adCode)
            jsonObject.addProperty("activityId", this.activeId)
            jsonObject.addProperty("ucode", SessionUtils.getUcode())
            EventTracker.logActivityWithParam(
                "active_weixiangke_coupon_share_click",
                jsonObject
            )
        }
    }
}
