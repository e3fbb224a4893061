/*
 * Connects the AI share panel's bottom bar buttons for XHS, mini program, poster and H5 to their
 * launchers, and to an overlay controller that lists share channels. Call init() first. It builds
 * the launchers and presenter, then the overlay controller, then the button listeners, and
 * registers an XHS init callback that onDestroy() clears. When share data arrives or the SVIP
 * state changes, the mini program helper is bound again and every launcher and the presenter are
 * replaced. Listeners read the fields when clicked, so they always use the newest instances.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView
import com.jalsalia.vswxk.main.ui.view.ShareCreateSmallProgramView

/**
 * Owns XHS / mini-program / poster / H5 launcher wiring for the AI panel.
 */
internal class ShareAiBottomShareCoordinator(
    private val host: ShareGoodsAiPanelActivity,
    private val materialSelectView: ShareAiMaterialSelectView,
    private val promoCopyPanel: ShareAiPromoCopyPanel,
    private val posterHelperProvider: () -> ShareAiPosterRenderHelper?,
    private val miniProgramView: ShareCreateSmallProgramView,
    private val overlayRoot: View,
    private val bottomBar: View,
) {
    /**
     * Set by rebuildLaunchers and replaced on each call; reading it before init() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var panelShareAction: ShareAiPanelPresenter
    private lateinit var overlayController: ShareAiOverlayController

    /**
     * Created once and kept across rebuilds, so each new mini program launcher shares this helper
     * and its bound state.
     */
    private val miniProgramRenderHelper = ShareAiMiniProgramRenderHelper(host, miniProgramView)
    private lateinit var posterLauncher: ShareAiPosterShareLauncher
    private lateinit var h5Launcher: ShareAiCopyController
    private lateinit var miniProgramLauncher: ShareAiMiniProgramShareLauncher
    /**
     * Stays null until bindBottomBar runs, and rebuildLaunchers does not replace it; the safe
     * calls make visibility updates before that do nothing.
     */
    private var xhsShareLauncher: ShareAiXhsShareLauncher? = null

    private fun bindBottomBar() {
        val xhsBtn = bottomBar.findViewById<TextView>(app.res2.ResourceIds2.share_xhs_btn)
        xhsShareLauncher = ShareAiXhsShareLauncher(
            host,
            promoCopyPanel,
            materialSelectView,
            posterHelperProvider,
            xhsBtn,
        )
        xhsBtn.setOnClickListener { xhsShareLauncher?.launch() }

        bottomBar.findViewById<TextView>(app.res2.ResourceIds2.share_mini_program_btn).setOnClickListener {
            // Each button sets the presenter's share mode before calling its launcher, so the
            // presenter sees the matching mode during the launch.
            panelShareAction.setShareMode(ShareAiPanelShareMode.MINI_PROGRAM)
            miniProgramLauncher.launchOneStep()
        }
        bottomBar.findViewById<TextView>(app.res2.ResourceIds2.share_poster_btn).setOnClickListener {
            panelShareAction.setShareMode(ShareAiPanelShareMode.POSTER)
            posterLauncher.showPosterOverlay(overlayController)
        }
        bottomBar.findViewById<TextView>(app.res2.ResourceIds2.share_h5_btn).setOnClickListener {
            panelShareAction.setShareMode(ShareAiPanelShareMode.H5)
            h5Launcher.showCopySuccess(overlayController)
        }
    }

    private fun rebuildLaunchers() {
        // The provider may return null, and the poster launcher keeps whatever it returns at this
        // moment until the next rebuild.
        val posterHelper = posterHelperProvider()
        posterLauncher = ShareAiPosterShareLauncher(host, posterHelper)
        h5Launcher = ShareAiCopyController(host)
        miniProgramLauncher = ShareAiMiniProgramShareLauncher(host, miniProgramRenderHelper)
        panelShareAction = ShareAiPanelPresenter(
            host,
            miniProgramLauncher,
            posterLauncher,
            h5Launcher,
        )
        // The launcher and the presenter refer to each other, so the presenter is attached only
        // after it has been built around this launcher.
        miniProgramLauncher.bindPanelAction(panelShareAction)
    }

    /**
     * Passed as a callback to the channel action; it switches to H5 mode and shows the
     * copy-success overlay for an entity built from the link URL alone.
     */
    private fun showLinkShareSheet(shareStartEntity: ShareStartEntity) {
        panelShareAction.setShareMode(ShareAiPanelShareMode.H5)
        val entity = ShareAiShareChannelHelper.createH5OverlayStartEntity(shareStartEntity.linkUrl)
        overlayController.showWithMode(ShareAiOverlayMode.COPY_SUCCESS, entity, true)
    }

    fun init() {
        rebuildLaunchers()
        val shareToGrid = overlayRoot.findViewById<FrameLayout>(app.res2.ResourceIds2.share_to_grid)
        val shareToSheet = overlayRoot.findViewById<ShareAiShareToSheet>(app.res2.ResourceIds2.share_to_sheet)
        overlayController = ShareAiOverlayController(
            host = host,
            overlayRoot = overlayRoot,
            centerSlot = shareToGrid,
            shareToSheet = shareToSheet,
            bottomBar = bottomBar,
            onChannelClickFactory = { entity, clipSkipped ->
                ShareChannelBottomView.ShareItemClickListener { shareAppInfo ->
                    ShareChannelActions.shareToChannel(
                        host,
                        ShareChannelContext.from(host),
                        panelShareAction,
                        shareAppInfo,
                        entity,
                        clipSkipped,
                        { showLinkShareSheet(entity) },
                        { overlayController.hide() },
                    )
                }
            },
        )
        // This runs after the overlay controller exists, because it creates the XHS launcher that
        // the visibility update below relies on.
        bindBottomBar()
        // The manager may call back from any thread, so the view update is posted to the UI
        // thread.
        XhsShareManager.setInitCallback {
            host.runOnUiThread { updateXhsShareButtonVisibility() }
        }
        updateXhsShareButtonVisibility()
    }

    fun onDestroy() {
        // Removes the callback so the manager no longer holds this coordinator and its activity
        // after destroy.
        XhsShareManager.setInitCallback(null)
    }

    fun onShareDataReady() {
        // When share info is still null, binding is skipped but the launchers are rebuilt anyway.
        host.mShareInfoNewEntity?.let { shareInfo ->
            miniProgramRenderHelper.ensureBound(shareInfo)
        }
        rebuildLaunchers()
        updateXhsShareButtonVisibility()
    }

    fun invalidateMiniProgramForSvipChange() {
        // This uses rebind rather than ensureBound, so the mini program view is redrawn even when
        // it was already bound.
        host.mShareInfoNewEntity?.let { shareInfo ->
            miniProgramRenderHelper.rebind(shareInfo)
        }
        rebuildLaunchers()
    }

    fun updateXhsShareButtonVisibility() {
        xhsShareLauncher?.updateButtonVisibility()
    }
}
