/*
 * Copies a timeline item's share text to the clipboard, first making sure the user is signed in.
 * share checks the activity and the login state, requests login when needed, and continues only if
 * login succeeded. fetchShareCode shows a progress dialog and asks the share-info API for text,
 * and every callback outcome is passed to handleShareResult. That method dismisses the dialog and
 * prefers the API's first channel text with its share code. Otherwise it falls back to the item's
 * own share text, and copyAndShare then copies the text, shows a toast and logs a tracking event.
 * If neither text is non-empty, nothing is copied or logged.
 */
package com.jalsalia.vswxk.timelines

import android.content.Context
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.utils.ShareCopyUtil
import app.config.PermissionConfig
import app.res3.SessionUtils
import share.ShareInfoV2Api

/**
 * 「先登录（未登录时）→ 拉分享码 → 复制文案到剪贴板 + 上报 + toast」整套封装。
 */
object TimelinesShareHelper {

    fun share(
        context: Context?,
        model: TimelinesItemModel?,
        sharedInnerCode: String?
    ) {
        // Login prompts, dialogs and lifecycle checks need a BaseCommonActivity, so any other
        // context, including null, silently ends the flow.
        if (context !is BaseCommonActivity) return
        val baseCommonActivity = context
        // A finishing or destroyed activity cannot host the dialog or the login screen, so nothing
        // starts.
        if (baseCommonActivity.isFinishOrDestroy) return
        if (SessionUtils.isRemembered()) {
            fetchShareCode(baseCommonActivity, model, sharedInnerCode)
        } else {
            // The callback argument is ignored and the login state is read again from the session,
            // so a cancelled login stops here. The activity is checked again because it may have
            // closed while login was shown.
            baseCommonActivity.requestLoginForCallback(true) { _ ->
                if (!SessionUtils.isRemembered()) return@requestLoginForCallback
                if (!baseCommonActivity.isFinishOrDestroy) {
                    fetchShareCode(baseCommonActivity, model, sharedInnerCode)
                }
            }
        }
    }

    private fun fetchShareCode(
        baseCommonActivity: BaseCommonActivity,
        model: TimelinesItemModel?,
        sharedInnerCode: String?
    ) {
        // These values are read before the request and captured by the callback. Each is null when
        // the model or its nested info is missing, and they are passed on as they are.
        val adCode = model?.otherContentInfo?.adCode
        val contentId = model?.shareContentInfo?.id
        val fallbackText = model?.shareContentInfo?.shareText
        // Dismissed only in handleShareResult, which every callback path below reaches.
        ProgressDialogHelper.showDialog(baseCommonActivity)
        ShareInfoV2Api.getInstance().requestShareInfoFull(
            adCode,
            contentId,
            "",
            PermissionConfig.channelTypes[5],
            "1",
            object : BaseApiCallback() {
                override fun onSuccess(dataResult: Any?, resultStatus: Int, s: String?) {
                    handleShareResult(baseCommonActivity, adCode, sharedInnerCode, contentId, fallbackText, dataResult, resultStatus)
                }

                override fun onFailed(dataResult: Any?, resultStatus: Int, s: String?) {
                    handleShareResult(baseCommonActivity, adCode, sharedInnerCode, contentId, fallbackText, dataResult, resultStatus)
                }

                override fun onNetWorkError(status: VipAPIStatus?) {
                    // Int.MAX_VALUE is not the success status 1, so a network error always takes
                    // the fallback-text path.
                    handleShareResult(baseCommonActivity, adCode, sharedInnerCode, contentId, fallbackText, null, Int.MAX_VALUE)
                }
            }
        )
    }

    /**
     * 成功且接口返回了分享文案时，用该文案和 shareCode；否则降级走 [fallbackText]。
     */
    private fun handleShareResult(
        baseCommonActivity: BaseCommonActivity,
        adCode: String?,
        sharedInnerCode: String?,
        contentId: String?,
        fallbackText: String?,
        dataResult: Any?,
        resultStatus: Int
    ) {
        // Dismissed before the lifecycle check so the dialog is closed even when the activity is
        // gone.
        ProgressDialogHelper.dismissDialog()
        if (baseCommonActivity.isFinishOrDestroy) return
        // Only status 1 with a CommonShareVo counts as success. For example, status 1 with a null
        // or empty first channel text still drops through to fallbackText.
        if (resultStatus == 1 && dataResult is CommonShareVo) {
            val text = dataResult.commonShareInfo?.shareChannels
                ?.getOrNull(0)?.shareMaterial?.shareContent?.getOrNull(0)
            if (!text.isNullOrEmpty()) {
                copyAndShare(baseCommonActivity, adCode, sharedInnerCode, contentId, text, getShareCode(dataResult))
                // Returning here keeps the fallback below from copying and tracking a second time.
                return
            }
        }
        if (!fallbackText.isNullOrEmpty()) {
            // The fallback has no share code, so the tracking event records an empty share_code.
            copyAndShare(baseCommonActivity, adCode, sharedInnerCode, contentId, fallbackText, null)
        }
    }

    private fun copyAndShare(
        baseCommonActivity: BaseCommonActivity,
        adCode: String?,
        sharedInnerCode: String?,
        contentId: String?,
        text: String,
        shareCode: String?
    ) {
        StringUtils.copyText(baseCommonActivity, text)
        ShareCopyUtil.showCopySuccessToast(
            "复制文案成功，快去分享！",
            adCode,
            null,
            DensityUtils.dpToPx(80)
        )
        trackCopyClick(sharedInnerCode, contentId, shareCode)
    }

    /**
     * Prefers the first channel's share code. If that is null or empty, it returns the middle-page
     * material's code, which may also be null.
     */
    private fun getShareCode(model: CommonShareVo): String? {
        val fromChannel = model.commonShareInfo
            ?.shareChannels
            ?.getOrNull(0)
            ?.shareMaterial
            ?.shareCode
        if (!fromChannel.isNullOrEmpty()) return fromChannel
        return model.commonShareInfo
            ?.middlePageInfo
            ?.material
            ?.shareCode
    }

    /**
     * Logs one copy-click event. sharedInnerCode and contentId are added as given, while a null
     * shareCode becomes an empty string.
     */
    private fun trackCopyClick(sharedInnerCode: String?, contentId: String?, shareCode: String?) {
        val param = JsonObject().apply {
            addProperty("content_type", sharedInnerCode)
            addProperty("content_id", contentId)
            addProperty("share_code", shareCode ?: "")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_content_copytext_click", param)
    }
}
