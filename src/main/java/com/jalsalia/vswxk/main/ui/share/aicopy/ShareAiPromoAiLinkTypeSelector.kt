/*
 * Shows two independent checkboxes, command and link, in a wrapping row and reports each user
 * toggle through onLinkTypeChanged with the link type and its new checked state.
 * applyDefaultForTab and bindTab set both boxes from code while suppressCallback is raised, so
 * those updates never reach the callback. getSelection, isCommandChecked and isLinkChecked read
 * the current check state.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import com.google.android.flexbox.FlexboxLayout
import res.LayoutIds
import res.ViewIds

/**
 * AI 文案页链接类型选择：带命令、带链接，独立多选。
 */
class ShareAiPromoAiLinkTypeSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Receives only user-driven toggles; while it is null, toggles go unreported.
     */
    var onLinkTypeChanged: ((ShareAiPromoAiLinkType, Boolean) -> Unit)? = null

    private val cbCommand: CheckBox
    private val cbLink: CheckBox
    /**
     * True only while this view sets check states itself, so both listeners return early instead
     * of reporting.
     */
    private var suppressCallback = false

    init {
        flexWrap = com.google.android.flexbox.FlexWrap.WRAP
        clipChildren = false
        clipToPadding = false
        // Inflating with this view as root attaches the layout's children here, which is why
        // findViewById below can find both boxes.
        View.inflate(context, LayoutIds.shareAiPromoAiLinkTypeSelector, this)
        cbCommand = findViewById(ViewIds.cbCommand)
        cbLink = findViewById(ViewIds.cbLink)
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(cbCommand)
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(cbLink)

        cbCommand.setOnCheckedChangeListener { _, isChecked ->
            if (suppressCallback) return@setOnCheckedChangeListener
            onLinkTypeChanged?.invoke(ShareAiPromoAiLinkType.COMMAND, isChecked)
        }
        cbLink.setOnCheckedChangeListener { _, isChecked ->
            if (suppressCallback) return@setOnCheckedChangeListener
            onLinkTypeChanged?.invoke(ShareAiPromoAiLinkType.LINK, isChecked)
        }
    }

    /**
     * COMMUNITY gives command off and link on; any other tab gives both off. No callback fires.
     */
    fun applyDefaultForTab(tab: ShareAiPromoTabType) {
        suppressCallback = true
        cbCommand.isChecked = false
        cbLink.isChecked = tab == ShareAiPromoTabType.COMMUNITY
        suppressCallback = false
    }

    /**
     * Restores a saved selection without reporting it as a user change.
     */
    fun bindTab(tab: ShareAiPromoTabType, selection: ShareAiPromoAiLinkSelection) {
        suppressCallback = true
        cbCommand.isChecked = selection.commandChecked
        cbLink.isChecked = selection.linkChecked
        suppressCallback = false
    }

    /**
     * Returns a snapshot; later toggles do not change the returned object.
     */
    fun getSelection(): ShareAiPromoAiLinkSelection {
        return ShareAiPromoAiLinkSelection(
            commandChecked = cbCommand.isChecked,
            linkChecked = cbLink.isChecked,
        )
    }

    fun isCommandChecked(): Boolean = cbCommand.isChecked

    fun isLinkChecked(): Boolean = cbLink.isChecked
}
