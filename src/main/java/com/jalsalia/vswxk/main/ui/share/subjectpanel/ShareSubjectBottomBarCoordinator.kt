/*
 * Wires the four share buttons of the subject panel's bottom bar and decides which of them are
 * visible. Every click goes through guardClick, so nothing starts while the shared dispatcher's
 * overlay is showing. Visibility follows the page's contentAndChannel list: an empty or missing
 * list allows every channel, otherwise each button checks its own content type. bind attaches the
 * listeners and registers an XhsShareManager init callback, which onDestroy clears.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.view.View
import app.res2.ResourceIds2
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiXhsGate

/**
 * 专题物料面板 —— 底部分享按钮配置协调器。
 */
class ShareSubjectBottomBarCoordinator(
    private val host: ShareSubjectPanelActivity,
    bottomBar: View,
    overlayRoot: View,
    sheetContent: ShareSubjectChannelSheetView
) {
    /**
     * Views are looked up at construction, so bottomBar must already contain these ids; a missing
     * one fails here rather than at click time.
     */
    private val btnMiniProgram: View = bottomBar.findViewById(ResourceIds2.Lz)
    private val btnPoster: View = bottomBar.findViewById(ResourceIds2.Mz)
    private val btnH5: View = bottomBar.findViewById(ResourceIds2.Kz)
    private val btnXhs: View = bottomBar.findViewById(ResourceIds2.Nz)

    /**
     * One dispatcher serves the mini program, poster and H5 helpers, and also backs guardClick,
     * hideOverlay and isOverlayShowing.
     */
    private val dispatcher = ShareSubjectChannelShareDispatcher(
        host, overlayRoot, sheetContent, bottomBar
    )

    fun bind() {
        btnMiniProgram.setOnClickListener {
            guardClick {
                ShareSubjectMiniProgramShareHelper.launch(
                    host, host.dataHelper, host.promoCopyView, dispatcher
                )
            }
        }

        btnPoster.setOnClickListener {
            guardClick {
                ShareSubjectPosterShareHelper.launch(
                    host, host.dataHelper, host.promoCopyView, host.materialView,
                    host.posterRenderHelper, dispatcher
                )
            }
        }

        btnH5.setOnClickListener {
            guardClick {
                SubjectPanelShareHelper.shareWithPromoCopy(
                    host, host.dataHelper, host.promoCopyView, dispatcher
                )
            }
        }

        btnXhs.setOnClickListener {
            guardClick {
                ShareSubjectXhsShareHelper.shareToXhs(host, host.promoCopyView, host.materialView)
            }
        }

        // The SDK can finish initializing after bind. runOnUiThread makes the visibility change on
        // the UI thread whatever thread the callback arrives on.
        XhsShareManager.setInitCallback {
            host.runOnUiThread { updateXhsButtonVisibility() }
        }
        // Evaluated once now as well, so the button reflects the current state without waiting for
        // the callback.
        updateXhsButtonVisibility()
    }

    /**
     * The mini program button needs content type 4, H5 needs 7, and the poster button plus the
     * material view need 6 through isPosterSupported. For example, a list supporting only 7 leaves
     * just H5 visible, since the Xhs button also requires 6.
     */
    fun updateShareModeVisibility() {
        val midPage = host.dataHelper.middlePageInfo()
        val contentAndChannel = midPage?.contentAndChannel
        if (contentAndChannel.isNullOrEmpty()) {
            btnMiniProgram.visibility = View.VISIBLE
            btnPoster.visibility = View.VISIBLE
            btnH5.visibility = View.VISIBLE
            host.materialView.visibility = View.VISIBLE
            updateXhsButtonVisibility()
            return
        }

        val showLeft = isPosterSupported()
        btnMiniProgram.visibility = if (ShareSubjectSharePayloadBuilder.isContentTypeSupported(
                midPage, "4"
            )
        ) View.VISIBLE else View.GONE

        btnPoster.visibility = if (showLeft) View.VISIBLE else View.GONE

        btnH5.visibility = if (ShareSubjectSharePayloadBuilder.isContentTypeSupported(
                midPage, "7"
            )
        ) View.VISIBLE else View.GONE

        host.materialView.visibility = if (showLeft) View.VISIBLE else View.GONE
        updateXhsButtonVisibility()
    }

    /**
     * Replaces the callback set in bind with null, so a later SDK init no longer touches the views
     * of a destroyed host.
     */
    fun onDestroy() {
        XhsShareManager.setInitCallback(null)
    }

    fun hideOverlay() = dispatcher.hide()

    val isOverlayShowing: Boolean get() = dispatcher.isShowing()

    /**
     * Both the gate and poster support are required. The gate registers the SDK on each call, so
     * that registration repeats on every refresh.
     */
    fun updateXhsButtonVisibility() {
        btnXhs.visibility = if (ShareAiXhsGate.isXhsShareEnabled(host) && isPosterSupported()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Uses the same empty-list rule as updateShareModeVisibility: no contentAndChannel means every
     * content type, posters included, is allowed.
     */
    private fun isPosterSupported(): Boolean {
        val midPage = host.dataHelper.middlePageInfo()
        val contentAndChannel = midPage?.contentAndChannel
        if (contentAndChannel.isNullOrEmpty()) {
            return true
        }
        return ShareSubjectSharePayloadBuilder.isContentTypeSupported(
            midPage, "6"
        )
    }

    /**
     * Clicks are dropped while the channel overlay is showing, so a second tap cannot start
     * another share on top of it.
     */
    private inline fun guardClick(block: () -> Unit) {
        if (dispatcher.isShowing()) return
        block()
    }
}
