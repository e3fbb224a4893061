/*
 * Builds the promo tab of a share panel: an editable main text, a read-only command box, a link
 * toggle row and three copy buttons. bindData picks one of two modes. With a SmartRecommend,
 * ShareAiPromoMainContentAssembler composes the main text from segments that the checkbox selector
 * switches on or off, plus a link chosen by ShareAiPromoLinkToggleHelper. Without one,
 * ShareAiPromoTextToggleHelper supplies one of two prebuilt texts. Most methods branch on whether
 * smartRecommend is null, and the copy, toggle and tips actions do nothing until bindData has
 * stored a host.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import res.R

/**
 * AI 转链“推广”Tab 内容区。
 */
class ShareAiPromoDefaultTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as the parent attaches the layout to this view, so the lookups below
     * search inside it.
     */
    private val root: View = inflate(context, R.layout.vw_share_ai_promo_default, this)

    private val mainEditText: EditText = root.findViewById(R.id.et_promo_main_content)
    private val commandDivider: View = root.findViewById(R.id.v_promo_command_divider)
    private val commandEditText: EditText = root.findViewById(R.id.et_promo_command)
    private val linkToggleRow: LinearLayout = root.findViewById(R.id.ll_promo_link_toggle_row)
    private val btnLinkToggle: TextView = root.findViewById(R.id.btn_promo_link_toggle)
    private val ivLinkTips: ImageView = root.findViewById(R.id.iv_promo_link_tips)
    private val checkboxSelector: ShareAiPromoCheckboxSelectorView = root.findViewById(R.id.view_promo_checkbox_selector)
    private val btnCopyContent: TextView = root.findViewById(R.id.btn_promo_copy_content)
    private val btnCopyCommand: TextView = root.findViewById(R.id.btn_promo_copy_command)
    private val btnCopyLink: TextView = root.findViewById(R.id.btn_promo_copy_link)

    /**
     * Null until bindData runs; handlers that need the host return early while it is null.
     */
    private var hostActivity: ShareGoodsAiPanelActivity? = null
    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    private var smartRecommend: SmartRecommend? = null
    /**
     * After bindData exactly one of these two helpers is non-null: the link helper in smart mode,
     * the text helper in fallback mode.
     */
    private var linkToggleHelper: ShareAiPromoLinkToggleHelper? = null
    private var textToggleHelper: ShareAiPromoTextToggleHelper? = null
    private val mainContentAssembler = ShareAiPromoMainContentAssembler()
    /**
     * Set to true only while setMainEditTextProgrammatically calls setText, so the watcher can
     * tell code writes from user typing.
     */
    private var isProgrammaticMainTextUpdate = false

    init {
        btnCopyContent.setOnClickListener { copyRecommendText() }
        btnCopyCommand.setOnClickListener { copyCommandOnly() }
        btnCopyLink.setOnClickListener { copyLinkOnly() }
        btnLinkToggle.setOnClickListener { onToggleLinkType() }
        ivLinkTips.setOnClickListener { showLinkTipsDialog() }

        // The multi-line input flags, isSingleLine false and no horizontal scrolling together make
        // the main text wrap over several lines.
        mainEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
            InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        mainEditText.isSingleLine = false
        mainEditText.setHorizontallyScrolling(false)

        // The command field is display-only: it takes no focus, cursor, selection, long-press or
        // key input, so its text changes only through setText in bindCommandSection.
        commandEditText.isCursorVisible = false
        commandEditText.isFocusable = false
        commandEditText.isFocusableInTouchMode = false
        commandEditText.setTextIsSelectable(false)
        commandEditText.isLongClickable = false
        commandEditText.keyListener = null

        mainEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Writes made by code are skipped, and so is fallback mode, where there is no
                // assembler state to sync.
                if (isProgrammaticMainTextUpdate || smartRecommend == null) {
                    return
                }
                // The assembler re-reads the edited text and returns check types; each one is
                // unchecked so the selector matches what the user left in the text.
                val unchecked = mainContentAssembler.syncFromUserEdit(s?.toString().orEmpty())
                unchecked.forEach { checkboxSelector.uncheck(it) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        commandEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (smartRecommend == null) {
                    return
                }
                // The field cannot be typed in, so this fires only when setText writes empty text;
                // it hides the command section and clears the matching check.
                if (TextUtils.isEmpty(s)) {
                    commandEditText.visibility = GONE
                    commandDivider.visibility = GONE
                    checkboxSelector.uncheck("")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The host is stored first because the smart-mode path reads hostActivity.showSvipPrice.
     * bindCopyButtons runs last because resolveHasLinkForCopy reads the link helper that the mode
     * binders create.
     */
    fun bindData(entity: ShareInfoNewEntity, host: ShareGoodsAiPanelActivity) {
        hostActivity = host
        checkboxSelector.bindHost(host)
        shareInfoNewEntity = entity
        val shareInfo = entity.shareInfo
        smartRecommend = entity.smartRecommend

        if (smartRecommend != null) {
            bindSmartRecommendData(entity)
        } else {
            bindFallbackData(entity, shareInfo)
        }
        bindCopyButtons(entity)
    }

    /**
     * The main text, trimmed at the end, gets the command appended below a dashed line when the
     * command field is visible and non-empty. For example, main "Nice item\n" and command "ABC"
     * give "Nice item\n------------------------\nABC". Fallback mode returns the main text alone.
     */
    fun getRecommendContent(): String {
        val mainText = mainEditText.text?.toString().orEmpty().trimEnd()
        if (smartRecommend == null) {
            return mainText
        }
        val builder = StringBuilder(mainText)
        val commandText = commandEditText.text?.toString().orEmpty()
        if (commandEditText.visibility == VISIBLE && commandText.isNotEmpty()) {
            if (builder.isNotEmpty()) builder.append('\n')
            builder.append("------------------------").append('\n').append(commandText)
        }
        return builder.toString().trimEnd()
    }

    /**
     * The assembler is synced from the field first, so the user's current edits carry into the
     * variant it builds.
     */
    fun getRecommendContentForXhsShare(): String {
        if (smartRecommend == null) {
            return mainEditText.text?.toString().orEmpty().trimEnd()
        }
        mainContentAssembler.syncFromUserEdit(mainEditText.text?.toString().orEmpty())
        return mainContentAssembler.buildDisplayTextForXhsShare().trimEnd()
    }

    /**
     * The link helper's current URL wins; otherwise the short link is used when non-empty, then
     * cpsUrl, then an empty string.
     */
    fun getLinkUrl(): String {
        linkToggleHelper?.let { return it.getDisplayUrl() }
        val shareInfo = shareInfoNewEntity?.shareInfo
        return shareInfo?.shortLink?.takeIf { !TextUtils.isEmpty(it) } ?: shareInfo?.cpsUrl.orEmpty()
    }

    /**
     * The selected types and the link type are joined with commas after empty parts are dropped,
     * so selected "A" and an empty link type give "A". Fallback mode returns the current text type
     * instead.
     */
    fun getSelectedCheckContent(): String {
        return if (smartRecommend != null) {
            val selectedTypes = checkboxSelector.getSelectedTypes()
            val linkType = linkToggleHelper?.currentLinkType.orEmpty()
            listOf(selectedTypes, linkType).filter { it.isNotEmpty() }.joinToString(",")
        } else {
            textToggleHelper?.getCurrentTextType().orEmpty()
        }
    }

    /**
     * SVIP 价格开关切换时，按新的价格重新组装并刷新主文案。
     */
    fun refreshPriceForSvipOption(showSvip: Boolean, entity: ShareInfoNewEntity? = null) {
        // A passed entity replaces the stored one and supplies smartRecommend only if none is set
        // yet. If there is still none, the method returns and fallback text is left untouched.
        entity?.let {
            shareInfoNewEntity = it
            if (smartRecommend == null) {
                smartRecommend = it.smartRecommend
            }
        }
        val recommend = smartRecommend ?: return
        applyPriceOverrideAndRefresh(recommend, showSvip)
    }

    private fun bindSmartRecommendData(entity: ShareInfoNewEntity) {
        textToggleHelper = null
        val recommend = smartRecommend ?: return
        // The helper is created anew on each bind, so the link choice starts fresh every time.
        linkToggleHelper = ShareAiPromoLinkToggleHelper(recommend.shopUrl, recommend.goodsUrl)
        checkboxSelector.visibility = VISIBLE
        // The listener is cleared while the selector binds, so check changes reported during
        // binding reach no listener until it is set again.
        checkboxSelector.onCheckedChangeListener = null
        checkboxSelector.bindData(recommend, resolveCommandCopy(entity), entity.goodsId)

        checkboxSelector.onCheckedChangeListener = setOnCheckedChangeListener@{ type, checked, _ ->
            when (type) {
                "" -> updateCommandSectionVisibility(checked)
                "",
                "\u4eca\u65e5\u5927\u4fc3\u94fe\u63a5" -> {
                    // If fromCheckType returns null, the lambda returns without changing a segment
                    // or refreshing the text.
                    mainContentAssembler.setSegmentVisible(
                        ShareAiPromoMainContentAssembler.fromCheckType(type) ?: return@setOnCheckedChangeListener,
                        checked
                    )
                    refreshMainEditText()
                }
            }
        }

        // Must follow creation of the link helper and the selector's bindData, because the reset
        // reads the helper's URL and the selector's checks.
        resetMainContentAssembler(recommend)
        bindCommandSection(entity)
        bindLinkToggleUi()
    }

    private fun applyPriceOverrideAndRefresh(recommend: SmartRecommend, showSvip: Boolean) {
        // The SVIP text is used only when showSvip is true and the text is non-empty after
        // trimming. If showSvip is true but the SVIP text is "  ", the trimmed priceText is used
        // instead, or an empty string.
        val svipPrice = shareInfoNewEntity?.svipPriceShareDesc?.trim().orEmpty()
        val priceOverride = if (showSvip && svipPrice.isNotEmpty()) {
            svipPrice
        } else {
            recommend.priceText?.trim().orEmpty()
        }
        // resetFrom rebuilds from the current checks and link, so the new text replaces whatever
        // the user typed into the main field.
        mainContentAssembler.resetFrom(
            recommend = recommend,
            productLink = linkToggleHelper?.getDisplayUrl().orEmpty(),
            showRecommend = checkboxSelector.isChecked(""),
            showMoreDiscount = checkboxSelector.isChecked("\u4eca\u65e5\u5927\u4fc3\u94fe\u63a5"),
            overridePriceText = priceOverride
        )
        refreshMainEditText()
    }

    /**
     * Fallback mode hides the selector and takes the main text straight from the text helper.
     */
    private fun bindFallbackData(entity: ShareInfoNewEntity, shareInfo: ShareInfoNewBase.ShareInfo?) {
        linkToggleHelper = null
        checkboxSelector.visibility = GONE
        textToggleHelper = ShareAiPromoTextToggleHelper(
            shareInfo?.shareText,
            shareInfo?.wxShareText
        )
        setMainEditTextProgrammatically(textToggleHelper?.getDisplayText().orEmpty())
        bindLinkToggleUiForFallback()
    }

    private fun resetMainContentAssembler(recommend: SmartRecommend) {
        // Without a host the comparison yields false, so the normal price is used.
        val showSvip = hostActivity?.showSvipPrice() == true
        applyPriceOverrideAndRefresh(recommend, showSvip)
    }

    private fun refreshMainEditText() {
        setMainEditTextProgrammatically(mainContentAssembler.buildDisplayText())
    }

    private fun buildSmartRecommendContent(): String {
        val builder = StringBuilder(mainContentAssembler.buildDisplayText())
        val commandText = commandEditText.text?.toString().orEmpty()
        if (commandEditText.visibility == VISIBLE && commandText.isNotEmpty()) {
            if (builder.isNotEmpty()) builder.append("\n")
            builder.append("------------------------").append('\n').append(commandText)
        }
        return builder.toString().trimEnd()
    }

    private fun bindCommandSection(entity: ShareInfoNewEntity) {
        val commandCopy = resolveCommandCopy(entity)
        // Shown only when a command exists and the selector has the command type checked.
        val shouldShow = !commandCopy.isNullOrEmpty() && checkboxSelector.isChecked("")
        // The text is set before the visibility update because updateCommandSectionVisibility
        // checks the field's own text.
        commandEditText.setText(commandCopy.orEmpty())
        updateCommandSectionVisibility(shouldShow)
    }

    private fun updateCommandSectionVisibility(visible: Boolean) {
        // The command section is only shown when it has text
        val show = visible && !commandEditText.text.isNullOrEmpty()
        commandDivider.visibility = if (show) VISIBLE else GONE
        commandEditText.visibility = if (show) VISIBLE else GONE
    }

    /**
     * The command button depends on the resolved command; the link button depends on
     * resolveHasLinkForCopy for the current mode.
     */
    private fun bindCopyButtons(entity: ShareInfoNewEntity) {
        val commandCopy = resolveCommandCopy(entity)
        val showCommandBtn = !commandCopy.isNullOrEmpty()
        val showLinkBtn = resolveHasLinkForCopy()
        btnCopyCommand.visibility = if (showCommandBtn) VISIBLE else GONE
        btnCopyLink.visibility = if (showLinkBtn) VISIBLE else GONE
    }

    private fun resolveCommandCopy(entity: ShareInfoNewEntity): String? {
        // commandCopy is preferred, then onlyCommand; the result is null when both are null or
        // empty.
        return entity.commandCopy?.takeIf { !TextUtils.isEmpty(it) } ?: entity.onlyCommand?.takeIf { !TextUtils.isEmpty(it) }
    }

    /**
     * Returns false before bindData. Smart mode checks the helper's current URL; fallback mode
     * accepts either cpsUrl or shortLink.
     */
    private fun resolveHasLinkForCopy(): Boolean {
        val entity = shareInfoNewEntity ?: return false
        return if (smartRecommend != null) {
            !linkToggleHelper?.getDisplayUrl().isNullOrEmpty()
        } else {
            val shareInfo = entity.shareInfo ?: return false
            shareInfo.cpsUrl.orEmpty().isNotEmpty() || shareInfo.shortLink.orEmpty().isNotEmpty()
        }
    }

    private fun bindLinkToggleUi() {
        val helper = linkToggleHelper
        // The row is hidden when there is no helper or the helper cannot switch between link
        // types.
        if (helper == null || !helper.canToggle()) {
            linkToggleRow.visibility = GONE
            return
        }
        linkToggleRow.visibility = VISIBLE
        refreshLinkToggleLabel()
    }

    private fun bindLinkToggleUiForFallback() {
        val helper = textToggleHelper
        if (helper == null || !helper.canToggle()) {
            linkToggleRow.visibility = GONE
            return
        }
        linkToggleRow.visibility = VISIBLE
        // The label depends on which of the two texts is active.
        btnLinkToggle.text = if (helper.useH5Text) {
            "\u5207\u6362\u6210\u5c0f\u7a0b\u5e8f\u94fe\u63a5"
        } else {
            ""
        }
    }

    private fun refreshLinkToggleLabel() {
        val helper = linkToggleHelper ?: return
        btnLinkToggle.text = if (helper.useH5Link) {
            "\u5207\u6362\u6210\u5c0f\u7a0b\u5e8f\u94fe\u63a5"
        } else {
            ""
        }
    }

    /**
     * In smart mode the link flips, the label is refreshed, the new URL goes into the assembler
     * and the main text is rebuilt, which replaces user edits. The switch is then reported with
     * the new state.
     */
    private fun onToggleLinkType() {
        val recommend = smartRecommend
        if (recommend != null) {
            val helper = linkToggleHelper ?: return
            if (helper.useH5Link) {
                helper.selectMiniProgramLink()
            } else {
                helper.selectH5Link()
            }
            refreshLinkToggleLabel()
            mainContentAssembler.updateProductLink(helper.getDisplayUrl())
            refreshMainEditText()
            hostActivity?.let {
                ShareAiReporter.reportLinkTypeSwitch(it, ShareAiPromoTabType.PROMO, helper.useH5Link)
            }
            return
        }

        // Fallback mode flips the text, refreshes the label through the same binder and replaces
        // the main text with the chosen text.
        val helper = textToggleHelper ?: return
        if (helper.useH5Text) {
            helper.selectWxShareText()
        } else {
            helper.selectH5Text()
        }
        bindLinkToggleUiForFallback()
        setMainEditTextProgrammatically(helper.getDisplayText())
        hostActivity?.let {
            ShareAiReporter.reportLinkTypeSwitch(it, ShareAiPromoTabType.PROMO, helper.useH5Text)
        }
    }

    private fun copyRecommendText() {
        // Nothing is copied before a host is bound; the command counts only when it is visible and
        // non-empty.
        val host = hostActivity ?: return
        val hasCommand = commandEditText.visibility == VISIBLE && !commandEditText.text.isNullOrEmpty()
        RecommendTextCopier.copyRecommendText(
            host = host,
            tab = ShareAiPromoTabType.PROMO,
            recommendContent = getRecommendContent(),
            showSvipPrice = resolveHasLinkForCopy(),
            showDiscountAfterReceive = hasCommand
        )
    }

    private fun copyCommandOnly() {
        val host = hostActivity ?: return
        val entity = shareInfoNewEntity ?: return
        // Only onlyCommand is copied here; when it is null or empty nothing is copied.
        val command = entity.onlyCommand?.takeIf { !TextUtils.isEmpty(it) } ?: ""
        if (command.isEmpty()) return
        host.copyRecommendTextSharePanelOnly(
            command,
            "\u590d\u5236\u53e3\u4ee4\u6210\u529f\uff0c\u5feb\u53bb\u5206\u4eab\uff01",
            host.isQueryGiftCoupon(),
            "",
            host.getShareCode(),
            ShareAiReporter.buildChannelParams(host, ShareAiPromoTabType.PROMO, "password_only")
        )
    }

    private fun copyLinkOnly() {
        val host = hostActivity ?: return
        // An empty link from getLinkUrl means nothing is copied.
        val link = getLinkUrl()
        if (link.isEmpty()) return
        host.copyRecommendTextSharePanelOnly(
            link,
            "\u590d\u5236\u94fe\u63a5\u6210\u529f\uff0c\u5feb\u53bb\u5206\u4eab\uff01",
            host.isQueryGiftCoupon(),
            "",
            host.getShareCode(),
            ShareAiReporter.buildChannelParams(host, ShareAiPromoTabType.PROMO, "link_only")
        )
    }

    private fun showLinkTipsDialog() {
        val host = hostActivity ?: return
        // The dialog flag comes from whichever helper is active and is false when that helper is
        // absent.
        val isH5Link = if (smartRecommend != null) {
            linkToggleHelper?.useH5Link == true
        } else {
            textToggleHelper?.useH5Text == true
        }
        ShareAiDialogHelper.showCopyResultDialog(host, isH5Link)
    }

    private fun setMainEditTextProgrammatically(content: String?) {
        // TextWatcher callbacks run inside setText, so the flag must be set before the call and
        // cleared after it.
        isProgrammaticMainTextUpdate = true
        mainEditText.setText(content)
        isProgrammaticMainTextUpdate = false
    }
}
