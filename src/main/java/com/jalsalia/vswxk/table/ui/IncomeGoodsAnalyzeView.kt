/*
 * Renders a card of up to three income-analysis goods, each with its price, commission, order and
 * click figures and re-push suggestions, falling back to an empty-guide layout when the list is
 * empty. requestData drives everything: it hides the card when the session is not remembered or
 * the request fails, otherwise it stores the returned list URL and then either shows the empty
 * state or inflates one item view per goods entry. listUrl is shared state between that response,
 * the visibility of the "more" entry and the page opened by the title or more clicks. Each bound
 * item reports an exposure event, and its share and gift buttons report a click event before
 * routing to a share page or an H5 gift page.
 */
package com.jalsalia.vswxk.table.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.res3.DimenRes
import app.res3.SessionUtils
import appres.R
import app.res2.StringRes
import app.image.FrescoHelper

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeGoodsAnalyzeContent
import com.jalsalia.vswxk.utils.UrlUtils

class IncomeGoodsAnalyzeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * One row of the re-push suggestion list; the gift fields are only filled for the
     * low-conversion click suggestion, and canCreateGift gates both the gift button and
     * createGift.
     */
    private data class SuggestionItem(
        val title: String,
        val content: String?,
        val titleColor: String,
        val giftAmount: String? = null,
        val giftUrl: String? = null,
        val canCreateGift: Boolean = false
    )

    companion object {
        /**
         * Cap applied after nulls are filtered out, so a response of five entries with one null
         * still shows three goods.
         */
        private const val MAX_ANALYZE_GOODS_COUNT = 3
    }

    /**
     * May be null, in which case every number TextView keeps its layout typeface.
     */
    private val numberTypeFace = FontManager.getInstance().typeface
    private val moreDataEntryView: View
    private val goodsListContainer: LinearLayout
    private val emptyStateLayout: View
    private val emptyGuideDescTv: TextView
    /**
     * Last list URL from a successful response; null after a logged-out or failed request, which
     * hides the more entry and sends clicks to the rank list page instead.
     */
    private var listUrl: String? = null

    /**
     * The views must be looked up before updateMoreEntryVisibility runs, since it reads
     * moreDataEntryView; listUrl is still null here, so the more entry starts hidden.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_income_goods_analyze, this, true)
        moreDataEntryView = findViewById(R.id.goods_analyze_more_tv)
        goodsListContainer = findViewById(R.id.goods_analyze_list_container)
        emptyStateLayout = findViewById(R.id.analyze_empty_state_layout)
        emptyGuideDescTv = findViewById(R.id.tv_analyze_empty_desc)
        emptyGuideDescTv.text = buildEmptyGuideDesc()
        updateMoreEntryVisibility()
        findViewById<View>(R.id.goods_analyze_more_tv).setOnClickListener {
            EventTracker.logActivity("active_weixiangke_goods_analyse_click_more")
            openGoodsAnalyzeListPage()
        }
        findViewById<View>(R.id.goods_analyze_title_container).setOnClickListener {
            openGoodsAnalyzeListPage()
        }
    }

    /**
     * When the session is not remembered, no request is sent and the card is hidden with its list
     * URL cleared.
     */
    fun requestData() {
        if (!SessionUtils.isRemembered()) {
            listUrl = null
            updateMoreEntryVisibility()
            visibility = View.GONE
            return
        }
        // Only the first income page is requested.
        val params = IncomeGoodsAnalyzeContent.Param().apply {
            incomePage = 1
        }
        // A non-null status is treated as failure even when data is present, and it hides the
        // whole card rather than showing the empty state.
        MainManager.analyzeIncomeGoods(params) { data, status ->
            if (status != null || data == null) {
                listUrl = null
                updateMoreEntryVisibility()
                visibility = View.GONE
                return@analyzeIncomeGoods
            }

            listUrl = data.listUrl
            updateMoreEntryVisibility()
            // A null list becomes empty, so a successful response with no goods shows the empty
            // guide; for [a, null, b, c, d] the shown goods are [a, b, c].
            val goodsList = (data.list ?: emptyList())
                .filterNotNull()
                .take(MAX_ANALYZE_GOODS_COUNT)
            if (goodsList.isEmpty()) {
                showEmptyState()
            } else {
                bindGoodsList(goodsList)
            }
        }
    }

    /**
     * Clears old item views so a later bind starts from an empty container.
     */
    private fun showEmptyState() {
        visibility = View.VISIBLE
        goodsListContainer.removeAllViews()
        goodsListContainer.visibility = View.GONE
        emptyStateLayout.visibility = View.VISIBLE
    }

    private fun showGoodsState() {
        visibility = View.VISIBLE
        goodsListContainer.visibility = View.VISIBLE
        emptyStateLayout.visibility = View.GONE
    }

    /**
     * Rebuilds the container from scratch on each response, so repeated requestData calls do not
     * stack items.
     */
    private fun bindGoodsList(goodsList: List<IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo>) {
        goodsListContainer.removeAllViews()
        showGoodsState()

        goodsList.forEachIndexed { index, goodsData ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.layout_income_goods_analyze_item,
                goodsListContainer,
                false
            )
            bindAnalyzeItem(itemView, goodsData)
            // Falls back to MATCH_PARENT by WRAP_CONTENT margin params when the inflated layout
            // supplies none.
            val layoutParams = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every item except the last gets a 20dp gap below it; with three goods, indexes 0 and
            // 1 get the gap and index 2 gets 0.
            layoutParams.bottomMargin = if (index == goodsList.lastIndex) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.dimen_20dp)
            }
            goodsListContainer.addView(itemView, layoutParams)
            // One exposure event is sent per bound item, each time the list is rebound.
            reportAnalyzeExposeEvent(goodsData)
        }
    }

    /**
     * Binds one inflated goods item; the item view is new each time, so nothing needs resetting
     * from a previous bind.
     */
    private fun bindAnalyzeItem(itemView: View, data: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo) {
        val holder = AnalyzeItemHolder(itemView)

        // Market price is drawn struck through, with anti-aliasing added to the existing flags.
        holder.marketPriceText.paintFlags = holder.marketPriceText.paintFlags or
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        numberTypeFace?.let {
            holder.vipPriceText.typeface = it
            holder.orderCountText.typeface = it
            holder.clickCountText.typeface = it
            holder.orderCommissionText.typeface = it
            holder.orderCostText.typeface = it
            holder.shareButton.typeface = it
        }

        holder.nameText.text = data.name.orEmpty()
        // The image is only requested for a non-empty URL; otherwise the view keeps its layout
        // default.
        data.smallImage?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
            FrescoHelper.urlRequest(imageUrl)
                .defaultOptions()
                .smallImageOptions()
                .into(holder.imageView)
        }

        // The commission badge shows only when a commission suggestion text exists.
        holder.commissionView.visibility = if (data.shareCommissionDesc.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Market price and its label are tied to the price suggestion text, not to whether
        // marketPrice itself has a value.
        if (data.sharePriceDesc.isNullOrEmpty()) {
            holder.marketPriceText.visibility = View.GONE
            holder.priceLabelView.visibility = View.GONE
        } else {
            holder.marketPriceText.visibility = View.VISIBLE
            holder.priceLabelView.visibility = View.VISIBLE
            holder.marketPriceText.text = formatPrice(data.marketPrice)
        }

        // For "¥12.5" the currency sign at index 0 is 10sp and indexes 1 to 5 are 16sp.
        val vipPriceText = "¥${data.vipPrice}"
        SpannableString(vipPriceText).apply {
            setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(16, true), 1, vipPriceText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }.also { holder.vipPriceText.text = it }

        // For "赚¥8" the first character is 10sp, the currency sign 12sp and the amount from index
        // 2 onward 16sp.
        val shareText = "赚¥${data.commission}"
        SpannableString(shareText).apply {
            setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(12, true), 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(16, true), 2, shareText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }.also { holder.shareButton.text = it }

        // Missing counts render as "--" through orDash; money fields go through formatPrice, which
        // also yields "--".
        holder.orderCountText.text = data.orderCount?.toString().orDash()
        holder.clickCountText.text = data.clickCount?.toString().orDash()
        holder.orderCommissionText.text = formatPrice(data.orderCommission)
        holder.orderCostText.text = formatPrice(data.orderCost)

        // The click event is reported before routing, with btn_type "share" and the commission as
        // btn_value.
        holder.shareButton.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                reportAnalyzeClickEvent(data, "share", data.commission)
                shareGoods(data)
            }
        })

        bindRepushSuggestion(holder.repushContainer, data)
    }

    private fun bindRepushSuggestion(
        repushContainer: LinearLayout,
        data: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo
    ) {
        // The container belongs to a freshly inflated item, but clearing it keeps the method
        // correct if a holder is ever rebound.
        repushContainer.removeAllViews()
        val giftTip = data.giftCouponTip
        // Order here fixes display order; entries whose content is null or empty are dropped, so a
        // goods item with only a repurchase text shows one blue row.
        val suggestionItems = listOf(
            SuggestionItem(
                context.getString(StringRes.analyze_suggestion_price_title),
                data.sharePriceDesc,
                "#FF3B58"
            ),
            SuggestionItem(
                context.getString(StringRes.analyze_suggestion_commission_title),
                data.shareCommissionDesc,
                "#FF3B58"
            ),
            SuggestionItem(
                context.getString(StringRes.analyze_suggestion_sales_title),
                data.goodsOrderCountDesc,
                "#FF3B58"
            ),
            SuggestionItem(
                context.getString(StringRes.analyze_suggestion_repurchase_title),
                data.cycleDaysDesc,
                "#4E89FF"
            ),
            SuggestionItem(
                context.getString(StringRes.analyze_suggestion_click_title),
                data.goodClickLowOrderDesc,
                "#4E89FF",
                giftAmount = giftTip?.recommendGiftAmount,
                giftUrl = giftTip?.url,
                canCreateGift = giftTip?.canUse == true
            )
        ).filter { !it.content.isNullOrEmpty() }

        // With no suggestion text at all, the whole suggestion area collapses.
        if (suggestionItems.isEmpty()) {
            repushContainer.visibility = View.GONE
            return
        }

        repushContainer.visibility = View.VISIBLE
        suggestionItems.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.layout_income_goods_analyze_repush_suggestion_item,
                repushContainer,
                false
            )
            val titleView = itemView.findViewById<TextView>(R.id.repush_suggestion_title_tv)
            val contentView = itemView.findViewById<TextView>(R.id.repush_suggestion_content_tv)
            val createGiftView = itemView.findViewById<TextView>(R.id.create_gift_tv)
            titleView.text = item.title
            // Price, commission and sales titles use the red color; repurchase and click titles
            // use the blue one.
            titleView.setTextColor(Color.parseColor(item.titleColor))
            contentView.text = item.content.orEmpty()
            // Only the click suggestion can reach this branch, since only it sets canCreateGift,
            // and only when giftCouponTip.canUse is true.
            if (item.canCreateGift) {
                createGiftView.visibility = View.VISIBLE
                // A non-empty gift amount is inserted into the button label; otherwise the plain
                // create-gift label is used.
                createGiftView.text = if (!item.giftAmount.isNullOrEmpty()) {
                    context.getString(StringRes.analyze_create_gift_with_amount, item.giftAmount)
                } else {
                    context.getString(StringRes.analyze_create_gift)
                }
                createGiftView.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View?) {
                        reportAnalyzeClickEvent(data, "lijin", item.giftAmount)
                        createGift(item)
                    }
                })
            } else {
                createGiftView.visibility = View.GONE
                // Clears any listener so a hidden gift button cannot trigger createGift.
                createGiftView.setOnClickListener(null)
            }
            // Removes the bottom margin of the last suggestion only, so it sits flush with the
            // container's bottom.
            if (index == suggestionItems.lastIndex) {
                val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = 0
                itemView.layoutParams = layoutParams
            }
            repushContainer.addView(itemView)
        }
    }

    /**
     * Re-checks canCreateGift and requires a non-empty gift URL, so a tip without a URL shows a
     * button that does nothing on click.
     */
    private fun createGift(item: SuggestionItem) {
        if (!item.canCreateGift) {
            return
        }
        val targetUrl = item.giftUrl
        if (targetUrl.isNullOrEmpty()) {
            return
        }
        // A non-empty gift amount is passed to the page as a giftAmount URL parameter; otherwise
        // the URL is used as received.
        val finalUrl = if (!item.giftAmount.isNullOrEmpty()) {
            UrlUtils.appendParam(targetUrl, "giftAmount", item.giftAmount)
        } else {
            targetUrl
        }
        // Opens the gift URL in the H5 activity with sharing set to "0".
        JumpIntentController.pageJumpActor(
            MainController.CordovaH5ActivityBuilder(context, finalUrl)
                .setSupportShare("0")
                .build()
                .intent,
            context
        )
    }

    /**
     * Builds a comma-joined tag string in a fixed order that differs from the display order; with
     * price and click texts present it returns "price_low,high_click_low_buy", and with none it
     * returns an empty string.
     */
    private fun buildAnalyzeTag(data: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo): String {
        val tags = mutableListOf<String>()
        if (!data.shareCommissionDesc.isNullOrEmpty()) {
            tags.add("commision_up")
        }
        if (!data.sharePriceDesc.isNullOrEmpty()) {
            tags.add("price_low")
        }
        if (!data.cycleDaysDesc.isNullOrEmpty()) {
            tags.add("repurchase")
        }
        if (!data.goodsOrderCountDesc.isNullOrEmpty()) {
            tags.add("sale_high")
        }
        if (!data.goodClickLowOrderDesc.isNullOrEmpty()) {
            tags.add("high_click_low_buy")
        }
        return tags.joinToString(",")
    }

    /**
     * Sends the goods tags and id with the button type and value; a null item sends nothing.
     */
    private fun reportAnalyzeClickEvent(
        data: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo?,
        btnType: String?,
        btnValue: String?
    ) {
        if (data == null) {
            return
        }
        val params = JsonObject().apply {
            addProperty("tag", buildAnalyzeTag(data))
            addProperty("goods_id", data.targetId)
            addProperty("btn_type", btnType)
            addProperty("btn_value", btnValue)
        }
        EventTracker.logActivityWithParam("active_weixiangke_goods_analyse_click", params.toString())
    }

    /**
     * The exposure event carries only the tags and goods id, without button fields.
     */
    private fun reportAnalyzeExposeEvent(data: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo) {
        val params = JsonObject().apply {
            addProperty("tag", buildAnalyzeTag(data))
            addProperty("goods_id", data.targetId)
        }
        EventTracker.logActivityWithParam("active_weixiangke_goods_analyse_expose", params.toString())
    }

    /**
     * Adds a leading "¥" only when absent: "9.9" becomes "¥9.9", "¥9.9" stays as is, and null or
     * empty becomes "--".
     */
    private fun formatPrice(value: String?): String {
        if (value.isNullOrEmpty()) {
            return "--"
        }
        val firstChar = value.firstOrNull()
        return if (!TextUtils.equals(firstChar?.toString(), "¥")) "¥$value" else value
    }

    /**
     * Null or empty strings become "--"; any other string is returned unchanged.
     */
    private fun String?.orDash(): String {
        return if (this.isNullOrEmpty()) "--" else this
    }

    /**
     * Colors the first occurrence of the highlight string inside the guide text; if it does not
     * occur, the text is returned without a span.
     */
    private fun buildEmptyGuideDesc(): CharSequence {
        val fullText = context.getString(StringRes.analyze_empty_guide_desc)
        val highlightText = context.getString(StringRes.analyze_empty_guide_highlight)
        return SpannableStringBuilder(fullText).apply {
            val start = fullText.indexOf(highlightText)
            if (start >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, DimenRes.dimen_lower_z)),
                    start,
                    start + highlightText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Without a target id no share route is started; the other route parameters are passed through
     * even when null.
     */
    private fun shareGoods(goods: IncomeGoodsAnalyzeContent.AnalyzeGoodsItemVo) {
        if (goods.targetId.isNullOrEmpty()) {
            return
        }
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["productId"] = goods.targetId
            paramMap["landUrl"] = goods.detailUrlApp
            paramMap["entryId"] = "0"
            paramMap["commission"] = goods.commission
            paramMap["goodsPrice"] = goods.vipPrice
            paramMap["adCode"] = goods.adCode
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * Reads listUrl into a local once so the check and the route use the same value; with no list
     * URL the rank list page is opened instead.
     */
    private fun openGoodsAnalyzeListPage() {
        val listUrl = this.listUrl
        if (!listUrl.isNullOrEmpty()) {
            UrlRouterManager.getInstance().startRoute(context, listUrl)
        } else {
            val params = UrlRouterParams().apply {
                pageUrl = "wxkrouter://main/rank_list_page"
            }
            UrlRouterManager.getInstance().startRoute(context, params)
        }
    }

    /**
     * The more entry is visible exactly when listUrl is non-empty.
     */
    private fun updateMoreEntryVisibility() {
        moreDataEntryView.visibility = if (listUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Looks up every child view once per inflated item so bindAnalyzeItem can set them without
     * repeated findViewById calls.
     */
    private data class AnalyzeItemHolder(val rootView: View) {
        val imageView: VipImageView = rootView.findViewById(R.id.goods_image)
        val nameText: TextView = rootView.findViewById(R.id.goods_name_tv)
        val commissionView: View = rootView.findViewById(R.id.goods_share_iv)
        val shareButton: TextView = rootView.findViewById(R.id.btn_share)
        val vipPriceText: TextView = rootView.findViewById(R.id.goods_price_tv)
        val marketPriceText: TextView = rootView.findViewById(R.id.goods_price_tag_tv)
        val orderCountText: TextView = rootView.findViewById(R.id.order_num_tv)
        val clickCountText: TextView = rootView.findViewById(R.id.click_num_tv)
        val orderCommissionText: TextView = rootView.findViewById(R.id.sale_commission_tv)
        val orderCostText: TextView = rootView.findViewById(R.id.sale_volume_tv)
        val priceLabelView: View = rootView.findViewById(R.id.goods_price_tip_tv)
        val repushContainer: LinearLayout = rootView.findViewById(R.id.repush_suggestion_container)
    }
}
