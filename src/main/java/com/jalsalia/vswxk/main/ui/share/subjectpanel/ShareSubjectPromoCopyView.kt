/*
 * Shows a share text box that the user can edit, and copies its content, the command alone or the
 * current link alone to the clipboard. `bindData` must run first. It stores the host activity and
 * the strings, sets which rows and buttons are visible, and fills the text box through
 * `refreshPreview`. `useH5Link` chooses between `shareUrl` and `shortLink`. `isUserEdited` stops
 * the text box from being rebuilt once the user has typed in it, and
 * `isSettingTextProgrammatically` keeps the view's own `setText` calls from counting as user
 * edits. Every copy action and the tips dialog return silently while `hostActivity` is still null.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import resources.LayoutIds
import resources.ViewIds

import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPromoCheckBoxUiHelper
import com.jalsalia.vswxk.utils.ShareCopyUtil

class ShareSubjectPromoCopyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * This tag is sent to analytics when the user toggles the command checkbox.
         */
        private const val TEXT_TYPE_COMMAND = "password"
    }

    /**
     * `inflate` attaches the layout to this view and returns this view, so the lookups below
     * search this view's own children.
     */
    private val root = inflate(context, LayoutIds.shareSubjectPromoCopyView, this)
    private val mainEditText: EditText = root.findViewById(ViewIds.mainEditText)
    private val commandDivider: View = root.findViewById(ViewIds.commandDivider)
    private val commandTextView: TextView = root.findViewById(ViewIds.commandTextView)
    private val linkToggleRow: LinearLayout = root.findViewById(ViewIds.linkToggleRow)
    private val btnLinkToggle: TextView = root.findViewById(ViewIds.btnLinkToggle)
    private val ivLinkTips: ImageView = root.findViewById(ViewIds.ivLinkTips)
    private val commandCheckbox: CheckBox = root.findViewById(ViewIds.commandCheckbox)
    private val btnCopyContent: TextView = root.findViewById(ViewIds.btnCopyContent)
    private val btnCopyCommand: TextView = root.findViewById(ViewIds.btnCopyCommand)
    private val btnCopyLink: TextView = root.findViewById(ViewIds.btnCopyLink)

    private var hostActivity: Activity? = null
    private var shareText = ""
    private var shortLink = ""
    private var shareUrl = ""
    private var onlyCommand = ""
    private var useH5Link = false
    /**
     * This becomes true on the first non-empty text change that the user makes, and only
     * `bindData` resets it. While it is true, `refreshPreview` leaves the text box alone, so
     * switching the link type no longer changes the text that is shown.
     */
    private var isUserEdited = false
    /**
     * This is true only while `refreshPreview` calls `setText`, so the watcher can ignore that
     * change.
     */
    private var isSettingTextProgrammatically = false

    init {
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(commandCheckbox)
        mainEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        mainEditText.setSingleLine(false)
        mainEditText.setHorizontallyScrolling(false)
        mainEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the text box to empty does not set the edited flag, and it does not
                // reset it either.
                if (!isSettingTextProgrammatically && !s.isNullOrEmpty()) {
                    isUserEdited = true
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        commandCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            refreshCommandRow()
            // Checking `isPressed` limits analytics to taps by the user, so the `isChecked`
            // assignment in `bindData` does not report a click.
            if (buttonView.isPressed) {
                panelDataHelper()?.let {
                    ShareSubjectShareAnalyticsHelper.trigTextTypeClick(it, TEXT_TYPE_COMMAND, isChecked)
                }
            }
        }
        btnLinkToggle.setOnClickListener { onToggleLinkType() }
        ivLinkTips.setOnClickListener { showLinkTipsDialog() }
        btnCopyContent.setOnClickListener { copyFullContent() }
        btnCopyCommand.setOnClickListener { copyCommandOnly() }
        btnCopyLink.setOnClickListener { copyLinkOnly() }
    }

    fun bindData(
        host: Activity,
        shareText: String?,
        shortLink: String?,
        shareUrl: String?,
        onlyCommand: String?
    ) {
        hostActivity = host
        this.shareText = shareText.orEmpty()
        this.shortLink = shortLink.orEmpty()
        this.shareUrl = shareUrl.orEmpty()
        this.onlyCommand = onlyCommand.orEmpty()
        // Resetting this flag lets newly bound data rebuild the text in the text box.
        isUserEdited = false

        val hasCommand = ShareTextFormatter.hasText(this.onlyCommand)
        commandCheckbox.visibility = if (hasCommand) View.VISIBLE else View.GONE
        // The checkbox starts checked whenever a command exists. With no command it is unchecked
        // and hidden, so `currentPreviewText` leaves the command out.
        commandCheckbox.isChecked = hasCommand
        commandTextView.text = this.onlyCommand
        btnCopyCommand.visibility = if (hasCommand) View.VISIBLE else View.GONE

        // The toggle row appears only when both the short link and the H5 URL are present.
        // `onToggleLinkType` uses the same condition as its guard.
        val canToggleLink = ShareTextFormatter.hasBothTexts(shortLink, shareUrl)
        linkToggleRow.visibility = if (canToggleLink) View.VISIBLE else View.GONE
        // Every bind starts on the short link.
        useH5Link = false
        refreshLinkToggleLabel()
        btnCopyLink.visibility = if (this.shortLink.isNotEmpty() || this.shareUrl.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        refreshPreview()
    }

    /**
     * If `useH5Link` is true, this returns `shareUrl` even when it is empty. If `useH5Link` is
     * false and `shortLink` is "", it falls back to `shareUrl`.
     */
    fun currentLink(): String = if (useH5Link) shareUrl else shortLink.takeIf { it.isNotEmpty() } ?: shareUrl

    fun currentPreviewText(): String {
        // Trailing newlines are trimmed before the command is joined on, so they do not add extra
        // blank lines between the main text and the command.
        val main = (mainEditText.text?.toString() ?: "").trimEnd('\n')
        return ShareTextFormatter.joinMainAndDetail(
            main,
            if (commandCheckbox.isChecked && ShareTextFormatter.hasText(onlyCommand)) onlyCommand else ""
        )
    }

    fun isCommandChecked(): Boolean = commandCheckbox.isChecked

    private fun onToggleLinkType() {
        if (!ShareTextFormatter.hasBothTexts(shortLink, shareUrl)) {
            return
        }
        useH5Link = !useH5Link
        refreshLinkToggleLabel()
        refreshPreview()
        panelDataHelper()?.let {
            ShareSubjectShareAnalyticsHelper.trigSwitchLinkType(it, useH5Link)
        }
    }

    private fun copyFullContent() {
        // A copy request made before `bindData` does nothing.
        val context = hostActivity ?: return
        val content = currentPreviewText()
        // Empty content shows no toast and reports nothing.
        if (content.isEmpty()) {
            return
        }
        copyToClipboard(context, content, "复制文案成功，快去分享！") {
            panelDataHelper()?.let { dataHelper ->
                ShareSubjectShareAnalyticsHelper.trigCopyDescription(
                    dataHelper,
                    ShareSubjectShareAnalyticsHelper.resolveCopyPromotionType(useH5Link),
                    content
                )
                ShareSubjectShareAnalyticsHelper.reportCopyWhole(dataHelper, "文案")
            }
        }
    }

    private fun copyCommandOnly() {
        val context = hostActivity ?: return
        // This copies the command whether or not the checkbox is checked.
        val content = ShareTextFormatter.trimText(onlyCommand)
        if (TextUtils.isEmpty(content)) {
            return
        }
        copyToClipboard(context, content, "复制口令成功，快去分享！") {
            panelDataHelper()?.let {
                ShareSubjectShareAnalyticsHelper.reportCopyCommand(it, "口令")
            }
        }
    }

    private fun copyLinkOnly() {
        val context = hostActivity ?: return
        // The copied link follows the current link-type toggle.
        val content = ShareTextFormatter.normalizeText(currentLink())
        if (content.isEmpty()) {
            return
        }
        copyToClipboard(context, content, "复制链接成功，快去分享！") {
            panelDataHelper()?.let {
                ShareSubjectShareAnalyticsHelper.reportCopyLink(it, "链接")
            }
        }
    }

    private fun copyToClipboard(
        context: Activity,
        content: String,
        successToast: String,
        afterSuccess: () -> Unit = {}
    ) {
        // An exception from copying, from the toast or from the `afterSuccess` analytics shows the
        // failure toast. Analytics therefore run only after the copy and the toast have both
        // succeeded.
        try {
            StringUtils.copyText(context, content)
            // The ad code is empty when the host is not a `ShareSubjectPanelActivity`.
            val adCode = panelDataHelper()?.shareInfoV2Param?.adCode.orEmpty()
            ShareCopyUtil.showCopySuccessToast(successToast, adCode, "")
            afterSuccess()
        } catch (e: Exception) {
            ToastUtils.showLongToast("复制失败，请重试")
        }
    }

    private fun refreshPreview() {
        // The command row is refreshed even when the user has edited the text.
        refreshCommandRow()
        if (isUserEdited) {
            return
        }
        // The flag is set around `setText` so the watcher does not mark this change as a user
        // edit.
        isSettingTextProgrammatically = true
        mainEditText.setText(ShareTextFormatter.joinWithBlankLine(shareText, currentLink()))
        // This puts the caret at the end of the newly set text.
        mainEditText.setSelection(mainEditText.text?.length ?: 0)
        isSettingTextProgrammatically = false
    }

    private fun refreshCommandRow() {
        val hasCommand = ShareTextFormatter.hasText(onlyCommand)
        // With no command, both the divider and the command text are GONE. With a command but an
        // unchecked box they are INVISIBLE, which keeps their layout space.
        if (!hasCommand) {
            commandDivider.visibility = View.GONE
            commandTextView.visibility = View.GONE
            return
        }
        val visible = commandCheckbox.isChecked
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        commandDivider.visibility = visibility
        commandTextView.visibility = visibility
    }

    private fun refreshLinkToggleLabel() {
        // The label names the link type that a tap would switch to, not the one in use now.
        btnLinkToggle.text = if (useH5Link) "切换成小程序链接" else "切换成H5链接"
    }

    private fun showLinkTipsDialog() {
        val context = hostActivity ?: return
        ShareSubjectNoticeDialog.showNoticeDialog(context, useH5Link)
    }

    /**
     * This returns null when the host is not a `ShareSubjectPanelActivity`. In that case all
     * analytics calls are skipped and the ad code is empty.
     */
    private fun panelDataHelper(): ShareSubjectPanelDataHelper? {
        return (hostActivity as? ShareSubjectPanelActivity)?.dataHelper
    }
}
