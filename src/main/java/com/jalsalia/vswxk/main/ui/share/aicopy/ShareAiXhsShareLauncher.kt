/*
 * Runs a share into the Xhs app from the AI share panel. launch() first makes quick checks for the
 * gate, the install and the SDK version. It then starts a coroutine on the host's lifecycle scope
 * that waits for copy text, resolves and prepares the materials, copies the text and hands the
 * media to XhsShareManager. isLaunching and the button's loading look block re-entry until
 * resetLaunchState runs on a failure path or from an SDK callback. lastLaunchPlan and
 * lastLaunchPrepared hold the current attempt so that failure reports can default to them.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.xingin.xhssharesdk.model.other.VersionCheckResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 小红书分享入口组装（SDK 环境 → 文案就绪 → 素材解析 → 素材准备 → 复制文案 → SDK 拉起）
 */
class ShareAiXhsShareLauncher(
    private val host: ShareGoodsAiPanelActivity,
    private val promoCopyPanel: ShareAiPromoCopyPanel,
    private val materialSelectView: ShareAiMaterialSelectView,
    private val posterHelperProvider: () -> ShareAiPosterRenderHelper?,
    private val xhsButton: TextView?
) {

    /**
     * Set only after every synchronous check passes and cleared only by resetLaunchState, so a
     * second tap while a flow or an SDK callback is pending returns at once.
     */
    private var isLaunching = false
    /**
     * Both fields are cleared at the start of each flow and filled as steps finish;
     * reportSdkLaunchFail uses them as defaults, so a failure before step 2 has no plan and sends
     * no report.
     */
    private var lastLaunchPlan: ShareAiXhsMaterialPlan? = null
    private var lastLaunchPrepared: ShareAiXhsMediaPreparer.PreparedMedia? = null
    /**
     * Limits the show report to once per launcher instance, however often updateButtonVisibility
     * runs.
     */
    private var xhsBtnShowReported = false

    /** 按钮显隐 + 曝光上报 */
    fun updateButtonVisibility() {
        val btn = xhsButton ?: return
        val enabled = ShareAiXhsGate.isXhsShareEnabled(host)
        btn.visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled && !xhsBtnShowReported) {
            xhsBtnShowReported = true
            ShareAiReporter.reportXhsButtonShow(host)
        }
    }

    fun launch() {
        if (isLaunching) return
        if (!ShareAiXhsGate.isXhsShareEnabled(host)) {
            return
        }
        // The install check comes before the version check, so a missing app gets its own toast
        // without a version lookup.
        if (!XhsShareManager.isXhsInstalled(host)) {
            ToastUtils.showLongToast("请先安装小红书APP")
            return
        }
        // SDK版本检查
        val versionResult: VersionCheckResult? = XhsShareManager.checkShareSupport(host)
        // A null result counts as supported, and the flow continues.
        if (versionResult != null && !versionResult.isSupportShare) {
            handleUnsupported(versionResult)
            return
        }
        // 上报点击 + 进入拉起流程
        ShareAiReporter.reportXhsButtonClick(
            activity = host,
            tab = promoCopyPanel.currentTab,
            selectedCount = materialSelectView.getSelectedList().size
        )
        // The early returns above never touch the button, so they need no reset.
        isLaunching = true
        setButtonLoading(true)
        startShareFlow()
    }

    // region 异常处理

    private fun handleUnsupported(result: VersionCheckResult) {
        // Result codes: -2 means the version is too low, -1 means the app is not installed, and
        // any other code gives a generic message. onError maps the same codes.
        when (result.checkResultCode) {
            -2 -> {
                ToastUtils.showLongToast("当前小红书版本过低，请升级后重试")
            }
            -1 -> {
                ToastUtils.showLongToast("请先安装小红书APP")
            }
            else -> {
                ToastUtils.showLongToast("当前无法分享到小红书")
            }
        }
    }

    // endregion

    // region 拉起流程

    private fun startShareFlow() {
        // Cleared so that reports in this run never fall back to the previous attempt's plan or
        // media.
        lastLaunchPlan = null
        lastLaunchPrepared = null
        // Tied to the activity's lifecycle, so destroying it cancels the flow; the
        // CancellationException branch below resets the button before it rethrows.
        host.lifecycleScope.launch {
            ProgressDialogHelper.showDialog(host)
            try {
                // 1. 等文案就绪
                if (!awaitCopyReady()) {
                    ToastUtils.showLongToast("文案生成失败，请重试")
                    // lastLaunchPlan is still null here, so no report is sent; only the toast and
                    // the reset take effect.
                    reportSdkLaunchFail("sdk_error")
                    resetLaunchState()
                    return@launch
                }

                // 2. 解析素材方案
                val plan = materialSelectView.resolveMaterialsForXhs()
                // Stored before prepare so that a null result or an exception during preparation
                // still reports with this plan.
                lastLaunchPlan = plan
                showPlanTips(plan)

                // 3. 准备素材（含海报渲染）
                val prepared = ShareAiXhsMediaPreparer.prepare(
                    host = host,
                    plan = plan,
                    posterHelper = posterHelperProvider(),
                    masterList = materialSelectView.getMasterList()
                )
                lastLaunchPrepared = prepared
                // An image note with zero prepared images fails here. A video note with a blank
                // URL passes and is caught in sharePrepared.
                if (prepared == null || (plan.noteType == ShareAiXhsNoteType.IMAGE && prepared.imageResources.isEmpty())) {
                    ToastUtils.showLongToast("素材准备失败，请重试")
                    reportSdkLaunchFail("sdk_error")
                    resetLaunchState()
                    return@launch
                }
                // A partial failure only shows a toast; the share goes on with the images that
                // were prepared.
                if (prepared.partialImageFailed) {
                    ToastUtils.showLongToast("部分图片获取失败，请手动添加")
                }
                // The dialog closes before the copy and the SDK call; finally calls dismissDialog
                // again on every exit.
                ProgressDialogHelper.dismissDialog()

                // 4. 复制文案到剪贴板
                if (!promoCopyPanel.copyRecommendContentForXhsShare(host)) {
                    ToastUtils.showLongToast("文案复制失败，请重试")
                    reportSdkLaunchFail("sdk_error")
                    resetLaunchState()
                    return@launch
                }

                // 5. 记录原点实体
                val originEntity = ShareAiXhsShareHelper.createShareStartEntity(host, promoCopyPanel.currentTab)
                ShareAiXhsShareHelper.saveOriginEntity(originEntity)

                // 6. 拉起 SDK
                val launched = sharePrepared(plan, prepared)
                if (!launched) {
                    // sharePrepared 内部已 toast，补上 launch fail 上报 + 复位
                    reportSdkLaunchFail("sdk_error")
                    resetLaunchState()
                }
            } catch (t: Exception) {
                // Cancellation is rethrown so the coroutine ends as cancelled, with no failure
                // toast or report. The reset runs first so the button does not stay in loading.
                if (t is CancellationException) {
                    resetLaunchState()
                    throw t
                }
                ToastUtils.showLongToast("分享失败，请重试")
                reportSdkLaunchFail("sdk_error")
                resetLaunchState()
            } finally {
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    private fun showPlanTips(plan: ShareAiXhsMaterialPlan) {
        if (plan.mixedVideoIgnored) {
            ToastUtils.showLongToast("已优先分享图片，视频请手动添加")
        }
        if (plan.imageTruncated) {
            ToastUtils.showLongToast("已为您选择前 18 张图片")
        }
        if (plan.videoTruncated) {
            ToastUtils.showLongToast("已为您选择第一个视频")
        }
    }

    /** 把准备好的素材实际交给 SDK；返回是否已拉起成功（未拉起则调用方需复位 loading） */
    private fun sharePrepared(
        plan: ShareAiXhsMaterialPlan,
        prepared: ShareAiXhsMediaPreparer.PreparedMedia
    ): Boolean {
        // true means the SDK call was issued, not that the share finished.
        return when (plan.noteType) {
            ShareAiXhsNoteType.IMAGE -> {
                XhsShareManager.shareImages(host, prepared.imageResources, createCallback(plan, prepared))
                true
            }
            ShareAiXhsNoteType.VIDEO -> {
                val url = prepared.videoUrl
                // Here false follows only the toast; the caller sends the report and resets.
                if (url.isNullOrBlank()) {
                    ToastUtils.showLongToast("视频地址为空，请重试")
                    false
                } else {
                    XhsShareManager.shareVideo(host, url, prepared.coverUrl, createCallback(plan, prepared))
                    true
                }
            }
        }
    }

    /**
     * Each callback captures this run's plan and prepared media, so its reports do not depend on
     * the lastLaunch fields.
     */
    private fun createCallback(
        plan: ShareAiXhsMaterialPlan,
        prepared: ShareAiXhsMediaPreparer.PreparedMedia
    ) = object : XhsShareManager.ShareCallback {
        override fun onSuccess(sessionId: String) {
            // 拉起成功（不是分享完成）
            resetLaunchState()
            reportSdkLaunchSuccess(plan, prepared)
            ShareAiXhsShareHelper.onShareSucceeded(host, promoCopyPanel.currentTab, sessionId)
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            resetLaunchState()
            // Maps errors to report reasons: -1 gives not_installed, -2 gives version_low and any
            // other code gives sdk_error.
            when (errorCode) {
                -1 -> {
                    ToastUtils.showLongToast("请先安装小红书APP")
                    reportSdkLaunchFail("not_installed", plan, prepared)
                }
                -2 -> {
                    ToastUtils.showLongToast("当前小红书版本过低，请升级后重试")
                    reportSdkLaunchFail("version_low", plan, prepared)
                }
                else -> {
                    ToastUtils.showLongToast("分享失败，请重试")
                    reportSdkLaunchFail("sdk_error", plan, prepared)
                }
            }
        }

        // A timeout is reported with its own reason, timeout.
        override fun onTimeout() {
            resetLaunchState()
            ToastUtils.showLongToast("跳转小红书超时，请重试")
            reportSdkLaunchFail("timeout", plan, prepared)
        }
    }

    // endregion

    // region 辅助

    /** 等待 ShareAiPromoCopyPanel 的文案就绪信号 */
    private suspend fun awaitCopyReady(): Boolean =
        suspendCancellableCoroutine { cont ->
            promoCopyPanel.awaitReadyForXhsShare(
                onReady = { if (cont.isActive) cont.resume(true) },
                onFailed = { if (cont.isActive) cont.resume(false) }
            )
        }

    /** 统一复位：isLaunching + loading */
    private fun resetLaunchState() {
        // Each exit of a started flow needs this call, or the button stays disabled and later taps
        // are ignored.
        isLaunching = false
        setButtonLoading(false)
    }

    private fun reportSdkLaunchSuccess(
        plan: ShareAiXhsMaterialPlan,
        prepared: ShareAiXhsMediaPreparer.PreparedMedia?
    ) {
        // Unlike the failure report, this one needs a plan, so it is always sent.
        ShareAiReporter.reportXhsLaunch(
            activity = host,
            tab = promoCopyPanel.currentTab,
            success = true,
            imageCount = resolveImageCount(plan, prepared),
            imageMode = resolveImageMode(plan)
        )
    }

    private fun reportSdkLaunchFail(
        failReason: String,
        plan: ShareAiXhsMaterialPlan? = lastLaunchPlan,
        prepared: ShareAiXhsMediaPreparer.PreparedMedia? = lastLaunchPrepared
    ) {
        // Without a plan nothing is sent, so a failure while waiting for copy is never reported.
        val p = plan ?: return
        ShareAiReporter.reportXhsLaunch(
            activity = host,
            tab = promoCopyPanel.currentTab,
            success = false,
            imageCount = resolveImageCount(p, prepared),
            imageMode = resolveImageMode(p),
            failReason = failReason
        )
    }

    private fun resolveImageCount(
        plan: ShareAiXhsMaterialPlan,
        prepared: ShareAiXhsMediaPreparer.PreparedMedia?
    ): Int = when (plan.noteType) {
        // Prefers the prepared count and falls back to the plan's items only when prepared is
        // null. For example, 5 planned items with 3 prepared images report 3; with prepared null
        // they report 5.
        ShareAiXhsNoteType.IMAGE -> prepared?.imageResources?.size ?: plan.items.size
        // A video counts as 1 only with a non-blank URL, so a blank-URL failure reports 0.
        ShareAiXhsNoteType.VIDEO -> if (prepared?.videoUrl.isNullOrBlank()) 0 else 1
    }

    private fun resolveImageMode(plan: ShareAiXhsMaterialPlan): String = when (plan.noteType) {
        ShareAiXhsNoteType.IMAGE -> "image"
        ShareAiXhsNoteType.VIDEO -> "video"
    }

    private fun setButtonLoading(isLoading: Boolean) {
        xhsButton?.let {
            // Loading disables taps, dims the button to half alpha and swaps the label; passing
            // false restores the default label.
            it.isEnabled = !isLoading
            it.alpha = if (isLoading) 0.5f else 1.0f
            it.text = if (isLoading) "分享中..." else "小红书"
        }
    }

    // endregion
}
