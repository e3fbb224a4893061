/*
 * Custom layout for one AI promotion-copy tab. The host binds it with bindTab, then drives it
 * through showGenerating, appendStreamingText, updateDisplay or restoreFromCache, and showFailed,
 * showInterrupted or resetToIdle. streamingBody mirrors the body text and is read before the edit
 * field whenever copy text is built, so each state change rewrites it. Clicks go back to the host
 * through the callbacks stored by bindTab, tagged with the tabType current at click time. The copy
 * buttons build text from the selector's checked options, the command shown in linkEdit or
 * commandTextProvider, and the URL from linkUrlProvider, then hand it to the host activity.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity

/**
 * AI 推广文案 Tab 视图：展示正文、口令与链接，并提供复制按钮
 */
class ShareAiPromoStyleTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val bodyEdit: EditText
    private val linkDivider: View
    /**
     * Despite its name, this holds the command text set by renderDisplayParts, and its content is
     * read back as the command when copying.
     */
    private val linkEdit: TextView
    private val btnRefresh: TextView
    private val linkToggleRow: LinearLayout
    private val btnLinkToggle: TextView
    private val ivLinkTips: android.widget.ImageView
    private val linkSelector: ShareAiPromoAiLinkTypeSelector
    private val btnCopyContent: TextView
    private val btnCopyCommand: TextView
    private val btnCopyLink: TextView
    /**
     * These overlays cover the three copy buttons while they are disabled, because the buttons
     * themselves stay visible at full alpha.
     */
    private val copyCommandMask: View
    private val copyLinkMask: View
    private val copyContentMask: View

    /**
     * Defaults to COMMUNITY until bindTab or resetToIdle sets it, and every callback and report
     * reads it when clicked.
     */
    private var tabType: ShareAiPromoTabType = ShareAiPromoTabType.COMMUNITY
    private var shareEntity: ShareInfoNewEntity? = null
    private var onRefreshListener: ((ShareAiPromoTabType) -> Unit)? = null
    private var onLinkTypeListener: ((ShareAiPromoTabType, ShareAiPromoAiLinkType, Boolean) -> Unit)? = null

    /** 是否使用 H5 链接（否则为小程序链接） */
    private var useH5Link: Boolean = false
    /**
     * Null until bindTab runs, and the tips dialog and all three copy actions return silently
     * while it is null.
     */
    private var hostActivity: ShareGoodsAiPanelActivity? = null

    /**
     * Accumulates streamed tokens and, once a final state is rendered, holds the plain body
     * without the link. It is read first by getRecommendContent and getBodyContentForXhsShare,
     * which fall back to the edit field when it trims to empty.
     */
    private val streamingBody = StringBuilder()

    /**
     * Fallback command text for full-content copy, used only when linkEdit trims to empty.
     */
    var commandTextProvider: (() -> String)? = null

    /**
     * Source of the URL for link-only copy and for the link part of the assembled content; a null
     * provider yields an empty string.
     */
    var linkUrlProvider: (() -> String)? = null

    /** 仅复制口令时使用的口令文本 */
    var onlyCommandTextProvider: (() -> String)? = null

    private var onH5ToggleListener: ((ShareAiPromoTabType) -> Unit)? = null

    init {
        // The layout must be inflated into this view before any findViewById, and every view field
        // is assigned here.
        inflate(context, ResourceIds3.share_ai_promo_style_tab_view, this)
        bodyEdit = findViewById(ResourceIds2.body_edit)
        linkDivider = findViewById(ResourceIds2.link_divider)
        linkEdit = findViewById(ResourceIds2.link_edit)
        btnRefresh = findViewById(ResourceIds2.btn_refresh)
        linkToggleRow = findViewById(ResourceIds2.link_toggle_row)
        btnLinkToggle = findViewById(ResourceIds2.btn_link_toggle)
        ivLinkTips = findViewById(ResourceIds2.iv_link_tips)
        linkSelector = findViewById(ResourceIds2.link_selector)
        btnCopyContent = findViewById(ResourceIds2.btn_copy_content)
        btnCopyCommand = findViewById(ResourceIds2.btn_copy_command)
        btnCopyLink = findViewById(ResourceIds2.btn_copy_link)
        copyCommandMask = findViewById(ResourceIds2.copy_command_mask)
        copyLinkMask = findViewById(ResourceIds2.copy_link_mask)
        copyContentMask = findViewById(ResourceIds2.copy_content_mask)

        // The listeners read tabType when clicked, so a later bindTab or resetToIdle changes the
        // reported tab without registering them again.
        btnRefresh.setOnClickListener { onRefreshListener?.invoke(tabType) }
        btnLinkToggle.setOnClickListener { onH5ToggleListener?.invoke(tabType) }
        ivLinkTips.setOnClickListener { showLinkTipsDialog() }
        // After forwarding the change, the toggle row is shown or hidden from the selector's link
        // checkbox alone, whatever the generation state.
        linkSelector.onLinkTypeChanged = { type, checked ->
            onLinkTypeListener?.invoke(tabType, type, checked)
            updateLinkToggleVisibility(linkSelector.isLinkChecked())
        }

        btnCopyContent.setOnClickListener {
            copyRecommendText()
        }

        btnCopyCommand.setOnClickListener {
            copyCommandOnly()
        }

        btnCopyLink.setOnClickListener {
            copyLinkOnly()
        }
    }

    /**
     * Must run before any copy action works, since hostActivity is set only here. The selector is
     * reset to an empty selection, and only COMMUNITY then receives its default options.
     */
    fun bindTab(
        tab: ShareAiPromoTabType,
        host: ShareGoodsAiPanelActivity,
        entity: ShareInfoNewEntity,
        onRefresh: (ShareAiPromoTabType) -> Unit,
        onLinkType: (ShareAiPromoTabType, ShareAiPromoAiLinkType, Boolean) -> Unit,
        onH5Toggle: (ShareAiPromoTabType) -> Unit
    ) {
        this.tabType = tab
        this.hostActivity = host
        this.shareEntity = entity
        this.onRefreshListener = onRefresh
        this.onLinkTypeListener = onLinkType
        this.onH5ToggleListener = onH5Toggle
        linkSelector.bindTab(tab, ShareAiPromoAiLinkSelection())
        if (tab == ShareAiPromoTabType.COMMUNITY) {
            linkSelector.applyDefaultForTab(tab)
        }
    }

    /** 追加流式生成的正文片段 */
    fun appendStreamingText(token: String) {
        // The hint is cleared only on the first token, while the buffer is still empty. For
        // example, tokens "Hi" then " there" clear it once and show "Hi there".
        if (streamingBody.isEmpty()) {
            clearGeneratingHint()
        }
        streamingBody.append(token)
        // The whole buffer is written back on each token, so manual edits in bodyEdit are
        // overwritten by the next token.
        bodyEdit.setText(streamingBody.toString())
    }

    /**
     * The next appendStreamingText removes the hint on its first token, and copying stays disabled
     * until updateDisplay, showFailed or showInterrupted enables it.
     */
    fun showGenerating() {
        streamingBody.clear()
        bodyEdit.setText("")
        showGeneratingHint()
        linkDivider.visibility = View.GONE
        linkEdit.visibility = View.GONE
        linkToggleRow.visibility = View.GONE
        btnRefresh.visibility = View.GONE
        updateCopyButtonsEnabled(false)
    }

    private fun showGeneratingHint() {
        bodyEdit.hint = context.getString(StringRes.ai_promo_generating_hint)
    }

    private fun clearGeneratingHint() {
        bodyEdit.hint = null
    }

    /** 正文与流式内容均为空时显示生成中提示 */
    private fun updateGeneratingHintForBody(body: String) {
        // The hint stays only when both the incoming body and the streamed buffer are empty.
        if (body.isEmpty() && streamingBody.isEmpty()) {
            showGeneratingHint()
        } else {
            clearGeneratingHint()
        }
    }

    /** 从缓存恢复展示内容 */
    fun restoreFromCache(
        displayParts: ShareAiPromoAiCopyAssembler.AiDisplayParts,
        linkSelection: ShareAiPromoAiLinkSelection,
        useH5Link: Boolean,
        state: ShareAiPromoGenerationState,
    ) {
        this.useH5Link = useH5Link
        // Uses tabType from an earlier bindTab or resetToIdle, so one of them must run first.
        linkSelector.bindTab(tabType, linkSelection)
        updateDisplay(
            displayParts = displayParts,
            linkUrl = null,
            state = state,
            showRefresh = state == ShareAiPromoGenerationState.COMPLETED ||
                    state == ShareAiPromoGenerationState.FAILED,
            showLinkToggle = linkSelection.linkChecked && state == ShareAiPromoGenerationState.COMPLETED,
            useH5Link = useH5Link,
        )
    }

    /** 按生成状态刷新正文、口令/链接展示与按钮 */
    fun updateDisplay(
        displayParts: ShareAiPromoAiCopyAssembler.AiDisplayParts,
        linkUrl: String?,
        state: ShareAiPromoGenerationState,
        showRefresh: Boolean,
        showLinkToggle: Boolean,
        useH5Link: Boolean,
    ) {
        this.useH5Link = useH5Link
        btnRefresh.visibility = if (showRefresh) View.VISIBLE else View.GONE
        // Copying stays disabled in GENERATING and in every state other than COMPLETED and FAILED.
        updateCopyButtonsEnabled(
            state == ShareAiPromoGenerationState.COMPLETED ||
                    state == ShareAiPromoGenerationState.FAILED
        )
        // Outside GENERATING, body and link are merged into bodyEdit, while the buffer is reset to
        // the raw body. Copy therefore adds the link again from the current selection.
        if (state != ShareAiPromoGenerationState.GENERATING) {
            renderDisplayParts(displayParts)
            streamingBody.clear()
            streamingBody.append(displayParts.body)
        } else {
            // While generating, the raw body is shown as is, and the buffer is left untouched so
            // that streamed tokens keep appending to it.
            updateGeneratingHintForBody(displayParts.body)
            bodyEdit.setText(displayParts.body)
            linkDivider.visibility = View.GONE
            linkEdit.visibility = View.GONE
        }
        updateLinkToggleVisibility(showLinkToggle)
        refreshLinkToggleLabel()
    }

    fun getBodyContentForXhsShare(): String {
        // The trimmed buffer is preferred, and the edit field is read only when the buffer trims
        // to empty.
        return streamingBody.toString().trim().ifEmpty { bodyEdit.text?.toString()?.trim().orEmpty() }
    }

    fun getLinkUrl(): String =
        linkUrlProvider?.invoke()?.trim().orEmpty()

    fun getLinkSelection(): ShareAiPromoAiLinkSelection = linkSelector.getSelection()

    /**
     * The link is added only when the selector has link checked, and the command only when command
     * is checked. The displayed linkEdit text is preferred over commandTextProvider.
     */
    fun getRecommendContent(): String {
        val selection = linkSelector.getSelection()
        val body = streamingBody.toString().trim()
            .ifEmpty { bodyEdit.text?.toString()?.trim().orEmpty() }
        val link = if (selection.linkChecked) resolveCopyLinkUrl() else ""
        val command = if (selection.commandChecked) {
            linkEdit.text?.toString()?.trim().orEmpty()
                .ifEmpty { commandTextProvider?.invoke()?.trim().orEmpty() }
        } else {
            ""
        }
        return ShareAiPromoAiCopyAssembler.assembleFromParts(
            ShareAiPromoAiCopyAssembler.AiDisplayParts(
                body = body,
                link = link,
                command = command
            )
        )
    }

    private fun renderDisplayParts(parts: ShareAiPromoAiCopyAssembler.AiDisplayParts) {
        clearGeneratingHint()
        // Trailing newlines are dropped before the link is added after one blank line. For
        // example, body "Buy now\n" and link " url " give "Buy now\n\nurl", while an empty body
        // leaves the link alone.
        val skul = StringBuilder(parts.body.trimEnd('\n'))
        if (parts.link.isNotEmpty()) {
            if (skul.isNotEmpty()) skul.append("\n\n")
            skul.append(parts.link.trim())
        }
        bodyEdit.setText(skul.toString())
        // Divider and command field appear only when a command exists, otherwise both are hidden.
        if (parts.command.isNotEmpty()) {
            linkDivider.visibility = View.VISIBLE
            linkEdit.visibility = View.VISIBLE
            linkEdit.setText(parts.command)
        } else {
            linkDivider.visibility = View.GONE
            linkEdit.visibility = View.GONE
        }
    }

    private fun updateLinkToggleVisibility(visible: Boolean) {
        linkToggleRow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun refreshLinkToggleLabel() {
        // The label names the opposite of the current mode: with useH5Link true it offers the
        // mini-program link, otherwise the H5 link.
        btnLinkToggle.text = if (useH5Link) {
            "切换成小程序链接"
        } else {
            "切换成H5链接"
        }
    }

    private fun showLinkTipsDialog() {
        // Without a bound host the tips icon does nothing.
        val activity = hostActivity ?: return
        ShareAiDialogHelper.showCopyResultDialog(activity, useH5Link)
    }

    private fun updateCopyButtonsEnabled(enabled: Boolean) {
        // The buttons are always visible and opaque, so the masks alone show the disabled state.
        btnCopyContent.visibility = View.VISIBLE
        btnCopyCommand.visibility = View.VISIBLE
        btnCopyLink.visibility = View.VISIBLE
        btnCopyContent.isEnabled = enabled
        btnCopyCommand.isEnabled = enabled
        btnCopyLink.isEnabled = enabled
        btnCopyContent.alpha = 1f
        btnCopyCommand.alpha = 1f
        btnCopyLink.alpha = 1f
        copyCommandMask.visibility = if (!enabled) View.VISIBLE else View.GONE
        copyLinkMask.visibility = if (!enabled) View.VISIBLE else View.GONE
        copyContentMask.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Clears text, hint, mode and selection and hides everything but the disabled copy buttons. As
     * in bindTab, only COMMUNITY gets default selector options.
     */
    fun resetToIdle(tab: ShareAiPromoTabType) {
        tabType = tab
        useH5Link = false
        streamingBody.clear()
        bodyEdit.setText("")
        clearGeneratingHint()
        linkDivider.visibility = View.GONE
        linkEdit.visibility = View.GONE
        linkToggleRow.visibility = View.GONE
        btnRefresh.visibility = View.GONE
        linkSelector.bindTab(tab, ShareAiPromoAiLinkSelection())
        if (tab == ShareAiPromoTabType.COMMUNITY) {
            linkSelector.applyDefaultForTab(tab)
        }
        updateCopyButtonsEnabled(false)
    }

    /**
     * The message also goes into the buffer, so the body getters return it as the body, and
     * copying is enabled.
     */
    fun showFailed(message: String) {
        clearGeneratingHint()
        streamingBody.clear()
        streamingBody.append(message)
        linkDivider.visibility = View.GONE
        linkEdit.visibility = View.GONE
        linkToggleRow.visibility = View.GONE
        bodyEdit.setText(message)
        btnRefresh.visibility = View.VISIBLE
        updateCopyButtonsEnabled(true)
    }

    /**
     * Already streamed text and the buffer are kept as they are. Only the command, divider and
     * toggle are hidden, while refresh and copying are enabled.
     */
    fun showInterrupted() {
        linkDivider.visibility = View.GONE
        linkEdit.visibility = View.GONE
        linkToggleRow.visibility = View.GONE
        btnRefresh.visibility = View.VISIBLE
        updateCopyButtonsEnabled(true)
    }

    /** 复制口令：仅复制口令文本 */
    private fun copyCommandOnly() {
        val activity = hostActivity ?: return
        // Uses onlyCommandTextProvider rather than linkEdit or commandTextProvider, does nothing
        // when it is empty, and does not trim the text.
        val command = onlyCommandTextProvider?.invoke().orEmpty()
        if (command.isEmpty()) return
        activity.copyRecommendTextSharePanelOnly(
            command,
            "复制口令成功，快去分享！",
            activity.isQueryGiftCoupon(),
            "图文海报",
            activity.getShareCode(),
            ShareAiReporter.buildChannelParams(activity, tabType, "password_only")
        )
    }

    private fun copyLinkOnly() {
        val activity = hostActivity ?: return
        val link = resolveCopyLinkUrl()
        // Nothing is copied when the provider is missing or the URL trims to empty.
        if (link.isEmpty()) return
        activity.copyRecommendTextSharePanelOnly(
            link,
            "复制链接成功，快去分享！",
            activity.isQueryGiftCoupon(),
            "图文海报",
            activity.getShareCode(),
            ShareAiReporter.buildChannelParams(activity, tabType, "link_only")
        )
    }

    private fun copyRecommendText() {
        val activity = hostActivity ?: return
        val selection = linkSelector.getSelection()
        // link and command are computed here only to set the two flags below. The copied text
        // comes from getRecommendContent, which repeats the same selection logic.
        val link = if (selection.linkChecked) resolveCopyLinkUrl() else ""
        val command = if (selection.commandChecked) {
            linkEdit.text?.toString()?.trim().orEmpty()
                .ifEmpty { commandTextProvider?.invoke()?.trim().orEmpty() }
        } else {
            ""
        }
        RecommendTextCopier.copyRecommendText(
            host = activity,
            tab = tabType,
            recommendContent = getRecommendContent(),
            showSvipPrice = link.isNotEmpty(),
            showDiscountAfterReceive = command.isNotEmpty(),
        )
    }

    /**
     * Shared by link-only copy and both assembly paths, and getLinkUrl returns the same value.
     */
    private fun resolveCopyLinkUrl(): String = linkUrlProvider?.invoke()?.trim().orEmpty()

}
