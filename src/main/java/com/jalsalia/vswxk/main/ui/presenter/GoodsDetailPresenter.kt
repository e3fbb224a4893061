/*
 * Drives a goods detail screen: it loads the detail model (from a cache first when possible),
 * extra offers, attributes, activity tasks, comments, robot groups, gift price status and share
 * info, and reports each outcome through GoodsDetailView callbacks. The presenter keeps jumpEntity
 * and goodsDetail, first read from the launching Intent. Later requests read goodsDetail fields
 * such as goodsId and spuId, so the detail should be loaded before the activity, comment and share
 * requests. Coroutine work runs in the caller's lifecycleScope; detailJob lets the gift price
 * check wait for the detail load, and attributeJob is cancelled before each new attribute request.
 * When isGoodDetailOptimize is on, detail and more-offer requests run concurrently; otherwise
 * more-offer is cleared and only the detail is fetched.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.GroupResult
import com.jalsalia.vswxk.main.model.entity.GroupEntity
import com.jalsalia.vswxk.main.model.entity.GoodsAttributeEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.GoodsAttributeResult
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsMoreOfferResult
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment
import com.jalsalia.vswxk.main.ui.fragment.GoodsDetailFragmentV2
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult
import com.jalsalia.vswxk.main.ui.repository.GiftCouponRepository
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import com.jalsalia.vswxk.utils.ShareCopyUtil
import app.config.AppConfig
import coupon.CouponSourceMapper
import app.gson.GsonHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.netresult.BizResult
import org.json.JSONObject

/**
 * Reads jump_params and detail_params from the Intent once, at construction. A null intent leaves
 * both fields null.
 */
class GoodsDetailPresenter(private val view: GoodsDetailView, intent: Intent?) {

    /**
     * Holds the last job started by refreshGoodsDetail or requestGoodsDetail.
     * requestCheckGiftPriceStatus joins it so that its check runs after the detail load finishes.
     */
    private var detailJob: Job? = null
    /**
     * Keeps a single attribute request active: requestGoodsAttribute cancels the previous job
     * before starting a new one.
     */
    private var attributeJob: Job? = null
    var jumpEntity: MainJumpEntity? = null
        private set
    /**
     * Publicly settable. It is filled from the Intent, a cache hit or a network result, and reset
     * to null when a detail load in requestGoodsDetail fails.
     */
    var goodsDetail: GoodsDetailModel? = null
    /**
     * Cleared whenever the non-optimized path runs, so stale offers never outlive a reload.
     */
    var goodsMoreOffer: GoodsMoreOfferVo? = null
        private set

    companion object {
        /**
         * Delegates the list of ids straight to the cache manager so that later detail loads can
         * hit the cache.
         */
        fun prefetchGoodsDetail(items: List<String>) {
            WxkDataCacheManager.prefetchGoodsDetail(items)
        }
    }

    /**
     * requestGoodsDetailSuccess gets fromCache = true only when requestGoodsDetail shows a cached
     * model before the network result arrives.
     */
    interface GoodsDetailView {
        fun requestGoodsDetailSuccess(fromCache: Boolean)
        fun requestGoodsDetailFailure(code: Int?)
        fun requestActivityInfoSuccess(taskInfoList: List<GoodsDetailActivityInfo.TaskInfo>?)
        fun requestActivityInfoFailed()
        fun updateGiftPriceStatus(data: CheckPriceResult?)
        fun requestCommentSuccess(entity: GoodsDetailComment.Entity?)
        fun requestCommentFailed()
        fun initRobotView(groupList: List<GroupEntity>?)
        fun onGoodsMoreOfferReady(data: GoodsMoreOfferVo?)
        fun onGoodsAttributeReady(goodsId: String?, sessionId: String?, propertyValues: String?)
    }

    init {
        if (intent != null) {
            // A missing extra casts to null, but an extra of a different type would throw
            // ClassCastException here.
            jumpEntity = intent.getSerializableExtra("jump_params") as MainJumpEntity?
            goodsDetail = intent.getSerializableExtra("detail_params") as GoodsDetailModel?
            if (AppConfig.getInstance().isSwitchOn && jumpEntity?.adCode.isNullOrEmpty()) {
                // Only a toast is shown; construction carries on even with an empty adCode.
                ToastUtils.showToast("adCode必须不为空！！")
            }
        }
    }

    /**
     * Turns a detail BizResult into goodsDetail plus one view callback, and fills logParam for the
     * event that the caller logs afterwards. A success adds result and product_price; a failure
     * adds message and result.
     */
    private fun handleGoodsDetailResult(result: BizResult<*>, logParam: JSONObject) {
        when (result) {
            is BizResult.SuccessResult<*> -> {
                val res = result.data as GoodsDetailResult?
                goodsDetail = res?.data as GoodsDetailModel?
                view.requestGoodsDetailSuccess(false)
                // On success, result records the response's own code, not the BizResult type.
                logParam.put("result", res?.code)
                logParam.put("product_price", goodsDetail?.vipPrice)
            }
            is BizResult.ThrowableResult<*> -> {
                // The mapped error code goes only into the log; the view receives 0 for every
                // thrown failure.
                val errorCode = NetErrorMapper.toErrorCode(result.throwable)
                val errorMessage = result.throwable.message ?: ""
                logParam.put("message", errorMessage)
                logParam.put("result", errorCode)
                // Discards any cached model shown earlier in requestGoodsDetail, so later requests
                // see no detail.
                goodsDetail = null
                view.requestGoodsDetailFailure(0)
            }
            is BizResult.ErrorResult<*> -> {
                logParam.put("message", result.errorMsg)
                logParam.put("result", result.errorCode)
                goodsDetail = null
                view.requestGoodsDetailFailure(result.errorCode)
            }
        }
    }

    /**
     * Every non-success outcome, error or throwable, clears goodsMoreOffer and reports null. The
     * view therefore gets exactly one callback per call.
     */
    private fun handleGoodsMoreOfferResult(result: BizResult<*>) {
        when (result) {
            is BizResult.SuccessResult<*> -> {
                val res = result.data as GoodsMoreOfferResult?
                goodsMoreOffer = res?.data as GoodsMoreOfferVo?
                view.onGoodsMoreOfferReady(goodsMoreOffer)
            }
            else -> {
                goodsMoreOffer = null
                view.onGoodsMoreOfferReady(null)
            }
        }
    }

    /**
     * Reloads by an explicit goodsId with an empty destUrl, without a cache lookup or event
     * logging. Unlike requestGoodsDetail, it leaves goodsDetail unchanged on failure and shows a
     * network toast for thrown errors.
     */
    fun refreshGoodsDetail(lifecycleOwner: LifecycleOwner, goodsId: String) {
        detailJob = lifecycleOwner.lifecycleScope.launch {
            if (!AppStartupManager.getInstance().isGoodDetailOptimize) {
                // The non-optimized path never requests more offers, so it clears the old value.
                goodsMoreOffer = null
                val result = WxkDataCacheManager.fetchGoodsDetailAndCache(goodsId, "")
                when (result) {
                    is BizResult.SuccessResult<*> -> {
                        val res = result.data as GoodsDetailResult?
                        goodsDetail = res?.data as GoodsDetailModel?
                        view.requestGoodsDetailSuccess(false)
                    }
                    is BizResult.ThrowableResult<*> -> {
                        view.requestGoodsDetailFailure(0)
                        ToastUtils.showLongToast("网络异常，请稍后重试")
                    }
                    is BizResult.ErrorResult<*> -> {
                        view.requestGoodsDetailFailure(result.errorCode)
                    }
                }
                // Ends here so that the concurrent branch below does not run as well.
                return@launch
            }

            // Both async blocks start before either is awaited, so the two requests overlap. The
            // detail result is handled first, so the view sees the detail before the offers.
            val detailDeferred = async {
                WxkDataCacheManager.fetchGoodsDetailAndCache(goodsId, "")
            }
            val moreOfferDeferred = async {
                GoodsDetailRepository.getGoodsMoreOffer(goodsId)
            }
            when (val result = detailDeferred.await()) {
                is BizResult.SuccessResult<*> -> {
                    val res = result.data as GoodsDetailResult?
                    goodsDetail = res?.data as GoodsDetailModel?
                    view.requestGoodsDetailSuccess(false)
                }
                is BizResult.ThrowableResult<*> -> {
                    view.requestGoodsDetailFailure(0)
                    ToastUtils.showLongToast("网络异常，请稍后重试")
                }
                is BizResult.ErrorResult<*> -> {
                    view.requestGoodsDetailFailure(result.errorCode)
                }
            }
            // Offers are handled even when the detail request failed.
            handleGoodsMoreOfferResult(moreOfferDeferred.await())
        }
    }

    /**
     * Sends goodsDetail's goodsId, which is null until a detail is loaded. A null or empty task
     * list is reported as failure whatever fault holds.
     */
    fun requestActivityInfo() {
        val param = GoodsDetailActivityInfo.RequestParam().apply {
            goodsId = goodsDetail?.goodsId
        }
        com.jalsalia.vswxk.main.manager.MainManager.getGoodsActivityInfo(param) { entity, fault ->
            if (entity?.taskList.isNullOrEmpty()) {
                view.requestActivityInfoFailed()
            } else {
                view.requestActivityInfoSuccess(entity?.taskList)
            }
        }
    }

    /**
     * join returns at once when detailJob is null or already finished. Otherwise the check waits
     * until the detail load completes.
     */
    fun requestCheckGiftPriceStatus(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            detailJob?.join()
            val productId = jumpEntity?.productId ?: ""
            val result = GiftCouponRepository.checkAccountStatus(2, productId)
            when (result) {
                is BizResult.SuccessResult<*> -> {
                    val res = result.data as BaseResult<*>?
                    val prx = res?.data as CheckPriceResult? ?: return@launch
                    view.updateGiftPriceStatus(prx)
                }
                else -> view.updateGiftPriceStatus(null)
            }
        }
    }

    /**
     * When the switch with id 2021 is off, the view gets a failure at once and no request is made.
     */
    fun requestCommentInfo() {
        val isOpen = SwitchManager.getInstance().getSwitchById("2021")
        if (!isOpen) {
            view.requestCommentFailed()
            return
        }

        // The request is built inside TaskUtils, and the response callback is passed back through
        // TaskUtils with the flag true before it touches the view.
        TaskUtils.execTaskWithDefaults({
            val param = GoodsDetailComment.RequestParam().apply {
                spuId = goodsDetail?.spuId ?: ""
            }
            com.jalsalia.vswxk.main.manager.MainManager.getGoodsComments(param) { entity, fault ->
                TaskUtils.execTaskWithDefaults({
                    // A response with no first comment counts as failure, even when entity itself
                    // is non-null.
                    if (entity?.commentInfos?.getOrNull(0) == null) {
                        view.requestCommentFailed()
                    } else {
                        view.requestCommentSuccess(entity)
                    }
                }, true)
            }
        })
    }

    /**
     * The previous job is cancelled before the id check, so a missing searchSessionId or productId
     * still stops an earlier request.
     */
    fun requestGoodsAttribute(lifecycleOwner: LifecycleOwner) {
        attributeJob?.cancel()
        // Snapshots jumpEntity so that the ids checked here are the same ones the coroutine uses.
        val currentJumpEntity = jumpEntity
        val searchSessionId = currentJumpEntity?.searchSessionId
        val productId = currentJumpEntity?.productId
        if (searchSessionId.isNullOrEmpty() || productId.isNullOrEmpty()) return

        attributeJob = lifecycleOwner.lifecycleScope.launch {

            val result = GoodsDetailRepository.getGoodsAttribute(productId)

            if (result is BizResult.SuccessResult<*>) {

                val response = result.data as GoodsAttributeResult?

                val entity = response?.data as GoodsAttributeEntity?

                val attrs = entity?.attribute

                // Non-success results and an empty joined string both end without a callback, so
                // the view hears only about usable attributes.
                val attributeValues = GoodsDetailRepository.joinAttributeValues(attrs)

                if (attributeValues.isNotEmpty()) {
                    view.onGoodsAttributeReady(productId, searchSessionId, attributeValues)
                }
            }
        }
    }

    /**
     * Nulling the field after cancel makes a second call harmless.
     */
    fun cancelGoodsAttributeRequest() {
        attributeJob?.cancel()
        attributeJob = null
    }

    /**
     * Main load: it shows a cached model when available, then fetches from the network and logs
     * active_weixiangke_detail_api. The attribute request starts right after the launch, without
     * waiting for the detail.
     */
    fun requestGoodsDetail(lifecycleOwner: LifecycleOwner) {
        detailJob = lifecycleOwner.lifecycleScope.launch {
            val productId = jumpEntity?.productId ?: ""
            val destUrl = jumpEntity?.destUrl ?: ""
            val optimizeEnabled = AppStartupManager.getInstance().isGoodDetailOptimize

            // A failing cache lookup only skips showing cached data
            try {
                // The cache is consulted only when no model came from the Intent and productId is
                // not blank. A hit calls requestGoodsDetailSuccess(true) before the network
                // result.
                if (goodsDetail == null && productId.isNotBlank()) {
                    WxkDataCacheManager.getValidCache(productId)?.let { cached ->
                        goodsDetail = cached
                        view.requestGoodsDetailSuccess(true)
                    }
                }
            } catch (e: Exception) {
            }

            // For example, a successful load logs productid, url, ad_code, result and
            // product_price, where the last two are added by handleGoodsDetailResult.
            val logParam = JSONObject()
                .put("productid", productId)
                .put("url", destUrl)
                .put("ad_code", jumpEntity?.adCode)

            // Unlike refreshGoodsDetail, this path passes destUrl and whiteImage to the cache
            // fetch.
            if (!optimizeEnabled) {
                goodsMoreOffer = null
                val result = WxkDataCacheManager.fetchGoodsDetailAndCache(
                    productId,
                    destUrl,
                    jumpEntity?.whiteImage
                )
                handleGoodsDetailResult(result, logParam)
                EventTracker.logActivityWithParam("active_weixiangke_detail_api", logParam)
                return@launch
            }

            val detailDeferred = async {
                WxkDataCacheManager.fetchGoodsDetailAndCache(
                    productId,
                    destUrl,
                    jumpEntity?.whiteImage
                )
            }
            val moreOfferDeferred = async {
                GoodsDetailRepository.getGoodsMoreOffer(productId)
            }
            // The event is logged only after both results are handled, so logParam is complete.
            handleGoodsDetailResult(detailDeferred.await(), logParam)
            handleGoodsMoreOfferResult(moreOfferDeferred.await())
            EventTracker.logActivityWithParam("active_weixiangke_detail_api", logParam)
        }

        // Runs synchronously after launch returns, while the detail coroutine may still be
        // pending.
        requestGoodsAttribute(lifecycleOwner)
    }

    fun requestRobotList(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch { queryRobotList() }
    }

    /**
     * Only a success with a non-empty group list reaches the view; every other outcome ends
     * silently.
     */
    private suspend fun queryRobotList() {
        val result = GoodsDetailRepository.requestRobotGroupList()
        if (result is BizResult.SuccessResult<*>) {
            val res = result.data as BaseResult<*>?
            val data = res?.data as GroupResult?
            if (data?.groupList.isNullOrEmpty()) {
                return
            }
            view.initRobotView(data?.groupList)
        }
    }

    /**
     * Shows a progress dialog, then copies the share command and logs two events.
     * invokeOnCompletion closes the dialog whether the job completes, returns early or is
     * cancelled. Missing ids are sent as empty strings.
     */
    fun requestGoodsShareInfo(context: Context, lifecycleOwner: LifecycleOwner) {
        // 显示进度条
        ProgressDialogHelper.showDialog(context)

        // 手动构建参数Map
        val params = mutableMapOf<String, String>().apply {
            put("goodsId", goodsDetail?.goodsId ?: "")
            put("schemeCode", jumpEntity?.schemeCode ?: "")
            put("landUrl", goodsDetail?.detailUrl ?: "")
            put("adCode", jumpEntity?.adCode ?: "")  // 添加 adCode 参数
            put("entranceInfo", jumpEntity?.entranceInfo ?: "")  // 添加 entranceInfo 参数
            put("queryWxQRCode", "0")
        }

        lifecycleOwner.lifecycleScope.launch {
            val result = GoodsDetailRepository.requestGoodsShareInfo(params)

            if (result is BizResult.SuccessResult<*>) {
                val res = result.data as ShareInfoResult?
                val data = res?.data as ShareInfoNewEntity? ?: return@launch
                // Without a command, nothing is copied and no events are logged, but the dialog
                // still closes.
                val command = data.commandCopy ?: return@launch

                StringUtils.copyText(BaseApplication.getAppContext(), command)
                ShareCopyUtil.showCopyToast("复制口令成功，快去分享！", jumpEntity?.adCode, goodsDetail?.goodsId)

                // The tid is sent as mr in both share events; a missing value becomes an empty
                // string.
                val mr = data.tid ?: ""

                val eventTrackerParam = JsonObject().apply {
                    addProperty("productid", goodsDetail?.goodsId)
                    addProperty("mr", mr)
                    val sessionId = jumpEntity?.searchSessionId
                    if (!sessionId.isNullOrEmpty()) {
                        addProperty("sessionId", sessionId)
                    }
                }
                EventTracker.logActivityWithParam("active_weixiangke_detail_copy_password", eventTrackerParam)

                val sCode = data.shareInfo?.shareCode ?: ""

                // Guards only the share panel event. An exception is logged under the
                // GoodsDetailFragmentV2 class, after the command has already been copied.
                try {
                    val param = JsonObject().apply {
                        addProperty("product_id", goodsDetail?.goodsId)
                        addProperty("ad_code", jumpEntity?.adCode ?: "")
                        addProperty("promotion_type", "商详")
                        addProperty("share_code", sCode)
                        addProperty("lijin", CouponSourceMapper.map(data.giftCouponSource))
                        // The gov tag wins over the state tag: with both set, type is
                        // governmentconsumptionvouchers; with neither set, it is empty.
                        val subsidyType = when {
                            !TextUtils.isEmpty(goodsDetail?.govSubsidyTagDesc) -> "governmentconsumptionvouchers"
                            !TextUtils.isEmpty(goodsDetail?.stateSubsidyTagDesc) -> "governmentsubsidies"
                            else -> ""
                        }
                        addProperty("type", subsidyType)
                        addProperty("spu_id", goodsDetail?.spuId ?: "")
                        addProperty("mr", mr)
                        addProperty("promotion_channel", "password")

                        val unit = RealTimeCardManager.clickProductNormal
                        // Card fields are added only when the last clicked card targets this same
                        // goodsId and has a card style.
                        if (unit != null && unit.targetId == goodsDetail?.goodsId && unit._cardStyle != null) {
                            addProperty("cardid", unit.targetId)
                            addProperty("cardstyle", unit._cardStyle.name)
                            addProperty("scene", unit._cardScene)
                            addProperty("event", unit._cardEvent)
                            if (unit._exData != null) {
                                // Serializing with Gson and parsing back yields a JsonElement, so
                                // ext_data is nested as an object rather than a string.
                                val extData = JsonParser.parseString(GsonHolder.getGson().toJson(unit._exData))
                                add("ext_data", extData)
                            }
                        }
                    }

                    EventTracker.logActivityWithParam("active_weixiangke_share_panel", param)
                } catch (e: Exception) {
                    AppLog.error(GoodsDetailFragmentV2::class.java, e.message)
                }
            }
        }.invokeOnCompletion {
            // 关闭进度条
            ProgressDialogHelper.dismissDialog()
        }
    }


    /**
     * Does nothing until a detail is loaded. It uses the same subsidy priority as the share event,
     * and mr is fixed at 0.
     */
    fun logDetailEvent(logItemKey: String) {
        if (goodsDetail == null) return
        val jsonObject = JsonObject().apply {
            addProperty("productid", goodsDetail?.goodsId ?: "")
            if (!goodsDetail?.govSubsidyTagDesc.isNullOrEmpty()) {
                addProperty("type", "governmentconsumptionvouchers")
            } else if (!goodsDetail?.stateSubsidyTagDesc.isNullOrEmpty()) {
                addProperty("type", "governmentsubsidies")
            } else {
                addProperty("type", "")
            }
            addProperty("ad_code", jumpEntity?.adCode ?: "")
            addProperty("sr", jumpEntity?._tid ?: "")
            addProperty("mr", "0")
        }

        EventTracker.logActivityWithParam(logItemKey, jsonObject)
    }
}
