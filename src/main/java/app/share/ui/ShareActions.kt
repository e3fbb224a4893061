/*
 * Reads the current share URL, command text and share data. Refreshes share content from a
 * middle-page model and request param, then starts sharing or copying.
 */
package app.share.ui

import app.share.host.ShareReadyListener
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

/**
 * Refresh and share actions
 */
interface ShareActions {
    fun getShareUrl(): String?
    fun getOnlyCommand(): String?
    fun getCurCommonShareVo(): CommonShareVo
    fun startShare(shareReadyListener: ShareReadyListener?)
    fun refresh(middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel?, shareInfoV2Param: ShareInfoV2Param?)
    fun toCopyLink()
    fun toCopyCommand()
}
