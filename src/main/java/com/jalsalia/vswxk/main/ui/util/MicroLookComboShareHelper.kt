/*
 * Requests a share text for a whole outfit and copies the returned text to the clipboard, sending
 * the user to login first when needed. share checks for a remembered session; without one, it
 * stores its arguments in the pending fields, registers loginReceiver for three login or register
 * actions and opens login, and the receiver later replays them once through shareInternal with
 * fromRetry true. shareInternal builds the parameter map with buildParams, calls the repository on
 * the IO dispatcher and shows toasts on the main dispatcher. A login-type error on a first attempt
 * re-enters the same pending path.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.gson.GsonHolder
import app.netresult.BizResult
import app.res3.SessionUtils
import app.session.SessionActions
import broadcast.LocalBroadcastHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.LookDressDetailVo
import com.jalsalia.vswxk.main.model.entity.LookDressVo
import com.jalsalia.vswxk.main.model.entity.LookShareDetail
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MicroLookComboShareHelper {

    /**
     * getScope recreates this job once it is cancelled and wraps it in a new scope on each call,
     * so every launched share job has this parent and one failing child does not cancel the
     * others.
     */
    private var scopeJob: Job? = null
    private fun getScope(): CoroutineScope {
        if (scopeJob == null || scopeJob!!.isCancelled) scopeJob = SupervisorJob()
        // Main.immediate runs the launch body at once when already on the main thread, so the
        // dialog, toast and clipboard calls stay on the UI thread.
        return CoroutineScope(scopeJob!! + Dispatchers.Main.immediate)
    }

    // ========== 登录重试 ==========
    private var pendingRetry = false
    /**
     * These hold the share arguments waiting for login and are read only by loginReceiver; each
     * new parked share overwrites them, so only the latest one is retried.
     */
    private var pendingGoods: GoodsDetailModel? = null
    private var pendingLook: LookDressVo? = null
    private var pendingValidDetails: List<LookDressDetailVo>? = null
    /**
     * The context is held weakly; if it is cleared before login finishes, the receiver returns and
     * no retry happens.
     */
    private var pendingContextRef: WeakReference<Context>? = null
    /**
     * Set before launch and cleared in finally, so a share started while another is in flight is
     * dropped without any message.
     */
    private var requesting = false

    /**
     * Makes register and unregister idempotent so the receiver is never registered twice.
     */
    private var receiverRegistered = false

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            if (action != SessionActions.ACTION_LOGIN_SUCCESS
                && action != SessionActions.ACTION_OTHER_LOGIN_SUCCESS
                && action != SessionActions.ACTION_REGISTER_SUCCESS
            ) return
            // Ignores login broadcasts unless a share is waiting, for example a login started from
            // another screen.
            if (!pendingRetry) return

            val ctx = pendingContextRef?.get() ?: return
            val goods = pendingGoods ?: return
            val look = pendingLook ?: return
            val validDetails = pendingValidDetails ?: return

            // The flag is cleared and the receiver unregistered before retrying, so a second login
            // broadcast cannot replay the same share; fromRetry true stops another login round if
            // the retry also fails with a login error.
            pendingRetry = false
            unregisterReceiver()
            shareInternal(ctx, goods, look, validDetails, true)
        }
    }

    /**
     * Only these four codes send the user to login; any other error code only shows its toast.
     */
    private fun isLoginError(code: Int): Boolean {
        return code == 10001 || code == 401 || code == -100 || code == 5
    }

    private fun registerReceiver() {
        if (receiverRegistered) return
        LocalBroadcastHelper.registerActions(
            loginReceiver,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS
        )
        receiverRegistered = true
    }

    private fun unregisterReceiver() {
        if (!receiverRegistered) return
        LocalBroadcastHelper.unregisterReceiver(loginReceiver)
        receiverRegistered = false
    }

    /**
     * 整套分享入口。需要登录态，内部自动处理未登录时的登录跳转与登录后重试。
     *
     * @param context 用于 Loading、复制文案与登录跳转
     * @param goods 当前主商品（含 adCode、mainGoodsShareDesc）
     * @param lookDress 这套搭配（含 lookType/lookId/shareDesc）
     * @param validDetails 参与分享的子商品列表，可为空
     */
    fun share(
        context: Context,
        goods: GoodsDetailModel,
        lookDress: LookDressVo,
        validDetails: List<LookDressDetailVo>
    ) {
        // Without a remembered session nothing is requested; the share is parked and resumed by
        // loginReceiver after login or registration.
        if (!SessionUtils.isRemembered()) {
            pendingRetry = true
            pendingContextRef = WeakReference(context.applicationContext)
            pendingGoods = goods
            pendingLook = lookDress
            pendingValidDetails = validDetails
            registerReceiver()
            LoginController.getInstance().startLoginActivity(context, false)
            return
        }
        shareInternal(context, goods, lookDress, validDetails, false)
    }

    private fun shareInternal(
        context: Context,
        goods: GoodsDetailModel,
        lookDress: LookDressVo,
        validDetails: List<LookDressDetailVo>,
        fromRetry: Boolean
    ) {
        if (requesting) return
        requesting = true
        // On a retry this context is the application context taken from pendingContextRef.
        ProgressDialogHelper.showDialog(context)

        val paramMap = buildParams(goods, lookDress, validDetails)

        getScope().launch {
            try {
                // Only the repository call runs on IO; the result is handled back on the main
                // dispatcher.
                when (val result = withContext(Dispatchers.IO) {
                    GoodsDetailRepository.lookComboShare(paramMap)
                }) {
                    is BizResult.SuccessResult -> {
                        val baseResult = result.data
                        val content = baseResult?.data
                        // A null or empty body counts as failure, and the server's success
                        // message, if present, is shown in place of the generic text.
                        if (content.isNullOrEmpty()) {
                            ToastUtils.showLongToast(result.successMsg ?: "分享失败")
                        } else {
                            ScreenUtils.copyToClipboard(context, content)
                            ToastUtils.showLongToast("整套分享文案已复制到剪切板")
                        }
                    }
                    is BizResult.ErrorResult -> {
                        ToastUtils.showLongToast(result.errorMsg.ifEmpty { "分享失败" })
                        // Only a first attempt parks the share again; a failure during a retry
                        // just shows the toast.
                        if (!fromRetry && isLoginError(result.errorCode)) {
                            pendingRetry = true
                            pendingContextRef = WeakReference(context.applicationContext)
                            pendingGoods = goods
                            pendingLook = lookDress
                            pendingValidDetails = validDetails
                            registerReceiver()
                            LoginController.getInstance().startLoginActivity(context, false)
                        }
                    }
                    is BizResult.ThrowableResult -> {
                        ToastUtils.showLongToast("分享失败")
                    }
                }
            } finally {
                // Runs after success, error, exception or cancellation, so the flag and the dialog
                // are reset in every case.
                requesting = false
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    private fun buildParams(
        goods: GoodsDetailModel,
        lookDress: LookDressVo,
        validDetails: List<LookDressDetailVo>
    ): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        // A missing goodsId is sent as an empty string, while the other optional fields are left
        // out when null or empty.
        map["goodsId"] = goods.goodsId ?: ""
        // adCode 优先用 LookDressVo 上的，fallback 商品上的
        val adCode = lookDress.adCode?.takeIf { it.isNotEmpty() } ?: goods.adCode
        if (!adCode.isNullOrEmpty()) map["adCode"] = adCode
        lookDress.lookType?.let { map["lookType"] = it.toString() }
        lookDress.lookId?.takeIf { it.isNotEmpty() }?.let { map["lookId"] = it }
        lookDress.shareDesc?.takeIf { it.isNotEmpty() }?.let { map["shareDesc"] = it }
        goods.mainGoodsShareDesc?.takeIf { it.isNotEmpty() }?.let { map["mainGoodsShareDesc"] = it }
        // Each detail becomes a goodsId and shareDesc pair in a JSON array; an empty list still
        // sends "[]".
        val lookShareList = validDetails.map { LookShareDetail(it.goodsId, it.shareDesc) }
        map["lookShareJson"] = GsonHolder.getGson().toJson(lookShareList)
        return map
    }
}
