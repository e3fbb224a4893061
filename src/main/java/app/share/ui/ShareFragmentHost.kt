package app.share.ui

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel

/**
 * Host contract for share-content actions (poster retry, link copy, permission validation).
 */
interface ShareFragmentHost {
    /**
     * Both getters may return null, so check them before acting on share state.
     */
    fun getFragmentAction(): ShareActions?
    fun getCurAdpCommonShareModel(): AdpCommonShareModel?
    fun scheduleReloadShareInfoFromApiForPosterRetry()
    fun isOpenStoragePermisson(): Boolean
    fun startValidatePermission()
    fun copyRecommendText(recommendContent: String?, cpTitle: String?)
}
