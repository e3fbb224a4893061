/*
 * Fetches a gift-profit offer once, caches it, shows it in dialogs and lets the user receive it
 * through one of two paths. The cached object in officialGiftProfitObj controls both
 * requestOfficialGiftProfit and the two tryShow methods; the offer dialog's cancel and close
 * listeners clear it. Receiving either calls the receive API once behind a progress dialog, or,
 * for the search-list scene with the switch on, calls it and then polls the coupon detail once a
 * second until success, failure or an 8 s deadline. The async path then shows a success dialog or
 * a fail dialog with retry. isReceiving, the dialog references and the pending-poll fields are
 * shared by all paths, and hosts should call dismissDialogs or cancelAsyncCreate on teardown.
 */
package com.jalsalia.vswxk.smartmate.business

import android.os.SystemClock
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import app.res2.StringRes
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.ui.fragment.OfficialGiftProfitDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.OfficialGiftReceiveSuccessDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.SearchGiftCreateFailDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.SearchGiftCreatingDialogFragment
import com.jalsalia.vswxk.main.ui.repository.GiftCreationResultData
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import com.jalsalia.vswxk.main.ui.repository.UserLifeProfit
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper
import com.jalsalia.vswxk.main.ui.util.ResultCallback
import com.jalsalia.vswxk.main.ui.util.ResultCallback2
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class GiftCouponDistributeHelper @JvmOverloads constructor(
    private val hostActivity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val callback: GiftCouponCallback,
    private val giftTrackProvider: GiftTrackProvider? = null,
) {

    /**
     * Cached offer. While non-null, requestOfficialGiftProfit answers from it without a network
     * call, and the tryShow methods can open the offer dialog.
     */
    private var officialGiftProfitObj: OfficialGiftProfitObj? = null
    /**
     * Both flags block both tryShow methods. Only the offer dialog's onCancel and onClose clear
     * them, so at most one of those two automatic popups appears per offer.
     */
    var hasShownBackPressedDialog = false
    var hasShowCreateGiftDialog = false

    /**
     * Guards against a second receive while one is running; the three receive starters set it and
     * only hideReceiveLoading clears it.
     */
    private var isReceiving = false

    private var officialGiftDialog: OfficialGiftProfitDialogFragment? = null
    private var officialGiftReceiveSuccessDialog: OfficialGiftReceiveSuccessDialogFragment? = null

    private var creatingDialog: SearchGiftCreatingDialogFragment? = null
    private var createFailDialog: SearchGiftCreateFailDialogFragment? = null
    /**
     * Poll coroutine for the async path. markLeftDuringCreating reads it as a sign that creation
     * is still running.
     */
    private var asyncPollJob: Job? = null
    /**
     * Coupon id being polled. It survives finishAsyncFail, so a retry can resume polling without
     * calling receive again.
     */
    private var pendingAsyncGiftCouponId: String? = null
    /**
     * The gift passed to the async receive. A retry falls back to it when no coupon id is known.
     */
    private var pendingAsyncOriginGift: OfficialGiftProfitObj? = null

    /**
     * Incremented on each retry tap and sent with the retry event, so it counts retries across
     * attempts.
     */
    internal var asyncRetryCount = 0
    /**
     * When true, the next finishAsyncFail reports "leave" in place of its own fail type; each new
     * async start or retry clears it.
     */
    private var leftDuringCreating = false

    companion object {

        const val SCENE_DETAIL_GIFT_BUBBLE = "13"

        const val SCENE_DETAIL_GIFT_BACK = "14"

        const val SCENE_DETAIL_GIFT_CREATE = "15"

        const val SCENE_SEARCH_LIST = "17"

        private const val ASYNC_TRACK_SCENE = "search"

        /**
         * Any exception from the switch lookup yields false, which keeps the search scene on the
         * sync receive path.
         */
        fun isAsyncEnabled(): Boolean {
            return try {
                SwitchManager.getInstance().getSwitchById("3950")
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun isSearchGiftAsyncEnabled(): Boolean = isAsyncEnabled()

        /**
         * For example, "scroll_no_click" maps to "slide_list"; null and unknown scenes map to an
         * empty string.
         */
        fun mapSceneToTimg(smartScene: String?): String = when (smartScene) {
            SMART_SCENE_SCROLL_NO_CLICK -> TIMG_SLIDE_LIST
            SMART_SCENE_CLICK_NO_SHARE -> TIMG_CLICK_GOODS
            else -> ""
        }

        @JvmStatic
        fun mapSmartMateSceneToTimg(smartScene: String?): String = mapSceneToTimg(smartScene)

        const val SMART_SCENE_SCROLL_NO_CLICK = "scroll_no_click"
        const val SMART_SCENE_CLICK_NO_SHARE = "click_no_share"
        const val TIMG_SLIDE_LIST = "slide_list"
        const val TIMG_CLICK_GOODS = "click_goods"

        /**
         * Status values from the coupon-detail poll: 0 or null means keep polling, 1 means
         * success, any other value ends in a no_match failure.
         */
        private const val QUERY_GIFT_STATUS_CREATING = 0
        private const val QUERY_GIFT_STATUS_SUCCESS = 1

        /**
         * The deadline counts from createStartMs, taken before the receive call, so receive
         * latency uses up poll time. If receive takes 3000 ms, about five seconds of one-second
         * polling remain.
         */
        private const val ASYNC_POLL_INTERVAL_MS = 1000L
        private const val ASYNC_POLL_TIMEOUT_MS = 8000L

        private const val FAIL_TYPE_TIMEOUT = "timeout"
        private const val FAIL_TYPE_NO_MATCH = "no_match"
        private const val FAIL_TYPE_LEAVE = "leave"
    }

    /**
     * Cancels async creation first, which also hides the creating and progress dialogs. The fail
     * dialog is dismissed allowing state loss and its reference dropped, while the other two
     * references are kept.
     */
    fun dismissDialogs() {
        cancelAsyncCreate()
        officialGiftDialog?.let { if (it.isShowing) it.dismiss() }
        officialGiftReceiveSuccessDialog?.let { if (it.isShowing) it.dismiss() }
        createFailDialog?.let { if (it.isShowing) it.dismissAllowingStateLoss() }
        createFailDialog = null
    }

    /**
     * Records the leave only while creation is visibly or actually in progress, so a later timeout
     * or no_match failure is reported as "leave".
     */
    fun markLeftDuringCreating() {
        if ((creatingDialog?.isShowing == true) || (asyncPollJob?.isActive == true)) {
            leftDuringCreating = true
        }
    }

    /**
     * Keeps pendingAsyncOriginGift. The progress state is cleared only when a receive is marked
     * running, which resets isReceiving and the provider's loading flag.
     */
    fun cancelAsyncCreate() {
        asyncPollJob?.cancel()
        asyncPollJob = null
        pendingAsyncGiftCouponId = null
        dismissCreatingDialog()
        if (isReceiving) hideReceiveLoading()
    }

    /**
     * With a cached offer, onGiftReady fires synchronously with no request. Otherwise every
     * outcome except a null result ends in exactly one onGiftReady or onGiftUnavailable call,
     * unless the host is no longer alive.
     */
    @JvmOverloads
    fun requestOfficialGiftProfit(
        scene: String,
        goodsId: String?,
        searchRecallSource: String? = null,
        keyword: String? = null
    ) {
        if (officialGiftProfitObj != null) {
            officialGiftProfitObj?.let {
                reportSearchLifeProfitFunnel("ok", "gift_ready", scene, keyword)
                callback.onGiftReady(scene, it)
                SmartLogger.logD("命中场景:$scene;已经有数据，无需再请求$scene")
            }
            return
        }

        SmartLogger.logD("命中场景:$scene;无数据请求接口")
        OfficialGiftProfitHelper.requestProfitGift(
            lifecycleOwner,
            scene,
            goodsId,
            searchRecallSource,
            keyword,
            object : ResultCallback2 {
                override fun onResult(result: BizResult<*>?) {
                    // Checked before anything else, so a dead host gets no callback and no cache
                    // update; only the skip is reported.
                    if (!callback.isHostAlive()) {
                        reportSearchLifeProfitFunnel("skip", "host_dead", scene, keyword)
                        return
                    }

                    when (result) {
                        is BizResult.SuccessResult -> {
                            // Any failed cast along BaseResult, then UserLifeProfit, then the
                            // offer leaves obj null and lands in the empty_gift branch, with the
                            // code and message forwarded when the BaseResult itself was present.
                            val userLifeProfit = result.data as? BaseResult<*>
                            val gift = userLifeProfit?.data as? UserLifeProfit
                                    val obj = gift?.officialGiftProfitObj
                                    if (obj == null) {
                                        reportSearchLifeProfitFunnel(
                                            "fail",
                                            "empty_gift",
                                            scene,
                                            keyword,
                                            errorCode = userLifeProfit?.code?.toString(),
                                            errorMsg = userLifeProfit?.msg
                                        )
                                        callback.onGiftUnavailable(scene, "empty_gift")
                                        return
                                    }
                                    // Caching only a non-null offer means a failed or empty fetch
                                    // is retried on the next call.
                                    officialGiftProfitObj = obj

                                    reportSearchLifeProfitFunnel("ok", "gift_ready", scene, keyword)
                                    callback.onGiftReady(scene, obj)
                        }

                        is BizResult.ErrorResult -> {
                            reportSearchLifeProfitFunnel(
                                "fail",
                                "biz_error",
                                scene,
                                keyword,
                                errorCode = result.errorCode.toString(),
                                errorMsg = result.errorMsg
                            )
                            callback.onGiftUnavailable(scene, "biz_error")
                        }

                        is BizResult.ThrowableResult -> {
                            reportSearchLifeProfitFunnel(
                                "fail",
                                "exception",
                                scene,
                                keyword,
                                errorCode = null,
                                errorMsg = result.throwable.message
                            )
                            callback.onGiftUnavailable(scene, "exception")
                        }

                        // A null result produces no report and no callback, so the host hears
                        // nothing for this request.
                        null -> {}
                    }
                }
            }
        )
    }

    /**
     * Reports only for the search-list scene ("17"); other scenes return at once. A null keyword
     * falls back to the track provider's current search keyword.
     */
    private fun reportSearchLifeProfitFunnel(
        result: String,
        reason: String,
        scene: String,
        keyword: String?,
        errorCode: String? = null,
        errorMsg: String? = null
    ) {
        if (!TextUtils.equals(SCENE_SEARCH_LIST, scene)) return
        SearchGiftFunnelLogger.logFunnelEvent(
            "life_profit_api",
            result,
            reason,
            "hit",
            keyword ?: giftTrackProvider?.getSearchKeyword(),
            giftTrackProvider?.getTimgSource(),
            errorCode = errorCode,
            errorMsg = errorMsg
        )
    }

    /**
     * Returns true only when it actually opens the dialog, so the caller can consume the back
     * press; no cached offer or either shown flag gives false.
     */
    fun tryShowOfficialGiftDialogOnBackPressed(): Boolean {
        val gift = officialGiftProfitObj ?: return false
        if (hasShownBackPressedDialog || hasShowCreateGiftDialog) return false
        hasShownBackPressedDialog = true
        showOfficialGiftDialog(SCENE_DETAIL_GIFT_BACK, gift)
        return true
    }

    /**
     * Same rules as the back-press variant, under the create-gift scene and its own flag.
     */
    fun tryShowOfficialGiftDialogOnCreateGift() {
        val gift = officialGiftProfitObj ?: return
        if (hasShowCreateGiftDialog || hasShownBackPressedDialog) return
        hasShowCreateGiftDialog = true
        showOfficialGiftDialog(SCENE_DETAIL_GIFT_CREATE, gift)
    }

    /**
     * An invalid gift shows the failure toast even while another receive is running, because that
     * check comes before the isReceiving guard.
     */
    fun requestReceiveOfficialGift(scene: String, gift: OfficialGiftProfitObj?) {
        if (gift == null || TextUtils.isEmpty(gift.giftPreGenerateCode)) {
            ToastUtils.showLongToastResId(StringRes.gift_receive_failed)
            return
        }
        if (isReceiving) return

        // Only the search-list scene with the switch on takes the async creating and polling path;
        // every other scene receives synchronously.
        if (TextUtils.equals(SCENE_SEARCH_LIST, scene) && isAsyncEnabled()) {
            startAsyncReceive(scene, gift)
        } else {
            receiveSync(scene, gift)
        }
    }

    /**
     * hideReceiveLoading runs before the host check, so isReceiving and the loading flag are reset
     * even when the host has gone.
     */
    private fun receiveSync(scene: String, gift: OfficialGiftProfitObj) {
        isReceiving = true
        showReceiveLoading()
        OfficialGiftProfitHelper.receiveProfitGift(
            lifecycleOwner,
            gift.giftPreGenerateCode,
            object : ResultCallback {
                override fun onResult(result: BizResult<*>) {
                    hideReceiveLoading()

                    if (!callback.isHostAlive()) {
                        return
                    }

                    when (result) {
                        is BizResult.SuccessResult -> handleReceiveSuccess(scene, gift, result)
                        is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                        else -> ToastUtils.showLongToastResId(StringRes.gift_receive_failed)
                    }
                }
            }
        )
    }

    /**
     * Resets the leave flag and any stale coupon id before a new attempt, and tracks the creating
     * event before the request is made.
     */
    private fun startAsyncReceive(scene: String, gift: OfficialGiftProfitObj) {
        isReceiving = true
        leftDuringCreating = false
        pendingAsyncGiftCouponId = null
        pendingAsyncOriginGift = gift
        giftTrackProvider?.setLoading(true)
        showCreatingDialog()
        trackAsyncCreateEvent("active_weixiangke_search_lijin_creating", gift, null)

        val createStartMs = SystemClock.elapsedRealtime()
        OfficialGiftProfitHelper.receiveProfitGift(
            lifecycleOwner,
            gift.giftPreGenerateCode,
            object : ResultCallback {
                override fun onResult(result: BizResult<*>) {
                    // A dead host only clears the loading state and creating dialog; no success or
                    // fail event is tracked.
                    if (!callback.isHostAlive()) {
                        hideReceiveLoading()
                        dismissCreatingDialog()
                        return
                    }

                    when (result) {
                        is BizResult.SuccessResult -> {
                            // If the response carries no offer, the gift that was sent is used,
                            // and the cache is updated either way.
                            val realGift = (result.data as? BaseResult<*>)
                                ?.data as? OfficialGiftProfitObj
                                ?: gift
                            updateOfficialGiftProfitObj(realGift)

                            val couponId = realGift.giftId
                            // Status null or 0 counts as created at once. A nonzero status needs a
                            // giftId to poll; without one the attempt fails as no_match.
                            if (realGift.status == null || realGift.status == 0) {
                                finishAsyncSuccess(scene, realGift, createStartMs)
                            } else if (couponId.isNullOrEmpty()) {
                                finishAsyncFail(scene, realGift, FAIL_TYPE_NO_MATCH, "giftId empty", createStartMs)
                            } else {
                                startCreationPolling(scene, realGift, couponId, createStartMs)
                            }
                        }
                        is BizResult.ErrorResult -> finishAsyncFail(scene, gift, FAIL_TYPE_NO_MATCH, result.errorMsg, createStartMs)
                        else -> finishAsyncFail(scene, gift, FAIL_TYPE_NO_MATCH, null, createStartMs)
                    }
                }
            },
            true
        )
    }

    /**
     * Cancels any earlier poll so only one runs. The job lives in lifecycleScope, so it stops when
     * the owner is destroyed; each fetch runs on Dispatchers.IO and the result is handled back on
     * the scope's dispatcher.
     */
    private fun startCreationPolling(scene: String, gift: OfficialGiftProfitObj, giftCouponId: String, createStartMs: Long) {
        pendingAsyncGiftCouponId = giftCouponId
        asyncPollJob?.cancel()
        asyncPollJob = lifecycleOwner.lifecycleScope.launch {
            val deadline = createStartMs + ASYNC_POLL_TIMEOUT_MS
            while (isActive) {
                val result = withContext(Dispatchers.IO) {
                    LifeRightRepository.fetchGiftCouponDetail(giftCouponId)
                }

                val response = (result as? BizResult.SuccessResult<*>)?.data as? BaseResult<*>
                val couponInfo = response?.data as? GiftCreationResultData

                // A success without coupon info, and any ThrowableResult, fall through to the
                // deadline check and are retried like a "creating" status.
                if (result is BizResult.SuccessResult && couponInfo?.giftCouponInfo != null) {
                    val status = couponInfo?.giftCouponInfo?.status
                    if (status == QUERY_GIFT_STATUS_SUCCESS) {
                        finishAsyncSuccess(scene, gift, createStartMs)
                        return@launch
                    }
                    if (status == null || status == QUERY_GIFT_STATUS_CREATING) {
                        // 为空或 0，继续轮询
                    } else {
                        finishAsyncFail(scene, gift, FAIL_TYPE_NO_MATCH, response?.msg, createStartMs)
                        return@launch
                    }
                } else if (result is BizResult.ErrorResult) {
                    finishAsyncFail(scene, gift, FAIL_TYPE_NO_MATCH, result.errorMsg, createStartMs)
                    return@launch
                }

                // The deadline is checked only after a non-terminal response, so the last fetch
                // may finish a little after 8 s; this is the only route to a timeout failure.
                if (SystemClock.elapsedRealtime() >= deadline) {
                    finishAsyncFail(scene, gift, FAIL_TYPE_TIMEOUT, null, createStartMs)
                    return@launch
                }
                delay(ASYNC_POLL_INTERVAL_MS.toDuration(DurationUnit.MILLISECONDS))
            }
        }
    }

    /**
     * Pending state and dialogs are cleared before the host check, so nothing lingers for a dead
     * host. Unlike the sync non-search path, the offer stays cached whether or not the success
     * dialog is shown.
     */
    private fun finishAsyncSuccess(scene: String, gift: OfficialGiftProfitObj, createStartMs: Long) {
        asyncPollJob?.cancel()
        asyncPollJob = null
        pendingAsyncGiftCouponId = null
        pendingAsyncOriginGift = null
        dismissCreatingDialog()
        hideReceiveLoading()

        if (!callback.isHostAlive()) return

        val costMs = SystemClock.elapsedRealtime() - createStartMs
        val extra = JsonObject().apply {
            addProperty("createCostMs", costMs)
            addProperty("giftId", gift.giftId)
            addProperty("giftCode", gift.giftCode)
        }
        trackAsyncCreateEvent("active_weixiangke_search_lijin_create_success", gift, extra)

        callback.notifyReceiveStarted()
        if (callback.shouldSkipSuccessDialog(scene, gift)) {
            updateOfficialGiftProfitObj(gift)
        } else {
            showOfficialGiftReceiveSuccessDialog(scene, gift)
            updateOfficialGiftProfitObj(gift)
        }
    }

    /**
     * Keeps the pending coupon id and origin gift so retryAsyncPollingAfterTimeout can resume. The
     * fail event is tracked even for a dead host; only the dialog needs a live one.
     */
    internal fun finishAsyncFail(scene: String, gift: OfficialGiftProfitObj, failType: String, errorMsg: String?, createStartMs: Long) {
        asyncPollJob?.cancel()
        asyncPollJob = null
        dismissCreatingDialog()
        hideReceiveLoading()

        val finalFailType = if (leftDuringCreating) FAIL_TYPE_LEAVE else failType
        val extra = JsonObject().apply {
            addProperty("failType", finalFailType)
            addProperty("errorMsg", errorMsg ?: "")
            addProperty("createCostMs", SystemClock.elapsedRealtime() - createStartMs)
        }
        trackAsyncCreateEvent("active_weixiangke_search_lijin_create_fail", gift, extra)

        if (!callback.isHostAlive()) return
        showCreateFailDialog(scene, gift, finalFailType)
    }

    /**
     * Prefers the id from the last poll, then the gift's own giftId. With neither, it falls back
     * to a full receive of the original gift, which passes the usual guards again.
     */
    internal fun retryAsyncPollingAfterTimeout(scene: String, gift: OfficialGiftProfitObj) {
        val giftCouponId = pendingAsyncGiftCouponId?.takeIf { it.isNotEmpty() }
            ?: gift.giftId?.takeIf { it.isNotEmpty() }

        if (giftCouponId.isNullOrEmpty()) {
            // 退化为重新 receive（未拿到 giftId 时）
            requestReceiveOfficialGift(scene, pendingAsyncOriginGift ?: gift)
            return
        }

        isReceiving = true
        leftDuringCreating = false
        giftTrackProvider?.setLoading(true)
        showCreatingDialog()
        // Passing the current time gives the retry a fresh full 8 s window rather than the time
        // left from the first attempt.
        startCreationPolling(scene, gift, giftCouponId, SystemClock.elapsedRealtime())
    }

    /**
     * Prefers the offer returned by the API. With the success dialog shown, non-search scenes
     * clear the cache so later calls refetch and the tryShow methods return early, while the
     * search scene keeps it.
     */
    private fun handleReceiveSuccess(scene: String, originGift: OfficialGiftProfitObj, result: BizResult.SuccessResult<*>) {
        callback.notifyReceiveStarted()
        val giftFromResponse = (result.data as? BaseResult<*>)
            ?.data as? OfficialGiftProfitObj

        val gift = giftFromResponse ?: originGift
        if (callback.shouldSkipSuccessDialog(scene, gift)) {
            updateOfficialGiftProfitObj(gift)
            return
        }

        showOfficialGiftReceiveSuccessDialog(scene, gift)
        if (TextUtils.equals(SCENE_SEARCH_LIST, scene)) {
            updateOfficialGiftProfitObj(gift)
        } else {
            updateOfficialGiftProfitObj(null)
        }
    }

    /**
     * dismissDialogs also cancels any async creation before the offer dialog opens. Cancel and
     * close clear the cache and both flags; onUseGift clears neither.
     */
    private fun showOfficialGiftDialog(scene: String, gift: OfficialGiftProfitObj) {
        if (!callback.isHostAlive()) {
            return
        }

        dismissDialogs()

        val dialog = OfficialGiftProfitDialogFragment.newInstance(gift).apply {
            setActionListener(object : OfficialGiftProfitDialogFragment.GiftProfitActionListener {
                override fun onUseGift(data: OfficialGiftProfitObj) {
                    // When SessionUtils.isRemembered() is false, the tap neither tracks nor
                    // receives.
                    if (!SessionUtils.isRemembered()) {
                        return
                    }
                    trackOfficialGiftSceneEvent("active_weixiangke_popup_pre_click", scene, data)
                    requestReceiveOfficialGift(scene, data)
                }

                override fun onCancel() {
                    updateOfficialGiftProfitObj(null)
                    hasShownBackPressedDialog = false
                    hasShowCreateGiftDialog = false
                }

                override fun onClose() {
                    updateOfficialGiftProfitObj(null)
                    hasShownBackPressedDialog = false
                    hasShowCreateGiftDialog = false

                    trackOfficialGiftSceneEvent("active_weixiangke_popup_pre_close", scene, gift)
                }
            })
        }

        dialog.show(hostActivity)
        officialGiftDialog = dialog
        trackOfficialGiftSceneEvent("active_weixiangke_popup_pre", scene, gift)
    }

    /**
     * The listener routes onGoToShop to sharing, onViewOrders to the H5 page and onShare to the
     * goods page. onSuccessDialogClosed fires only when the dialog closes without that share tap.
     */
    private fun showOfficialGiftReceiveSuccessDialog(scene: String, gift: OfficialGiftProfitObj) {
        if (!callback.isHostAlive()) {
            return
        }

        val isSearchScene = TextUtils.equals(SCENE_SEARCH_LIST, scene)
        val dialog = OfficialGiftReceiveSuccessDialogFragment.newInstance(gift).apply {
            setActionListener(object : OfficialGiftReceiveSuccessDialogFragment.GiftReceiveActionListener {
                override fun onGoToShop() {
                    successDialogDidShare = true
                    val event = if (isSearchScene) "active_weixiangke_popup_success_share"
                    else "active_weixiangke_popup_pre_success_share"
                    trackOfficialGiftSceneEvent(event, scene, gift)
                    if (OfficialGiftProfitHelper.isGiftTypeThree(gift)) {
                        OfficialGiftProfitHelper.shareGiftProfit(hostActivity, gift)
                    } else {
                        callback.onShareGift(gift.giftId)
                    }
                }

                override fun onViewOrders() {
                    openGiftH5(gift)
                }

                override fun onShare() {
                    openGiftGoods(gift)
                }

                override fun onClosed() {
                    if (isSearchScene) {
                        trackOfficialGiftSceneEvent("active_weixiangke_popup_success_close", scene, gift)
                    }

                    // Read and reset together, so a share in one success dialog does not suppress
                    // the close callback of a later one.
                    val didShare = successDialogDidShare
                    successDialogDidShare = false

                    if (!didShare) {
                        callback.onSuccessDialogClosed(scene, gift)
                    }
                }
            })
        }

        dialog.show(hostActivity)
        officialGiftReceiveSuccessDialog = dialog
        val event = if (isSearchScene) "active_weixiangke_popup_success"
        else "active_weixiangke_popup_pre_success"
        trackOfficialGiftSceneEvent(event, scene, gift)
    }

    /**
     * Shared by every success dialog this helper opens; only onGoToShop sets it and onClosed
     * resets it.
     */
    private var successDialogDidShare = false

    /**
     * The loading flag is set on the caller's thread at once; the dialog change runs on the UI
     * thread and replaces any existing progress dialog so two never stack.
     */
    private fun showReceiveLoading() {
        giftTrackProvider?.setLoading(true)
        hostActivity.runOnUiThread {
            if (!callback.isHostAlive()) {
                return@runOnUiThread
            }
            ProgressDialogHelper.dismissDialog()
            ProgressDialogHelper.showDialog(hostActivity)
        }
    }

    /**
     * Clears isReceiving synchronously, even with no live host, so a new receive is allowed
     * straight away.
     */
    private fun hideReceiveLoading() {
        isReceiving = false
        giftTrackProvider?.setLoading(false)
        hostActivity.runOnUiThread {
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * Activity.runOnUiThread runs inline when already on the UI thread, so the nested
     * dismissCreatingDialog removes the old dialog before the new one is stored.
     */
    private fun showCreatingDialog() {
        hostActivity.runOnUiThread {
            if (!callback.isHostAlive()) return@runOnUiThread
            dismissCreatingDialog()
            val dialog = SearchGiftCreatingDialogFragment.newInstance()
            dialog.show(hostActivity)
            creatingDialog = dialog
        }
    }

    /**
     * Called off the UI thread, the reference is cleared only when the posted block runs.
     */
    private fun dismissCreatingDialog() {
        hostActivity.runOnUiThread {
            creatingDialog?.let { if (it.isShowing) it.dismissAllowingStateLoss() }
            creatingDialog = null
        }
    }

    /**
     * Only "timeout" selects the timeout variant; "no_match" and "leave" share the other one.
     * Close only drops the provider's loading flag, while retry counts the tap and resumes.
     */
    private fun showCreateFailDialog(scene: String, gift: OfficialGiftProfitObj, failType: String) {
        hostActivity.runOnUiThread {
            if (!callback.isHostAlive()) return@runOnUiThread
            createFailDialog?.let { if (it.isShowing) it.dismissAllowingStateLoss() }

            val isTimeout = TextUtils.equals(failType, FAIL_TYPE_TIMEOUT)
            val dialog = SearchGiftCreateFailDialogFragment.newInstance(isTimeout).apply {
                setActionListener(object : SearchGiftCreateFailDialogFragment.ActionListener {
                    override fun onClose() {
                        trackAsyncCreateEvent("active_weixiangke_search_lijin_fail_popup_close", gift,
                            JsonObject().apply { addProperty("failType", failType) })
                        giftTrackProvider?.setLoading(false)
                    }

                    override fun onRetry() {
                        asyncRetryCount += 1
                        trackAsyncCreateEvent("active_weixiangke_search_lijin_create_retry", gift,
                            JsonObject().apply { addProperty("retryCount", asyncRetryCount) })
                        retryAsyncPollingAfterTimeout(scene, gift)
                    }
                })
            }
            dialog.show(hostActivity)
            createFailDialog = dialog
            trackAsyncCreateEvent("active_weixiangke_search_lijin_fail_popup_expose", gift,
                JsonObject().apply { addProperty("failType", failType) })
        }
    }

    /**
     * Serializes the whole gift into "data" on every event. Only the search-list scene adds
     * keyword, category and timg, each an empty string when no provider is set.
     */
    private fun trackOfficialGiftSceneEvent(event: String, scene: String, gift: OfficialGiftProfitObj?) {
        val data = JsonObject().apply {
            addProperty("scene", mapScene(scene))
            add("data", Gson().toJsonTree(gift))
            if (TextUtils.equals(SCENE_SEARCH_LIST, scene)) {
                addProperty("content", giftTrackProvider?.getSearchKeyword().orEmpty())
                addProperty("third_category", giftTrackProvider?.getThirdCategory().orEmpty())
                addProperty("timg", giftTrackProvider?.getTimgSource().orEmpty())
            }
        }
        EventTracker.logActivityWithParam(event, data)
    }

    /**
     * Every async event uses the fixed "search" scene. Entries from extra are copied last, so they
     * overwrite base keys with the same name.
     */
    private fun trackAsyncCreateEvent(event: String, gift: OfficialGiftProfitObj?, extra: JsonObject?) {
        val data = JsonObject().apply {
            addProperty("giftAmount", gift?.giftAmount ?: "")
            addProperty("searchKeyword", giftTrackProvider?.getSearchKeyword().orEmpty())
            addProperty("userLifeRightScene", gift?.userLifeRightScene ?: "")
            addProperty("tags", "")
            extra?.entrySet()?.forEach { add(it.key, it.value) }
        }
        val payload = JsonObject().apply {
            addProperty("scene", ASYNC_TRACK_SCENE)
            add("data", data)
        }
        EventTracker.logActivityWithParam(event, payload)
    }

    /**
     * A type-three gift with a list URL routes there. Otherwise an empty goodsId falls back to the
     * H5 page, and a present one opens product detail with it as productId.
     */
    private fun openGiftGoods(gift: OfficialGiftProfitObj) {
        if (!callback.isHostAlive()) {
            return
        }
        if (OfficialGiftProfitHelper.isGiftTypeThree(gift)
            && !TextUtils.isEmpty(gift.goodsListUrl)
        ) {
            UrlRouterManager.getInstance().startRoute(hostActivity, gift.goodsListUrl)
            return
        }

        val goodsId = gift.goodsId
        if (TextUtils.isEmpty(goodsId)) {
            openGiftH5(gift)
            return
        }

        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["productId"] = goodsId
        }
        UrlRouterManager.getInstance().startRoute(hostActivity, params)
    }

    /**
     * Does nothing when the gift has no H5 URL.
     */
    private fun openGiftH5(gift: OfficialGiftProfitObj) {
        if (!callback.isHostAlive()) {
            return
        }
        val h5Url = gift.h5Url
        if (!TextUtils.isEmpty(h5Url)) {
            UrlRouterManager.getInstance().startRoute(hostActivity, h5Url)
        }
    }

    /**
     * Unknown scenes pass through unchanged and null becomes an empty string, so a tracked event
     * always has a scene value.
     */
    private fun mapScene(scene: String?) = when (scene) {
        SCENE_DETAIL_GIFT_BUBBLE -> "goods_detail_noshare"
        SCENE_DETAIL_GIFT_BACK -> "goods_detail_noshare_back_click"
        SCENE_DETAIL_GIFT_CREATE -> "goods_detail_lijin_noshare_back_click"
        SCENE_SEARCH_LIST -> "search_list_gift"
        else -> scene ?: ""
    }

    /**
     * Setting a non-null offer from outside makes requestOfficialGiftProfit skip its request and
     * enables the tryShow methods; null does the reverse.
     */
    fun updateOfficialGiftProfitObj(obj: OfficialGiftProfitObj?) {
        this.officialGiftProfitObj = obj
    }

    /**
     * isHostAlive is checked before most callbacks and dialogs, so hosts should return false once
     * their UI can no longer show fragments.
     */
    interface GiftCouponCallback {
        fun onGiftReady(scene: String, gift: OfficialGiftProfitObj)
        fun onGiftUnavailable(scene: String, reason: String)
        fun onSuccessDialogClosed(scene: String, gift: OfficialGiftProfitObj)
        fun onShareGift(giftCouponId: String?)
        fun shouldSkipSuccessDialog(scene: String, gift: OfficialGiftProfitObj): Boolean
        fun notifyReceiveStarted()
        fun isHostAlive(): Boolean
    }

    /**
     * Optional: without one, tracking uses empty strings or null. setLoading(true) marks each
     * receive start, and hideReceiveLoading and the fail dialog's close set it back to false.
     */
    interface GiftTrackProvider {
        fun getSearchKeyword(): String?
        fun getThirdCategory(): String?
        fun getTimgSource(): String?
        fun setLoading(loading: Boolean)
    }
}
