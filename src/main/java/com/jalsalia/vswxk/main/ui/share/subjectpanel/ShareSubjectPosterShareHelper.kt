/*
 * Drives poster sharing from a panel tap to a channel dispatch. launch picks the selected material
 * item and then shares at once, retries a failed render, or tells the user to wait. proceedShare
 * waits on the render helper for the QR code and snapshot, and writes the bitmap to disk only when
 * no path came back. dispatchPosterShare builds the share payload and analytics map and hands both
 * to the channel dispatcher. The object holds no state, and its collaborators arrive as
 * parameters, so separate calls do not affect each other.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.graphics.Bitmap
import android.text.TextUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.StringUtils

/**
 * 海报分享的完整链路.
 *
 * 入口:
 *   - [launch]: 分享当前选中的海报. 选中 item 海报渲染失败时触发兜底 retry.
 *
 * 流程:
 *   1. 选中 item 的 bitmap == null:
 *      a. 没有可选 item -> Toast"暂无可分享的海报"
 *      b. isRenderFailed -> retry, 失败则 Toast"海报加载失败，请稍后重试"
 *      c. 否则 (loading) -> Toast"正在生成海报中，请稍后重试"
 *      d. retry 成功后立即衔接第 2 步
 *   2. 有 bitmap 或 retry 成功:
 *      a. awaitQrcodeAndSnapshot(position) -> 拿到 bitmap/path
 *      b. path 非空 -> 直接 dispatch
 *      c. 否则 ShareImageUtils.saveBitmapAsync 保存图片 (带 ProgressDialog),
 *         成功 -> dispatch, 失败 -> Toast"图片保存失败"
 *   3. dispatch 时从文案 sheet 当前预览拿到 _copyText; 扩展字段带上 style/share_code.
 *
 * 所有 Activity/视图依赖以参数注入, 不持有 host 自身状态.
 */
object ShareSubjectPosterShareHelper {

    /** 组装海报分享数据并分发到分享渠道. */
    private fun dispatchPosterShare(
        activity: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        renderHelper: ShareSubjectPosterRenderHelper,
        dispatcher: ShareSubjectChannelShareDispatcher,
        model: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        path: String?,
        position: Int,
        bitmap: Bitmap?,
    ) {
        val apiData = dataHelper.shareInfoV2Param
        // A null result from buildShareVo means there is no usable share target, so the user sees
        // a toast and nothing is dispatched.
        val vo = ShareSubjectSharePayloadBuilder.buildShareVo(
            model,
            channelType = "6",
            localShareImage = path,
            localRoutineImg = "",
            linkUrlOverride = null,
            outerCouponList = dataHelper.adpCommonShareModel?.couponList,
        ) ?: run {
            ToastUtils.showToast("暂无可用分享渠道")
            return
        }
        // 从文案 sheet 已经展示的预览文案取
        vo._copyText = promoCopyView.currentPreviewText()

        // activityId falls back to an empty string when shareInfoV2Param is null, and style and
        // share_code are added only when their sources are non-null, because the map type forbids
        // null values.
        val extendMap = mutableMapOf<String, String>(
            "promotion_type" to "图文海报",
            "activityId" to (apiData?.shareId ?: ""),
        )
        renderHelper.getPosterTypeCp(position)?.let { extendMap["style"] = it }
        model.material?.shareCode?.let { extendMap["share_code"] = it }
        val extendEventObject = ShareSubjectSharePayloadBuilder.buildExtendEventObject(apiData, extendMap)

        // onReadyExtra copies the same preview text that was set on vo to the clipboard.
        // downloadImgPathList holds a single entry built from path.
        dispatcher.dispatch(
            shareVo = vo,
            originId = apiData?.localOriginId ?: "",
            shareStyle = 1,
            extendEventObject = extendEventObject,
            isEnableDownload = true,
            needCheckPermission = true,
            downloadImgPathList = arrayListOf(path ?: ""),
            mode = ShareSubjectOverlayMode.POSTER_PREVIEW,
            posterPreviewBitmap = bitmap,
            onReadyExtra = { StringUtils.copyText(activity, vo._copyText ?: "") },
        )
    }

    /** 拿到 bitmap 后的下半段: 等 qrcode -> 落盘 (如需) -> dispatch. */
    private fun proceedShare(
        activity: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        renderHelper: ShareSubjectPosterRenderHelper,
        dispatcher: ShareSubjectChannelShareDispatcher,
        model: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        position: Int,
    ) {
        // The callback stops early, with no toast, when no bitmap was produced or the activity is
        // finishing or destroyed, so no share starts against a window that is going away.
        renderHelper.awaitQrcodeAndSnapshot(position) { bitmap, path ->
            if (bitmap == null || activity.isFinishing || activity.isDestroyed) return@awaitQrcodeAndSnapshot
            if (!TextUtils.isEmpty(path)) {
                // 已有图片路径, 跳过本地保存
                dispatchPosterShare(
                    activity, dataHelper, promoCopyView, renderHelper, dispatcher,
                    model, path, position, bitmap,
                )
            } else {
                // The progress dialog covers only the asynchronous save. It is dismissed first in
                // the callback, before either the failure toast or the dispatch runs.
                ProgressDialogHelper.showDialog(activity)
                ShareImageUtils.saveBitmapAsync(bitmap) { savedPath ->
                    ProgressDialogHelper.dismissDialog()
                    if (TextUtils.isEmpty(savedPath)) {
                        ToastUtils.showToast("图片保存失败")
                    } else {
                        dispatchPosterShare(
                            activity, dataHelper, promoCopyView, renderHelper, dispatcher,
                            model, savedPath, position, bitmap,
                        )
                    }
                    null
                }
            }
        }
    }

    /** 触发当前选中 item 的海报分享. 处理 null/failed/loading 兜底. */
    fun launch(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        materialView: ShareSubjectMaterialSelectView,
        renderHelper: ShareSubjectPosterRenderHelper,
        dispatcher: ShareSubjectChannelShareDispatcher,
    ) {
        // Without middle-page info the tap is ignored silently, before any item is looked up.
        val model = dataHelper.middlePageInfo() ?: return
        val selectedItem = materialView.getFirstSelectedOrFirstItem()
        // A null item ends the flow here, so the later branches can rely on a non-null item.
        if (selectedItem == null) {
            ToastUtils.showToast("暂无可分享的海报")
            return
        }
        // A ready bitmap goes straight on. Only the position is passed, and proceedShare gets the
        // snapshot back from renderHelper by that position.
        if (selectedItem.bitmap != null) {
            proceedShare(host, dataHelper, promoCopyView, renderHelper, dispatcher, model, selectedItem.position)
            return
        }
        if (selectedItem.renderFailed) {
            // The retry runs asynchronously and launch returns at once. On success, the material
            // list is told the poster is ready before proceedShare is entered with the retried
            // item's position.
            renderHelper.retryRender(selectedItem.position) { isSuccess, retriedItem ->
                val retriedBitmap = retriedItem?.bitmap
                // The success flag alone is not enough: a missing item or a missing bitmap also
                // counts as a failure.
                if (!isSuccess || retriedBitmap == null || retriedItem == null) {
                    ToastUtils.showToast("海报加载失败，请稍后重试")
                    return@retryRender
                }
                // 通知素材列表该 item 的海报已就绪
                materialView.onPosterReady(retriedItem)
                proceedShare(host, dataHelper, promoCopyView, renderHelper, dispatcher, model, retriedItem.position)
            }
            return
        }
        // 为 null 但未失败 -> 海报仍在生成中
        ToastUtils.showToast("正在生成海报中，请稍后重试")
    }
}
