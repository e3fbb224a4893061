/*
 * Copies a timelines item's share text plus a freshly fetched promotion link to the clipboard.
 * copyTimelinesItem requires a live BaseCommonActivity and a logged-in session, asking for login
 * first when needed, then hands off to doCopy. doCopy checks the item's text and first target
 * fields, shows a progress dialog and requests share info in the activity's lifecycleScope. On
 * success it copies "shareText\ncpsUrl", shows a toast and reports the click through reportCopy.
 * Missing data and request failures end in a toast.
 */
package com.jalsalia.vswxk.timelines

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import app.res3.SessionUtils
import app.evtatro.GoodsShareInfo
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.ui.screenshotshare.repository.GoodsScreenshotShareRepository
import com.jalsalia.vswxk.utils.ShareCopyUtil
import kotlinx.coroutines.launch

/**
 * 热销商品文案复制。
 */
object TimelinesHotGoodsCopyHelper {

    /**
     * 上报 active_weixiangke_wxq_content_copytext_click
     */
    private fun reportCopy(contentType: String?, contentId: String?) {
        // Gson adds a null contentType or contentId as a JSON null property rather than omitting
        // it.
        val jsonObject = JsonObject()
        jsonObject.addProperty("content_type", contentType)
        jsonObject.addProperty("content_id", contentId)

        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_content_copytext_click",
            jsonObject
        )
    }

    /**
     * 复制朋友圈 item：
     *  1) 生成分享信息 -> 拿 cps_url
     *  2) 复制 shareText + "\n" + cps_url
     */
    fun copyTimelinesItem(
        context: Context?,
        model: TimelinesItemModel?,
        contentType: String?
    ) {
        // A null or non-activity context returns silently, because the login request and
        // lifecycleScope both need a BaseCommonActivity.
        val activity = context as? BaseCommonActivity ?: return
        if (activity.isFinishOrDestroy) return

        if (SessionUtils.isRemembered()) {
            doCopy(activity, model, contentType)
        } else {
            // 登录成功后再复制
            activity.requestLoginForCallback(true) {
                // Both conditions are checked again inside the callback, so nothing is copied if
                // login did not succeed or the activity ended meanwhile.
                if (SessionUtils.isRemembered() && !activity.isFinishOrDestroy) {
                    doCopy(activity, model, contentType)
                }
            }
        }
    }

    /**
     * 执行复制操作
     */
    private fun doCopy(
        activity: BaseCommonActivity,
        model: TimelinesItemModel?,
        contentType: String?
    ) {
        val shareText = model?.shareContentInfo?.shareText
        // An empty or missing share text stops here, before any request is made or dialog shown.
        if (shareText.isNullOrEmpty()) {
            ToastUtils.showLongToast("暂无话术可复制")
            return
        }

        // Only the first target material item is used; an empty or null list yields null here and
        // leads to the missing-info toast below.
        val firstTarget = model?.targetMaterialItems?.getOrNull(0)
        val targetId = firstTarget?.targetId
        val detailUrl = firstTarget?.detailUrlApp
        val adCode = model?.otherContentInfo?.adCode

        if (targetId.isNullOrEmpty() || detailUrl.isNullOrEmpty() || adCode.isNullOrEmpty()) {
            ToastUtils.showLongToast("商品信息缺失，暂无法复制")
            return
        }

        // The dialog is shown before launching and dismissed on every path once the request
        // returns, including when the activity has already finished.
        ProgressDialogHelper.showDialog(activity)
        activity.lifecycleScope.launch {
            val defaultMsg = "获取抢购链接失败"
            var result = GoodsScreenshotShareRepository.generateShareInfo(
                GoodsShareInfo(targetId, adCode, detailUrl)
            )
            // 页面已关闭时移除loading
            if (activity.isFinishOrDestroy) {
                ProgressDialogHelper.dismissDialog()
                return@launch
            }

            ProgressDialogHelper.dismissDialog()

            when (result) {
                is BizResult.SuccessResult -> {
                    // A success without a usable cpsUrl is treated as a failure: a non-blank
                    // successMsg is shown, otherwise defaultMsg.
                    val cpsUrl = result.data?.data?.cpsUrl
                    if (cpsUrl.isNullOrBlank()) {
                        val errMsg = result.successMsg?.takeIf { it.isNotBlank() } ?: defaultMsg
                        ToastUtils.showLongToast(errMsg)
                        return@launch
                    }

                    // For example, shareText "Hot deal" and cpsUrl "u" give "Hot deal", a line
                    // break, then "u".
                    val finalCopy = "$shareText\n$cpsUrl"
                    //复制
                    StringUtils.copyText(activity,finalCopy)
                    ShareCopyUtil.showCopySuccessToast("复制文案成功，快去分享！", adCode, targetId, DensityUtils.dp(80))
                    //埋点
                    reportCopy(contentType, model?.shareContentInfo?.id)
                }

                is BizResult.ErrorResult -> {
                    // A blank errorMsg falls back to defaultMsg.
                    val errMsg = result.errorMsg.takeIf { it.isNotBlank() } ?: defaultMsg
                    ToastUtils.showLongToast(errMsg)
                }

                is BizResult.ThrowableResult -> {
                    // A thrown request failure shows the generic network error toast instead of
                    // any message.
                    ToastUtils.showNetworkError()
                }
            }
        }
    }
}
