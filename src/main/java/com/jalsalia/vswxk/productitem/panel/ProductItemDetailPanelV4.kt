/*
 * Binds one product from a goods list into a card's views: brand logo, image tag, title, dynamic
 * tags or activity info, prices and a share bar. The host calls initView once to look up and style
 * the views, initData to store the panel model, then displayView to fill them. Every bind step
 * reads the stored product and returns early when its view is missing. The share bar has two
 * layouts, an allowance formula or a plain button, and updateShareBarLayout rewires
 * ConstraintLayout anchors for whichever one bindShareBar picks.
 */
package com.jalsalia.vswxk.productitem.panel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import appres.AppColors
import appres.Drawables
import appres.ViewIds
import baseres.BaseColors
import com.google.android.flexbox.FlexboxLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.DynamicTag
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.ItemSourceType
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel
import goods.list.tags.GoodsTagBinder
import app.product.action.ProductActionListener

/**
 * Holds nullable references to the card's child views between initView and displayView.
 * itemSourceType is kept as given and isn't read in the shown code.
 */
class ProductItemDetailPanelV4(
    private val itemSourceType: ItemSourceType
) : ProductItemPanel {

    /**
     * Looked up once per panel. A null typeface leaves the number fields and tags in their layout
     * font.
     */
    private val numberTypeFace: Typeface? = FontManager.getInstance().getTypeface()
    private var productName: TextView? = null
    private var goodsPriceLayout: FlexboxLayout? = null
    private var currentPrice: TextView? = null
    private var oldPrice: TextView? = null
    private var commissionRate: TextView? = null
    private var brandLogo: VipImageView? = null
    private var brandLogoLayout: ViewGroup? = null
    private var imageTagTv: TextView? = null

    //活动信息or动态标签组合展示
    private var dynamicTagContainer: FlexboxLayout? = null

    //活动信息
    private var activityInfoTv: TextView? = null
    private var shareBtnLayout: ConstraintLayout? = null
    private var shareEarnTv: TextView? = null
    private var allowanceFormulaBg: View? = null
    private var allowanceFormulaLayout: ConstraintLayout? = null
    private var allowanceCommAmount: TextView? = null
    private var allowanceLabel: TextView? = null
    private var allowanceAmount: TextView? = null
    private var shareZigzag: ImageView? = null
    /**
     * Written by initData; resolveAdCode reads its commonParams.
     */
    private var panelModel: ProductItemPanelModel? = null
    /**
     * The product that displayView binds. It stays null until initData runs, and while it is null
     * displayView does nothing.
     */
    private var productModel: GoodsListQueryEntity.GoodsListItemVo? = null

    override fun initView(
        view: View,
        itemStyle: Int,
        dataSync: ProductActionListener?
    ) {
        productName = view.findViewById(ViewIds.productName)
        goodsPriceLayout = view.findViewById(ViewIds.goodsPriceLayout)
        currentPrice = view.findViewById(ViewIds.currentPrice)
        oldPrice = view.findViewById(ViewIds.oldPrice)
        // Setting flags replaces the paint's whole flag set, so anti-aliasing is set again
        // together with strike-through.
        oldPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or
                Paint.ANTI_ALIAS_FLAG
        commissionRate = view.findViewById(ViewIds.comm_rate_tv)
        brandLogo = view.findViewById(ViewIds.brand_logo)
        brandLogoLayout = view.findViewById(ViewIds.layout_brand_logo)
        imageTagTv = view.findViewById(ViewIds.image_tag_tv)
        dynamicTagContainer = view.findViewById(ViewIds.dynamic_tag_container)
        activityInfoTv = view.findViewById(ViewIds.activityInfo)
        shareBtnLayout = view.findViewById(ViewIds.shareBtnLayout)
        allowanceFormulaBg = view.findViewById(ViewIds.allowanceFormulaBg)
        allowanceFormulaLayout = view.findViewById(ViewIds.allowanceFormulaLayout)
        allowanceCommAmount = view.findViewById(ViewIds.allowanceCommAmount)
        allowanceLabel = view.findViewById(ViewIds.allowanceLabel)
        allowanceAmount = view.findViewById(ViewIds.allowanceAmount)
        shareZigzag = view.findViewById(ViewIds.shareZigzag)
        shareEarnTv = view.findViewById(ViewIds.shareEarnTv)
        // Only these seven views get the number typeface. productName keeps its layout font.
        applyNumberTypeFace(currentPrice, oldPrice, commissionRate, allowanceCommAmount, allowanceAmount, shareEarnTv, activityInfoTv)
    }

    override fun initData(panelModel: ProductItemPanelModel, extData: String?) {
        this.panelModel = panelModel
        this.productModel = panelModel.vipProductModel
    }

    /**
     * Each bind step runs only after initView and initData. Without a stored product the whole
     * call is a no-op.
     */
    override fun displayView() {
        productModel?.let {
            bindBrand(it)
            bindImageTag(it)
            bindTitle(it)
            bindDynamicTagsOrActivityInfo(it)
            bindPrice(it)
            bindShareBar(it)
        } ?: return
    }

    private fun bindBrand(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        ViewUtils.showBrandLogo(
            productModel,
            brandLogo,
            brandLogoLayout
        )
    }

    private fun bindImageTag(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        // An image tag text that is null or empty hides the tag; otherwise the tag shows that
        // text.
        val imageTagTextView: TextView = this.imageTagTv ?: return
        val imageTagText: String? = productModel.imageTagInfo?.imageTagText
        if (TextUtils.isEmpty(imageTagText)) {
            imageTagTextView.visibility = View.GONE
        } else {
            imageTagTextView.visibility = View.VISIBLE
            imageTagTextView.text = imageTagText
        }
    }

    private fun bindTitle(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        val productName: TextView = this.productName ?: return
        productName.text = productModel.name
        // Only the first entry of specialTagList is passed to ViewUtils.setLabelTitle, together
        // with the name and a 15dp value. Any further entries are ignored.
        if (CollectionUtils.isEmpty(productModel.specialTagList).not()) {
            val goodsLabel = productModel.specialTagList[0]
            ViewUtils.setLabelTitle(productName.context,
                goodsLabel, ScreenUtils.dpToPx(15f), productModel.name, productName)
        }
    }

    /**
     * A non-empty dynamicTagList takes priority over activity info. In that case the activity view
     * is hidden and its tag cleared, and the container is rebuilt from scratch.
     */
    private fun bindDynamicTagsOrActivityInfo(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        val dynamicTags: List<DynamicTag>? = productModel.dynamicTagList
        if (dynamicTags != null && dynamicTags.isNotEmpty()) {
            this.activityInfoTv?.visibility = View.GONE
            this.activityInfoTv?.tag = null
            val container: FlexboxLayout = this.dynamicTagContainer ?: return
            // Views from a previous bind are removed, so rebinding never stacks tags.
            container.removeAllViews()
            container.visibility = View.VISIBLE
            // Allowance goods get a single tag row, since their share bar is taller; other goods
            // get two.
            container.setMaxLine(if (productModel.isAllowanceGoods()) 1 else 2)
            val context: Context = container.context
            val horizontalPadding: Int = ScreenUtils.dpToPx(4f)
            val verticalPadding: Int = ScreenUtils.dpToPx(2f)
            val margin: Int = ScreenUtils.dpToPx(4f)
            for (tag in dynamicTags) {
                // Tags with an empty name are skipped without leaving a gap.
                if (!TextUtils.isEmpty(tag.tagName)) {
                    val tagView: TextView = TextView(context)
                    tagView.text = tag.tagName
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    tagView.includeFontPadding = false
                    tagView.maxLines = 1
                    tagView.ellipsize = null
                    tagView.gravity = Gravity.CENTER
                    tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    tagView.background = buildTagBackground(tag)
                    this.numberTypeFace?.let { typeface -> tagView.typeface = typeface }
                    // An outlined tag takes its text colour from tag.color, or the accent colour
                    // if that can't be parsed. A solid tag (solid == 1) uses white text on a fill
                    // of the tag colour.
                    var textColor: Int = parseColor(tag.color, ContextCompat.getColor(context, BaseColors.accent))
                    if (tag.solid == 1) {
                        textColor = Color.WHITE
                    }
                    tagView.setTextColor(textColor)
                    val layoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.rightMargin = margin
                    layoutParams.bottomMargin = margin
                    // flexShrink 0 keeps a tag at its full width. A tag that doesn't fit wraps or
                    // overflows, and hideOverflowDynamicTags then hides it.
                    layoutParams.flexShrink = 0f
                    container.addView(tagView, layoutParams)
                }
            }
            // Posted so the check runs after the container has been measured and laid out, when
            // child bounds are known.
            container.post { hideOverflowDynamicTags(container) }
            return
        }
        // This is the fallback when there are no dynamic tags. The tag container is emptied and
        // hidden, and GoodsTagBinder fills the activity view using the ad code.
        this.dynamicTagContainer?.removeAllViews()
        this.dynamicTagContainer?.visibility = View.GONE
        GoodsTagBinder.bindGoodsTag(activityInfoTv, productModel, resolveAdCode())
    }

    /**
     * A solid tag gets a fill of the parsed colour. Any other tag gets a transparent fill with a
     * 0.5dp outline of that colour. Both have 2dp corners. An unparsable colour falls back to the
     * fixed hex here, not to the accent colour used for text.
     */
    private fun buildTagBackground(tag: DynamicTag): GradientDrawable {
        val parsedColor: Int = parseColor(tag.color, Color.parseColor("#FF3B58"))
        val isSolid: Boolean = tag.solid == 1
        val background = GradientDrawable()
        background.cornerRadius = AndroidUtils.dipToPxApplication(2f).toFloat()
        if (isSolid) {
            background.setColor(parsedColor)
        } else {
            background.setColor(Color.TRANSPARENT)
            background.setStroke(ScreenUtils.dpToPx(0.5f), parsedColor)
        }
        return background
    }

    private fun resolveAdCode(): String {
        // Gives an empty string when either the panel model or its commonParams is missing.
        return this.panelModel?.commonParams?.adCode ?: ""
    }

    // 隐藏超出容器可见区域的标签
    private fun hideOverflowDynamicTags(container: FlexboxLayout) {
        // These are the right and bottom edges of the content area, inside the padding, in the
        // container's own coordinates.
        val lineRight: Int = container.width - container.paddingRight
        val lineBottom: Int = container.height - container.paddingBottom
        // A container that hasn't been laid out yet (width or height 0) leaves every tag visible.
        if (lineRight <= container.paddingLeft || lineBottom <= container.paddingTop) {
            return
        }
        val singleLineMaxWidth = lineRight - container.paddingLeft
        var hiddenCount = 0
        for (i in 0 until container.childCount) {
            val child: View = container.getChildAt(i) ?: continue
            if (child.visibility != View.VISIBLE) {
                continue
            }
            // A tag wider than a whole line can never fit. For example, with width 300 and padding
            // 8 on each side, lineRight is 292 and the line width is 284, so a tag 290 wide is
            // hidden.
            val wouldWrapAfterFirstLine = child.width > singleLineMaxWidth
            // There is a 1px tolerance for rounding. With lineRight 292, a child ending at right
            // 293 stays visible and one ending at 294 is hidden. The same rule applies to the
            // bottom edge and lineBottom.
            val wouldExceedBottom = child.right > lineRight + 1 || child.bottom > lineBottom + 1
            if (wouldWrapAfterFirstLine || wouldExceedBottom) {
                child.visibility = View.GONE
                hiddenCount++
            }
        }
        // A relayout is only requested when something was hidden, so the remaining tags can
        // reflow.
        if (hiddenCount > 0) {
            container.requestLayout()
        }
    }

    @SuppressLint("UseKtx")
    private fun parseColor(colorText: String?, defaultColor: Int): Int {
        var tempColor: String? = colorText
        // Null or empty text goes straight to the default. A missing leading '#' is added first:
        // "FF0000" becomes "#FF0000". Text Color.parseColor rejects, such as "zz", throws, and the
        // default is returned.
        if (!tempColor.isNullOrEmpty()) {
            try {
                if (!tempColor.startsWith("#")) {
                    tempColor = "#$tempColor"
                }
                return Color.parseColor(tempColor)
            } catch (e: Exception) {
                // ignore and fallback
            }
        }
        return defaultColor
    }

    @SuppressLint("SetTextI18n")
    private fun bindPrice(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        // currentPrice is always set. The 22 is passed through to ViewUtils unchanged.
        this.currentPrice?.text = ViewUtils.getVipPriceTextStyle2(productModel, 22)
        if (!TextUtils.isEmpty(productModel.marketPrice)) {
            this.oldPrice?.visibility = View.VISIBLE
            // marketPrice is shown with a yen sign in front and struck through by the paint flags
            // set in initView. An empty marketPrice hides the old price.
            this.oldPrice?.text = "\u00A5" + productModel.marketPrice
        } else {
            this.oldPrice?.visibility = View.GONE
        }
        ViewUtils.setCommissionRatio(productModel, this.commissionRate)
    }

    private fun bindShareBar(productModel: GoodsListQueryEntity.GoodsListItemVo) {
        val shareBtn: TextView = this.shareEarnTv ?: return
        // The share text is set in both modes. Only the background and the allowance views differ
        // between them.
        shareBtn.text = ViewUtils.getMixFlowShareText(productModel, 11, 14)
        val isAllowanceDisplay = shouldShowAllowanceFormula(productModel)
        if (isAllowanceDisplay) {
            allowanceCommAmount?.text = formatYen(productModel.rawCommission)
            // "Double" mode needs extAllowanceAmount to be non-empty and to parse above 0. It
            // selects the first label and the doubleAllowanceText colour; otherwise the second
            // label and the accent colour are used.
            val isDoubleAllowanceDisplay = !TextUtils.isEmpty(productModel.extAllowanceAmount) &&
                NumberUtils.parseDouble(productModel.extAllowanceAmount) > 0
            allowanceLabel?.text = if (isDoubleAllowanceDisplay) "翻倍补" else "补贴"
            val allowanceTextColor = ContextCompat.getColor(
                shareBtn.context,
                if (isDoubleAllowanceDisplay) AppColors.doubleAllowanceText else BaseColors.accent
            )
            allowanceLabel?.setTextColor(allowanceTextColor)
            allowanceAmount?.setTextColor(allowanceTextColor)
            // Both amounts go through formatYen, so an empty amount shows as blank rather than a
            // lone currency sign.
            allowanceAmount?.text = formatYen(productModel.totalAllowanceAmount)
            allowanceFormulaBg?.visibility = View.VISIBLE
            allowanceFormulaLayout?.visibility = View.VISIBLE
            shareZigzag?.visibility = View.VISIBLE
            shareBtn.setBackgroundResource(Drawables.shareBtnAllowanceBg)
        } else {
            allowanceFormulaBg?.visibility = View.GONE
            allowanceFormulaLayout?.visibility = View.GONE
            shareZigzag?.visibility = View.GONE
            shareBtn.setBackgroundResource(Drawables.shareBtnDefaultBg)
        }
        // The constraints are rewired after visibilities change. The explicit requestLayout makes
        // the share bar remeasure with the new anchors.
        updateShareBarLayout(isAllowanceDisplay)
        shareBtnLayout?.requestLayout()
    }

    private fun applyNumberTypeFace(vararg textViews: TextView?) {
        val typeface: Typeface = this.numberTypeFace ?: return
        for (textView in textViews) {
            textView?.typeface = typeface
        }
    }

    /**
     * The checks run in order, and any one of them is enough: the isAllowanceGoods flag, then a
     * total allowance above 0, then an origin allowance above 0.
     */
    private fun shouldShowAllowanceFormula(productModel: GoodsListQueryEntity.GoodsListItemVo): Boolean {
        if (productModel.isAllowanceGoods()) {
            return true
        }
        if (NumberUtils.parseDouble(productModel.totalAllowanceAmount) > 0) {
            return true
        }
        return NumberUtils.parseDouble(productModel.originAllowanceAmount) > 0
    }

    /**
     * Examples: "12.5" becomes "¥12.5". "¥3", or the full-width "￥3", is returned as is. Null or
     * "" returns "".
     */
    private fun formatYen(amount: String?): String {
        if (amount.isNullOrEmpty()) {
            return ""
        }
        return if (amount.startsWith("\u00A5") || amount.startsWith("￥")) {
            amount
        } else {
            "\u00A5$amount"
        }
    }

    /**
     * Nothing changes unless the share bar, share text and price layout are all present with
     * ConstraintLayout params. The zigzag and the allowance formula are optional and are only
     * updated when present.
     */
    private fun updateShareBarLayout(isAllowanceDisplay: Boolean) {
        val share: View = shareBtnLayout ?: return
        val bottomLayout: View = shareEarnTv ?: return
        val priceLayout: View = goodsPriceLayout ?: return
        val shareParams: ConstraintLayout.LayoutParams = share.layoutParams as? ConstraintLayout.LayoutParams
            ?: return
        val rightLayoutParams: ConstraintLayout.LayoutParams = priceLayout.layoutParams as? ConstraintLayout.LayoutParams
            ?: return
        val bottomLayoutParams: ConstraintLayout.LayoutParams = bottomLayout.layoutParams as? ConstraintLayout.LayoutParams
            ?: return
        val zigzagParams: ConstraintLayout.LayoutParams? = shareZigzag?.layoutParams as? ConstraintLayout.LayoutParams
        val allowanceContentParams: ConstraintLayout.LayoutParams? = allowanceFormulaLayout?.layoutParams as? ConstraintLayout.LayoutParams
        // In allowance mode the bar is a 34dp full-width row from the title's start to the
        // parent's end. The price block moves above the bar with a 2dp gap. The share text is
        // pinned right, with the zigzag to its left and the formula filling from the parent's
        // start up to the zigzag.
        if (isAllowanceDisplay) {
            shareParams.width = 0
            shareParams.height = ScreenUtils.dpToPx(34f)
            shareParams.startToStart = ViewIds.productName
            shareParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            shareParams.constrainedWidth = true
            rightLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            rightLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            rightLayoutParams.bottomToTop = ViewIds.shareBtnLayout
            rightLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            rightLayoutParams.bottomMargin = ScreenUtils.dpToPx(2f)
            bottomLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            bottomLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            bottomLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomLayoutParams.horizontalBias = 1f
            bottomLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            zigzagParams?.startToStart = ConstraintLayout.LayoutParams.UNSET
            zigzagParams?.startToEnd = ConstraintLayout.LayoutParams.UNSET
            zigzagParams?.endToStart = ViewIds.shareEarnTv
            zigzagParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
            allowanceContentParams?.width = 0
            allowanceContentParams?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            allowanceContentParams?.endToStart = ViewIds.shareZigzag
            allowanceContentParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
        } else {
            shareParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            shareParams.height = ScreenUtils.dpToPx(26f)
            // Most anchors are written in both branches. This way a card bound again in the other
            // mode drops the previous mode's constraints instead of mixing them.
            shareParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            shareParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            shareParams.constrainedWidth = false
            rightLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            rightLayoutParams.endToStart = ViewIds.shareBtnLayout
            rightLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            rightLayoutParams.bottomToBottom = ViewIds.shareBtnLayout
            rightLayoutParams.bottomMargin = 0
            zigzagParams?.startToEnd = ConstraintLayout.LayoutParams.UNSET
            zigzagParams?.endToStart = ViewIds.shareEarnTv
            bottomLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            bottomLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            bottomLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomLayoutParams.horizontalBias = 0.5f
            bottomLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            allowanceContentParams?.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            allowanceContentParams?.endToStart = ConstraintLayout.LayoutParams.UNSET
        }
        // The params are assigned back to each view so the layout picks up the mutated
        // constraints.
        share.layoutParams = shareParams
        priceLayout.layoutParams = rightLayoutParams
        if (zigzagParams != null) {
            shareZigzag?.layoutParams = zigzagParams
        }
        bottomLayout.layoutParams = bottomLayoutParams
        if (allowanceContentParams != null) {
            allowanceFormulaLayout?.layoutParams = allowanceContentParams
        }
    }

    fun resetView() {}
}
