/*
 * Shows a modal card with a title and a three-part promotion breakdown taken from a
 * GoodsDetailModel.GoodsPromoteDataDetailVO. The constructor does all the work: it inflates the
 * layout, wraps it in a themed Dialog, fills the title and the styled detail text, and sizes the
 * window. show() then only makes it visible. The close icon, the back key and a touch outside all
 * dismiss it, and the same Dialog is kept, so the instance can be shown again afterwards.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import resources.R
import app.res3.StyleRes

class PromotionDetailDialog(private val context: Context, private val title: String, private val detail: GoodsDetailModel.GoodsPromoteDataDetailVO) {
    /**
     * Set once in init and never reassigned, so show() and dismissDialog() always act on the same
     * window.
     */
    private var dialog: Dialog? = null

    init {
        // Inflated with a null parent, so any layout_ sizes on the root are ignored; the window
        // size is set at the end of init instead.
        val view = android.view.LayoutInflater.from(context).inflate(R.layout.layout_promotion_detail_alert, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
        val ivClose = view.findViewById<View>(R.id.iv_close)
        dialog = Dialog(context, StyleRes.dialogTheme)
        dialog?.window?.setContentView(view)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        tvTitle?.text = title
        // The text is built only from detail and is fixed from construction on; later changes to
        // detail are not reflected.
        tvDetail?.text = buildDetailText()
        ivClose.setOnClickListener { view -> dismissDialog(view) }
        dialog?.window?.let { window ->
            val params = window.attributes
            params?.apply {
                // Width is the screen width less 64dp in total. If dpToPx scales by density, a
                // 1080px screen at density 3 gives 1080 - 192 = 888px.
                width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(64)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Assigning attributes back is what applies the new size to the window; changing
            // params alone need not take effect.
            window.attributes = params
        }
    }

    private fun dismissDialog(view: View?) {
        dialog?.dismiss()
    }

    /**
     * Joins three label/value pairs (PV, promotion count, order count) into one spannable. Each
     * label gets a full-width colon and is bold at 16dp. Each value is 16dp regular and ends with
     * a newline, so the result also ends with one. A null field shows as the text null because it
     * goes through a string template.
     */
    private fun buildDetailText(): CharSequence {
        val spannable = android.text.SpannableStringBuilder()

        // PV
        val pvName = android.text.SpannableStringBuilder("${detail.pvNameZh}：")
        // The true flag makes the size 16 density-independent pixels, not raw pixels. Spans cover
        // 0 until the piece's length, so a pvNameZh of AB gives a 3-char label with both spans
        // over 0..3.
        pvName.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, pvName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        pvName.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, pvName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // append copies the piece's spans into spannable at its current end, which is why spans
        // are set on each piece before appending rather than at absolute offsets.
        spannable.append(pvName)
        val pvDesc = android.text.SpannableStringBuilder("${detail.pvDesc}\n")
        pvDesc.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, pvDesc.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(pvDesc)

        // 推广数量
        val promoteNumName = android.text.SpannableStringBuilder("${detail.promoteNumNameZh}：")
        promoteNumName.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, promoteNumName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        promoteNumName.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, promoteNumName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(promoteNumName)
        val promoteNumDesc = android.text.SpannableStringBuilder("${detail.promoteNumDesc}\n")
        promoteNumDesc.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, promoteNumDesc.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(promoteNumDesc)

        // 订单数量
        val orderNumName =
            android.text.SpannableStringBuilder("${detail.orderNumNameZh}：")
        orderNumName.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, orderNumName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        orderNumName.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, orderNumName.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(orderNumName)
        val orderNumDesc =
            android.text.SpannableStringBuilder("${detail.orderNumDesc}\n")
        orderNumDesc.setSpan(android.text.style.AbsoluteSizeSpan(16, true), 0, orderNumDesc.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(orderNumDesc)

        return spannable
    }

    fun show() {
        // Skips a second show while the dialog is already visible. dialog is non-null after init,
        // so the null check only satisfies its nullable type.
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }
}
