/*
 * Fills the estimated-earnings panel of a goods detail screen from a GoodsDetailModel: the
 * commission title and total rate, a tips entry that opens CommissionInfoDialog and logs an event,
 * a growth value, campaign and stack rate rows, a grade description, a subsidy line with a sized
 * tag image, and an expiry text. bind sets each view, then picks divider visibility and paddings
 * from whether any top-content field is present and whether the task container is currently
 * visible. bindTaskEntry shows that task container, forces the task-layout paddings and hands
 * rendering to GoodsDetailActivityHolderV2. Because bind reads the task container's visibility as
 * it stands, the paddings depend on whether bindTaskEntry has already run.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.R
import app.res2.ResourceIds
import app.res3.DimenRes
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.ui.widget.dialog.CommissionInfoDialog
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailActivityHolderV2
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * Both views are looked up once when the holder is built; if the panel container is missing, bind
 * and bindTaskEntry do nothing to the views.
 */
class GoodsDetailEstimateEarnHolder(
    private val mContext: Context,
    private val itemView: View,
) {
    // Draws the covered text with the given number typeface.
    private class NumberTypefaceSpan(
        private val typeface: Typeface,
    ) : MetricAffectingSpan() {

        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        /**
         * A MetricAffectingSpan also applies the typeface while text is measured, so the laid-out
         * width matches the glyphs that updateDrawState draws.
         */
        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }
    }

    /**
     * The tips click listener reads this field when it is clicked, so the dialog shows the model
     * from the latest bind or bindTaskEntry call.
     */
    private var goodsDetailModel: GoodsDetailModel? = null
    /**
     * Stored by bindTaskEntry; in this class it is only passed on to the task holder.
     */
    private var adCode: String? = null

    private val container: View? = itemView.findViewById(R.id.estimate_earn_container)

    private val taskView: View? = itemView.findViewById(R.id.ll_task_container)

    /**
     * May be null; buildLabel then skips the span, and setTypeface(null) leaves the platform
     * default.
     */
    private val typeface = FontManager.getInstance().typeface

    fun bind(model: GoodsDetailModel) {
        // The early return comes before the model is stored, unlike bindTaskEntry, which stores
        // its arguments before any return.
        val root = container ?: return
        goodsDetailModel = model
        root.visibility = View.VISIBLE

        // Only hides the task container; making it visible is left to bindTaskEntry.
        if (CollectionUtils.isEmpty(model.taskInfoList)) {
            taskView?.visibility = View.GONE
        }

        root.findViewById<TextView>(R.id.estimate_earn_title)?.let { title ->
            title.setTypeface(typeface)
            title.text = ViewUtils.getCommissionText(model)
        }

        root.findViewById<TextView>(R.id.estimate_earn_rate_total)?.let { totalRate ->
            totalRate.setTypeface(typeface)
            totalRate.text = totalRateLabel(model.commissionRate)
            totalRate.visibility = View.VISIBLE
        }

        val tipsIcon = root.findViewById<View>(R.id.iv_commission_tips)
        val tipsArea = root.findViewById<View>(R.id.tv_commission_tips_container)

        if (!TextUtils.isEmpty(model.commissionRateTips)) {
            tipsIcon?.visibility = View.VISIBLE

            val clickListener = View.OnClickListener {
                // The dialog gets the field, while the tracking event uses the goodsId of the
                // model captured by this bind.
                CommissionInfoDialog(mContext, goodsDetailModel) { }.show()
                val rawData = JsonObject().apply {
                    addProperty("productid", model.goodsId)
                }
                CpTracker.logEventWithParams("active_weixiangke_detail_ratio_detail", rawData)
            }

            tipsArea?.setOnClickListener(clickListener)
            tipsIcon?.setOnClickListener(clickListener)
        } else {
            // setOnClickListener(null) does not reset clickability, so isClickable is cleared as
            // well; otherwise the area would still take taps left over from an earlier bind.
            tipsIcon?.visibility = View.GONE
            tipsIcon?.setOnClickListener(null)
            tipsArea?.setOnClickListener(null)
            tipsArea?.isClickable = false
        }

        // Example: "12" or "12.0" gives "+12成长值", "12.5%" gives "+12.5%成长值", and "0", "-3" or "-"
        // hide the view.
        root.findViewById<TextView>(R.id.estimate_earn_growth_inline)?.let { growth ->
            val growthText = growthText(model.userGradeInfoVo?.userGradeGv)
            if (!TextUtils.isEmpty(growthText)) {
                growth.visibility = View.VISIBLE
                growth.setTypeface(typeface)
                growth.text = growthText
            } else {
                growth.visibility = View.GONE
                growth.text = ""
            }
        }

        bindCampaignRow(root, model)
        bindStackRow(root, model)

        val gradeDesc = model.userGradeInfoVo?.userGradeCommissionDesc
        root.findViewById<TextView>(R.id.estimate_earn_calculation_desc)?.let { desc ->
            if (!TextUtils.isEmpty(gradeDesc)) {
                desc.visibility = View.VISIBLE
                desc.setTypeface(typeface)
                desc.text = gradeDesc
            } else {
                desc.visibility = View.GONE
            }
        }

        val commissionAndAllowanceLabel = model.commissionAndAllowanceLabel
        val subsidyEntry = root.findViewById<View>(R.id.iv_subsidy)
        if (!TextUtils.isEmpty(commissionAndAllowanceLabel)) {
            subsidyEntry?.visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_subsidy_desc)?.let { subsidy ->

                subsidy.setTypeface(typeface)
                subsidy.text = buildSubtitle(
                    commissionAndAllowanceLabel,
                    model.allowanceQuotaText
                )
            }
            root.findViewById<ImageView>(R.id.iv_subsidy_tag)?.let { subsidyTag ->
                val extAllowanceAmount = if (model.extAllowanceAmount != null) {
                    // A value that is not a number counts as 0, so the plain tag is shown.
                    model.extAllowanceAmount!!.toFloatOrNull()?:0f
                } else {
                    0.0f
                }
                val isShowAlter = extAllowanceAmount > 0.0f
                val resId = if (isShowAlter) {
                    ResourceIds.ic_subsidy_extra_tag
                } else {
                    ResourceIds.ic_subsidy_tag
                }
                subsidyTag.setImageResource(resId)
                val params = subsidyTag.layoutParams
                // The extra tag image is drawn at 88dp × 14dp and the plain one at 49dp × 14dp.
                params.width = ScreenUtils.dpToPx(if (isShowAlter) 88f else 49f)
                params.height = ScreenUtils.dpToPx(14f)
                subsidyTag.layoutParams = params
            }
        } else {
            subsidyEntry?.visibility = View.GONE
        }

        root.findViewById<TextView>(R.id.estimate_earn_expire_desc)?.let { expire ->
            val desc = model.schemeExpireDesc
            if (!TextUtils.isEmpty(desc)) {
                expire.visibility = View.VISIBLE
                expire.setTypeface(typeface)
                expire.text = desc
            } else {
                expire.visibility = View.GONE
            }
        }

        // The title, total rate and growth texts are not counted, so a panel showing only those
        // has no divider.
        val hasTopContent = hasCampaignRate(model) || hasStackRate(model)
                || !TextUtils.isEmpty(gradeDesc)
                || !TextUtils.isEmpty(commissionAndAllowanceLabel)
                || !TextUtils.isEmpty(model.schemeExpireDesc)

        root.findViewById<View>(R.id.child_divider_view)?.visibility =
            if (hasTopContent) View.VISIBLE else View.GONE

        val taskVisible = taskView?.visibility == View.VISIBLE
        root.findViewById<View>(R.id.ll_top_content_container)?.setPadding(
            ScreenUtils.dpToPx(10f),
            ScreenUtils.dpToPx(10f),
            ScreenUtils.dpToPx(10f),
            if (hasTopContent || taskVisible) ScreenUtils.dpToPx(2f) else ScreenUtils.dpToPx(10f)
        )
        // Example: top content with no task gives a 10dp bottom padding; with a task, or with no
        // top content, it is 0.
        root.setPadding(
            root.paddingLeft,
            0,
            root.paddingRight,
            if (taskVisible || !hasTopContent) 0 else ScreenUtils.dpToPx(10f)
        )
    }

    /**
     * The model and adCode are saved even if the views are missing or the task list is empty.
     */
    fun bindTaskEntry(model: GoodsDetailModel, adCode: String?) {
        this.adCode = adCode
        this.goodsDetailModel = model
        val root = container ?: return
        val taskContainer = taskView ?: return
        if (CollectionUtils.isEmpty(model.taskInfoList)) {
            taskContainer.visibility = View.GONE
            return
        }
        taskContainer.visibility = View.VISIBLE
        // These are the same paddings bind picks when the task container is visible.
        root.findViewById<View>(R.id.ll_top_content_container)?.setPadding(
            ScreenUtils.dpToPx(10f),
            ScreenUtils.dpToPx(10f),
            ScreenUtils.dpToPx(10f),
            ScreenUtils.dpToPx(2f),
        )
        root.setPadding(
            root.paddingLeft,
            0,
            root.paddingRight,
            0
        )
        // Each call builds a new task holder over the same container.
        val taskHolder = GoodsDetailActivityHolderV2(
            mContext,
            taskContainer,
            model,
        )
        taskHolder.setAdCode(adCode)
        taskHolder.bind()
    }

    /**
     * Showing the panel again does not bring back the task container; bindTaskEntry has to be
     * called again for that.
     */
    fun setVisible(visible: Boolean) {
        container?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            taskView?.visibility = View.GONE
        }
    }

    /**
     * Example: ("商单补贴", "+5%") keeps the title in the TextView's font and draws "+5%" in the
     * number typeface; an empty value returns the title alone as a plain String.
     */
    private fun buildLabel(title: String, value: String): CharSequence {
        if (TextUtils.isEmpty(value)) {
            return title
        }
        return SpannableStringBuilder().apply {
            append(title)
            val start = length
            append(value)
            typeface?.let {
                setSpan(
                    NumberTypefaceSpan(it),
                    start,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
    /**
     * The row appears only when stackCommInfo has a non-blank stackCommissionRate, the same check
     * hasTopContent uses.
     */
    private fun bindStackRow(root: View, model: GoodsDetailModel) {
        val row = root.findViewById<View>(R.id.fl_stack_container)
        val title = root.findViewById<TextView>(R.id.tv_stack_title)
        val rate = root.findViewById<TextView>(R.id.tv_stack_rate)
        if (!hasStackRate(model)) {
            row?.visibility = View.GONE
            return
        }

        row?.visibility = View.VISIBLE
        title?.setTypeface(Typeface.DEFAULT_BOLD)

        rate?.text = buildLabel(
            "官方膨胀佣金比例",
            formatRate(model.stackCommInfo?.stackCommissionRate)
        )
    }
    /**
     * The row appears only when campaignCommissionRate is non-blank, the same check hasTopContent
     * uses.
     */
    private fun bindCampaignRow(root: View, model: GoodsDetailModel) {
        val row = root.findViewById<View>(R.id.fl_campaign_container)
        val title = root.findViewById<TextView>(R.id.tv_campaign_title)
        val rate = root.findViewById<TextView>(R.id.tv_campaign_rate)
        if (!hasCampaignRate(model)) {
            row?.visibility = View.GONE
            return
        }

        row?.visibility = View.VISIBLE
        title?.setTypeface(Typeface.DEFAULT_BOLD)

        rate?.text = buildLabel(
            "商单补贴",
            formatRate(model.campaignCommissionRate)
        )
    }
    /**
     * Example: "5" gives "(总佣金比例 5%)", "5%" is kept as is, and a null or blank rate gives
     * "(总佣金比例)".
     */
    private fun totalRateLabel(rate: String?): String {
        val value = withPercent(rate)
        return if (TextUtils.isEmpty(value)) {
            "(总佣金比例)"
        } else {
            "(总佣金比例 $value)"
        }
    }

    /**
     * Example: " +5 % " is trimmed, its "%" is dropped, then its leading "+" is dropped, giving
     * "5", and the result is "+5%"; an input of only "%" or "+" returns "".
     */
    private fun formatRate(rate: String?): String {
        val value = rate?.trim().orEmpty()
        if (value.isEmpty()) {
            return ""
        }
        val cleaned = value.replace("%", "").trim().let {
            if (it.startsWith("+")) it.substring(1).trim() else it
        }
        if (cleaned.isEmpty()) {
            return ""
        }
        return "+$cleaned%"
    }

    private fun growthText(rawGrowth: String?): String? {
        val value = rawGrowth?.trim().orEmpty()

        // A single "-" counts as no data, like blank input.
        if (value.isEmpty() || value == "-") {
            return null
        }

        // Only "%" is removed before parsing, so any other suffix makes the text non-numeric and
        // hides the growth text.
        val numeric = value.replace("%", "").toFloatOrNull()

        return if (numeric != null && numeric > 0f) {

            val display =
                if (numeric == numeric.toLong().toFloat()) {
                    numeric.toLong().toString()
                } else {
                    value
                }

            "+$display"+"成长值"
        } else {
            null
        }
    }


    private fun withPercent(rawRate: String?): String {

        val value = rawRate?.trim().orEmpty()

        if (value.isEmpty()) {
            return ""
        }

        // A "%" anywhere in the value means it is returned unchanged; otherwise one is appended,
        // so "3.5" becomes "3.5%".
        if (value.contains("%")) {
            return value
        }

        return "$value%"
    }

    /**
     * Example: ("佣金+补贴", "限100元") gives "佣金+补贴 | 限100元" with " | 限100元" colored; an empty label
     * with a quota still starts with " | ", and both empty give an empty builder.
     */
    private fun buildSubtitle(label: String?, quota: String?): CharSequence {
        val result = SpannableStringBuilder()
        if (!TextUtils.isEmpty(label)) {
            result.append(label)
        }
        if (TextUtils.isEmpty(quota)) {
            return result
        }

        val quotaText = " | $quota"
        result.append(
            SpannableString(quotaText).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mContext,
                            DimenRes.quota_text_color
                        )
                    ),
                    0,
                    quotaText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )
        return result
    }
    private fun hasCampaignRate(model: GoodsDetailModel): Boolean {
        // Blank strings count as absent, so a rate of "  " hides the row.
        return !model.campaignCommissionRate.isNullOrBlank()
    }

    /**
     * A null stackCommInfo also counts as no stack rate.
     */
    private fun hasStackRate(model: GoodsDetailModel): Boolean {
        return !model.stackCommInfo?.stackCommissionRate.isNullOrBlank()
    }

}
