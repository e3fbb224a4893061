/*
 * Shows up to three copy-type checkboxes in a wrapping flex row, hides each one whose source text
 * is empty, and reports which types are selected. Every checkbox change goes through one listener,
 * which passes the type, the new state and a programmatic flag to onCheckedChangeListener. Only
 * changes made by the user send a click report, and that report needs bindHost to have been called
 * first. The programmatic flag is a view tag: bindCheckBox and uncheck set it just before changing
 * isChecked, and the listener clears it right after reading it.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import res.Ids
import res.Layouts

class ShareAiPromoCheckboxSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the type label, the new checked state, and whether code rather than the user made
     * the change.
     */
    var onCheckedChangeListener: ((String, Boolean, Boolean) -> Unit)? = null

    private val checkCommand: CheckBox
    private val checkRecommend: CheckBox
    private val checkPromoLink: CheckBox
    private var hostActivity: ShareGoodsAiPanelActivity? = null
    /**
     * Insertion-ordered lookup from type label to checkbox; listener wiring, isChecked and uncheck
     * all go through it, so a label missing from it is read as unchecked and otherwise ignored.
     */
    private val checkMap: Map<String, CheckBox>

    init {
        flexWrap = FlexWrap.WRAP
        clipChildren = false
        clipToPadding = false
        View.inflate(context, Layouts.control_share_ai_promo_selector, this)

        checkCommand = findViewById(Ids.check_command)
        checkRecommend = findViewById(Ids.check_recommend)
        checkPromoLink = findViewById(Ids.check_promo_link)
        checkMap = linkedMapOf(
            "口令" to checkCommand,
            "推荐理由" to checkRecommend,
            "今日大促链接" to checkPromoLink
        )
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(checkCommand)
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(checkRecommend)
        ShareAiPromoCheckBoxUiHelper.applyCheckBoxStyle(checkPromoLink)

        // A listener is attached only for labels in ShareCopyTexts that also have an entry in
        // checkMap.
        ShareCopyTexts.INSTANCE.texts.forEach { type ->
            checkMap[type]?.setOnCheckedChangeListener { buttonView, isChecked ->
                val checkBox = buttonView as CheckBox
                // The tag marks a state change made by code rather than by the user
                val isProgrammatic = (checkBox.getTag(Ids.tag_programmatic_check) as? Boolean) == true
                // Clearing the tag on every change keeps a later user tap from being taken as
                // programmatic.
                checkBox.setTag(Ids.tag_programmatic_check, false)
                onCheckedChangeListener?.invoke(type, isChecked, isProgrammatic)
                if (!isProgrammatic) {
                    sendClickCpEvent(isChecked, type)
                }
            }
        }
    }

    private fun bindCheckBox(checkBox: CheckBox, show: Boolean, checked: Boolean) {
        checkBox.visibility = if (show) View.VISIBLE else View.GONE
        // Tag goes on before isChecked, only when the state will change, so the listener treats
        // this change as programmatic and sends no click report.
        checkBox.setTag(Ids.tag_programmatic_check, checkBox.isChecked != checked)
        checkBox.isChecked = checked
    }

    /**
     * 上报点击cp事件
     */
    private fun sendClickCpEvent(isChecked: Boolean, checkType: String) {
        // Before bindHost is called, user clicks still reach the listener but are not reported.
        val activity = hostActivity ?: return
        ShareAiReporter.reportTextTypeClick(
            activity,
            ShareAiPromoTabType.PROMO,
            ShareAiReporter.mapCheckTypeToKey(checkType),
            isChecked
        )
    }

    fun bindData(
        smartRecommend: SmartRecommend,
        commandCopy: String?,
        goodsId: String?
    ) {
        // Command and recommend boxes are shown and checked only when their text exists; for
        // example, an empty commandCopy with a non-empty recommendDoc hides and unchecks the
        // command box and shows and checks the recommend box.
        val showCommand = !commandCopy.isNullOrEmpty()
        val showRecommend = smartRecommend.recommendDoc.isNullOrEmpty().not()
        val showPromoLink = smartRecommend.moreDiscount.isNullOrEmpty().not()

        bindCheckBox(checkCommand, show = showCommand, checked = showCommand)
        bindCheckBox(checkRecommend, show = showRecommend, checked = showRecommend)
        // The promo link box starts unchecked even when shown, so the user must opt in.
        bindCheckBox(checkPromoLink, show = showPromoLink, checked = false)

        // The whole selector is hidden when none of the three boxes is shown.
        visibility = if (showCommand || showRecommend || showPromoLink) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun bindHost(host: ShareGoodsAiPanelActivity) {
        hostActivity = host
    }

    /**
     * Order follows ShareCopyTexts, not the map; two checked types give their two labels joined by
     * one comma, and none gives an empty string.
     */
    fun getSelectedTypes(): String {
        return ShareCopyTexts.INSTANCE.texts.filter { isChecked(it) }.joinToString(",")
    }

    fun isChecked(checkType: String): Boolean = checkMap[checkType]?.isChecked ?: false

    fun uncheck(checkType: String) {
        checkMap[checkType]?.apply {
            // Marks this as programmatic, only when it is checked, so unchecking by code is not
            // reported as a click.
            setTag(Ids.tag_programmatic_check, isChecked)
            isChecked = false
        }
    }
}
