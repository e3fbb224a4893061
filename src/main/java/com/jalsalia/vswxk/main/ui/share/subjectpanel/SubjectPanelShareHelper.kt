/*
 * Copies the promo preview text to the clipboard, then builds a share payload and hands it to the
 * channel dispatcher. The data helper supplies the middle page info and the V2 parameters, and the
 * promo view supplies the text and the link. The payload builder turns these into a share VO and
 * the tracking object. The dispatcher then opens its overlay in copy-success mode. Without middle
 * page info the method returns silently; if the builder returns null, a toast is shown instead.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.StringUtils

object SubjectPanelShareHelper {

    fun shareWithPromoCopy(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        dispatcher: ShareSubjectChannelShareDispatcher
    ) {
        val middlePageInfo = dataHelper.middlePageInfo() ?: return
        val v2Param = dataHelper.shareInfoV2Param
        val copyText = promoCopyView.currentPreviewText()
        // The clipboard copy happens before the payload is built, so the text stays copied even
        // when the build fails and only the toast appears.
        StringUtils.copyText(host, copyText)
        val shareUrl = promoCopyView.currentLink()
        val shareVo = ShareSubjectSharePayloadBuilder.buildShareVo(
            middlePageInfo,
            "7",
            "",
            "",
            shareUrl,
            dataHelper.adpCommonShareModel?.couponList
        ) ?: run {
            ToastUtils.showLongToast("暂无可用分享渠道")
            return
        }
        shareVo._copyText = copyText
        val extraParams = mutableMapOf<String, String>("promotion_type" to "H5卡片")
        var shareCode: String? = null
        val material = middlePageInfo.material
        if (material != null) {
            shareCode = material.shareCode
        }
        // `promotion_type` is always sent; `share_code` is added only when both the material and
        // its code are non-null.
        if (shareCode != null) {
            extraParams["share_code"] = shareCode
        }
        val extendEventObject = ShareSubjectSharePayloadBuilder.buildExtendEventObject(v2Param, extraParams)
        // A missing local origin id is passed as an empty string.
        dispatcher.dispatch(
            shareVo = shareVo,
            originId = v2Param?.localOriginId ?: "",
            shareStyle = 5,
            extendEventObject = extendEventObject,
            isEnableDownload = false,
            needCheckPermission = false,
            downloadImgPathList = null,
            mode = ShareSubjectOverlayMode.COPY_SUCCESS
        )
    }
}
