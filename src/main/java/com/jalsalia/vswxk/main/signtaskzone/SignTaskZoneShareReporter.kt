/*
 * Saves the ad code of a clicked share and, once the store's listener reports a login, sends a
 * type-2 sub-task report with it. A successful report triggers the task-zone reload broadcast and
 * clears the saved code; failures show a toast and keep the code for a later login.
 */
package com.jalsalia.vswxk.main.signtaskzone

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import app.res2.StringRes
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.purchase.shareagent.utils.ShareAdCodeStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 签到任务分享上报
 * - 分享时保存广告位
 * - 登录后上报子任务进度（类型 2）
 */
object SignTaskZoneShareReporter {
    private val registered = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed report from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun ensureRegistered() {
        // compareAndSet lets only the first caller install the listener, even across threads.
        if (!registered.compareAndSet(false, true)) return
        ShareAdCodeStore.setListener { isLogin -> onLoginChanged(isLogin) }
    }

    @JvmStatic
    fun reportShare(isShareClick: Boolean, adCodeEnabled: String?) {
        ensureRegistered()
        if (!isShareClick) return
        // A null or empty code leaves any earlier saved code in place.
        if (adCodeEnabled.isNullOrEmpty()) return
        ShareAdCodeStore.saveAdCode(adCodeEnabled)
    }

    private fun onLoginChanged(isLogin: Boolean) {
        if (!isLogin) return
        val code = ShareAdCodeStore.getAdCode()
        if (code.isNullOrEmpty()) return
        scope.launch {
            when (val result = (SubTaskProgressRepository.INSTANCE.reportSubTaskProgress(2, code) as BizResult<BaseResult<*>>)) {
                is BizResult.SuccessResult -> {
                    SignTaskZoneReloader.sendReloadBroadcast()
                    ShareAdCodeStore.clearAdCode()
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    ToastUtils.showLongToastResId(StringRes.netWorkErr)
                }
            }
        }
    }
}
