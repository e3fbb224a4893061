/*
 * Supplies the share actions that the AI share panel activity expects and routes each share
 * request by the current mode to one of three launchers. shareMode starts as POSTER and changes
 * only through setShareMode, which must be called before a share starts for another launcher to be
 * used. The command and link text come from the activity's current share entity. Channel binding
 * and the fragment tag are delegated to ShareGoodsHelper, with this presenter passed in.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import app.share.host.ShareReadyListener
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper

class ShareAiPanelPresenter(
    private val activity: ShareGoodsAiPanelActivity,
    private val miniProgramLauncher: ShareAiMiniProgramShareLauncher,
    private val posterLauncher: ShareAiPosterShareLauncher,
    private val h5Launcher: ShareAiCopyController
) : ShareGoodsBaseActivity.ShareFragmentActions {

    private var shareMode: ShareAiPanelShareMode = ShareAiPanelShareMode.POSTER

    fun setShareMode(mode: ShareAiPanelShareMode) {
        shareMode = mode
    }

    override fun getCommand(): String {
        // Returns an empty string, not null, when the entity or its command is missing.
        return activity.mShareInfoNewEntity?.onlyCommand ?: ""
    }

    override fun getLinkUrl(): String {
        return activity.mShareInfoNewEntity?.shareInfo?.cpsUrl ?: ""
    }

    override fun getPromotion(): String {
        // The when covers every enum value, so adding a mode without a label here fails to
        // compile.
        return when (shareMode) {
            ShareAiPanelShareMode.MINI_PROGRAM -> "小程序"
            ShareAiPanelShareMode.POSTER -> "图文海报"
            ShareAiPanelShareMode.H5 -> "H5卡片"
        }
    }

    override fun createExtendEventMap(): Map<String, String> {
        return ShareAiExtendJsonBuilder.buildChannelMap(activity)
    }

    override fun startNormalShare(isShowLoading: Boolean, mShareListener: ShareReadyListener) {
        when (shareMode) {
            ShareAiPanelShareMode.MINI_PROGRAM -> miniProgramLauncher.startNormalShare(mShareListener)
            ShareAiPanelShareMode.POSTER -> posterLauncher.sharePosterIfReady(isShowLoading, mShareListener)
            ShareAiPanelShareMode.H5 -> h5Launcher.shareIfRequested(isShowLoading, mShareListener)
        }
    }

    override fun initShareChannel(mShareListener: ShareGoodsBaseActivity.ShareStartListener?) {
        ShareGoodsHelper.bindShareListener(this, mShareListener)
    }

    override fun refresh(mNewEntity: ShareInfoNewEntity?) {
        // Intentionally a no-op.
    }

    override fun getFragmentTag(): String {
        return ShareGoodsHelper.getShareContent(this)
    }

    override fun isCanShare(): Boolean {
        // Sharing is never blocked at this level.
        return  true
    }

}
