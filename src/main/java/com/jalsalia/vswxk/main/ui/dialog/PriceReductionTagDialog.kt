/*
 * Shows a goods item's price-reduction promotion in a bottom sheet. The caller passes a
 * GoodsDetailModel as a Serializable argument under PARM_GOODS_DETAIL_MODEL. onViewCreated reads
 * that model and dismisses if it is absent; otherwise it looks up the views and calls initData to
 * fill them. Each price goes through getVipPriceText, which builds a styled "¥" plus amount.
 * onStart makes the Material bottom-sheet container's background transparent.
 */
package com.jalsalia.vswxk.main.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.fragment.BaseBottomSheetDialogFragment
import com.jalsalia.vswxk.main.ui.util.ViewUtils

import appres.Ids
import appres.Layouts
import commonres.Colors

/**
 * 降价标签提示
 */
class PriceReductionTagDialog : BaseBottomSheetDialogFragment() {
    /**
     * View references stay null when the model is missing, because onViewCreated returns before
     * looking them up, so every use goes through a safe call.
     */
    private var mCloseBtn: View? = null
    private var mNormalPriceAmountTv: TextView? = null
    private var mDiscountPriceAmountTv: TextView? = null
    private var mPromotionNameTv: TextView? = null
    private var mDiscountPriceTv: TextView? = null
    private var mDescriptionTv: TextView? = null
    private var mTitleTv: TextView? = null
    private var mSubTv: TextView? = null
    private var goodsDetailModel: GoodsDetailModel? = null

    companion object {
        /**
         * Argument key; a missing value or one that is not a GoodsDetailModel makes the dialog
         * dismiss itself.
         */
        const val PARM_GOODS_DETAIL_MODEL = "PARM_GOODS_DETAIL_MODEL"
    }

    /**
     * @param price 价格
     * @param isSmall 是否是小尺寸字号
     */
    private fun getVipPriceText(price: String?, isSmall: Boolean): CharSequence {
        // Returned empty when the price is null or empty, so the target TextView is cleared.
        val textSpannable = SpannableStringBuilder()
        // Sizes are in dp because each AbsoluteSizeSpan passes dip=true: small mode uses 14 and
        // 10, large mode uses 18 and 14.
        var bigSize = 14
        var smallSize = 10
        if (!isSmall) {
            bigSize = 18
            smallSize = 14
        }

        if (!price.isNullOrEmpty()) {
            val vipPriceSpannable = SpannableString(price)
            vipPriceSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    price.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            vipPriceSpannable.setSpan(
                    AbsoluteSizeSpan(bigSize, true),
                    0,
                    price.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Only the first '.' counts; for "12.50" in large mode, ".50" also gets the 14dp span
            // on top of the 18dp one, while "12" stays at 18dp. A price without a dot keeps one
            // size throughout.
            val start = price.indexOf('.')
            if (start != -1) {
                vipPriceSpannable.setSpan(
                        AbsoluteSizeSpan(smallSize, true),
                        start,
                        price.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The currency sign uses the small size and is followed by the spacer from
            // ViewUtils.createSpecifyDistance(2) before the amount.
            val priceSpannable = SpannableStringBuilder("¥")
            priceSpannable.setSpan(
                    AbsoluteSizeSpan(smallSize, true),
                    0,
                    priceSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priceSpannable.append(ViewUtils.createSpecifyDistance(2))

            textSpannable.append(priceSpannable).append(vipPriceSpannable)
        }
        return textSpannable
    }

    private fun initData() {
        mCloseBtn?.setOnClickListener {
            dismiss()
        }

        // Runs only for a non-null model; any null field of priceReductionTag sets that TextView's
        // text to null.
        goodsDetailModel?.let {
            mTitleTv?.text = it.priceReductionTag?.promotionTitle
            mSubTv?.text = getVipPriceText(it.vipPrice, false)
      mDiscountPriceTv?.text = it.priceReductionTag?.promotionTitle
      mDescriptionTv?.text = it.priceReductionTag?.promotionDescription
       // The 30-day minimum price uses the small sizes, while both VIP price views use the large
       // ones.
       mNormalPriceAmountTv?.text = getVipPriceText(it.priceReductionTag?.promoMin30DaysHandPrice, true)
            mDiscountPriceAmountTv?.text = getVipPriceText(it.vipPrice, false)
            // The promotion name is passed with its placeholder and the format_highlight color,
            // resolved from the application context.
            mPromotionNameTv?.text = ViewUtils.getFormatColorText(it.priceReductionTag?.promotionName, it.priceReductionTag?.promotionNamePlaceholder, ContextCompat.getColor(BaseApplication.getAppContext(), Colors.format_highlight))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(Layouts.dialog_price_reduction_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast yields null for a missing or wrongly typed argument, so the dialog
        // dismisses without binding any view.
        goodsDetailModel = arguments?.getSerializable(PARM_GOODS_DETAIL_MODEL) as? GoodsDetailModel
        if (null == goodsDetailModel) {
            dismiss()
            return
        }
        mCloseBtn = view.findViewById(Ids.close_btn)
        mNormalPriceAmountTv = view.findViewById(Ids.normal_price_amount_tv)
        mDiscountPriceAmountTv = view.findViewById(Ids.discount_price_amount_tv)
        mPromotionNameTv = view.findViewById(Ids.promotion_name_tv)
        mDiscountPriceTv = view.findViewById(Ids.discount_price_tv)
        mDescriptionTv = view.findViewById(Ids.description_tv)
        mTitleTv = view.findViewById(Ids.title_tv)
        mSubTv = view.findViewById(Ids.sub_tv)
        // Must come after every findViewById call, because initData writes through these
        // references.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Finds the Material bottom-sheet container by its id and returns without change if the
        // dialog or the container is absent.
        val bottomSheet = dialog.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
    }
}
