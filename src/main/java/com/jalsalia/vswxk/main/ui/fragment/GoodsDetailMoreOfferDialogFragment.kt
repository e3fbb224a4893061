/*
 * Shows a goods item's extra offers in a bottom-sheet dialog and builds every row in code inside
 * the ll_content LinearLayout. onCreate reads the offer data, goods snapshot and analytics context
 * from the arguments. onViewCreated wires the close and material buttons, renders the content once
 * and reports the popup show. Each onStart runs applyBottomSheetHeight, which may render all
 * coupons for a moment, then measures two posted turns later and fixes the sheet and scroll-area
 * heights. Share actions go either to the URL router or to ShareInfoV2Api with ShareCallback, and
 * the material entry loads data in a coroutine before opening a second dialog.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.ShareVoEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.fragment.offermaterial.GoodsDetailOfferMaterialDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.offermaterial.GoodsDetailOfferMaterialGoodsSnapshot
import com.jalsalia.vswxk.main.ui.fragment.offermaterial.GoodsDetailOfferMaterialLoader
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics
import app.gson.GsonHolder
import app.res3.SessionUtils
import share.ShareInfoV2Api
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 商详页“更多优惠”底部弹窗。
 *
 * 头部固定，中间优惠内容由 nested_scroll_view 承载并按内容自适应高度，
 * 只有内容撑高后才滚动，并同步 BottomSheetBehavior.peekHeight。
 */
class GoodsDetailMoreOfferDialogFragment : BaseBottomSheetDialogFragment() {
    /**
     * Offer data from the arguments; while it is null, bindContent leaves the container empty and
     * the material entry shows a failure toast.
     */
    private var moreOffer: GoodsMoreOfferVo? = null
    /**
     * Optional goods data; newInstance stores it only when it is non-null, and openOfferMaterial
     * refuses to run without it.
     */
    private var goodsSnapshot: GoodsDetailOfferMaterialGoodsSnapshot? = null
    /**
     * Passed to every analytics report and to the material share data; onCreate falls back to an
     * empty instance when the argument is missing or of another type.
     */
    private var cpContext: GoodsDetailOptimizeAnalytics.CpContext = GoodsDetailOptimizeAnalytics.CpContext()
    /**
     * Set in onViewCreated; bindContent and relayoutSheetToContent return early while it is null.
     */
    private var contentContainer: LinearLayout? = null
    /**
     * While false and there is more than one coupon, only the first coupon is drawn, followed by
     * an expand row; applyBottomSheetHeight also sets it to true for a short time so it can
     * measure.
     */
    private var couponExpanded = false
    /**
     * Blocks a second material load while one is running; it is reset after success, after failure
     * and after cancellation.
     */
    private var materialPreparing = false
    /**
     * Makes the popup-show event fire once per fragment instance, even when the view is created
     * again.
     */
    private var popupShowReported = false
    /**
     * Lazy, so the font is looked up on the first bind and not when the fragment is built.
     */
    private val numberTypeFace by lazy { FontManager.getInstance().getTypeface() }

    /**
     * Runs on every onStart. Example for a 2000 px screen: maxHeight = 1560 and peekHeight = 840,
     * which is the floor relayoutSheetToContent later applies.
     */
    private fun applyBottomSheetHeight() {
        // 由容器高度重新设置 BottomSheet 峰值高度。
        val dialog = dialog ?: return
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val root = view ?: return
        sheet.background = ColorDrawable(Color.TRANSPARENT)
        val screenHeight = ScreenUtils.getScreenHeight().toFloat()
        val maxHeight = (screenHeight * SHEET_MAX_HEIGHT_RATIO).toInt()
        val peekHeight = (screenHeight * SHEET_MIN_HEIGHT_RATIO).toInt().coerceAtMost(maxHeight)
        // The sheet wraps its content until relayoutSheetToContent sets an exact pixel height.
        sheet.layoutParams = sheet.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val behavior = BottomSheetBehavior.from(sheet).apply {
            isFitToContents = true
            skipCollapsed = true
            this.maxHeight = maxHeight
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // With more than one coupon still folded, all coupons are drawn first, so the measured
        // height includes the whole list; afterwards the list folds back while the sheet keeps
        // that height. Example: 3 coupons are measured as 3 rows, then shown as 1 row plus "展开剩余 2
        // 个惊喜红包".
        val needExpandCoupons = !couponExpanded && (moreOffer?.couponList?.size ?: 0) > 1
        if (needExpandCoupons) {
            couponExpanded = true
            bindContent()
        }
        // The nested post waits two turns of the main-thread queue, so the rebuilt views can be
        // laid out before their heights are read; isAdded stops the work if the fragment has left
        // meanwhile.
        root.post {
            root.post {
                if (!isAdded) return@post
                relayoutSheetToContent(root, sheet, behavior, peekHeight, maxHeight)
                if (needExpandCoupons) {
                    // Folds the coupons back only when this call unfolded them, so a list the user
                    // expanded stays expanded.
                    couponExpanded = false
                    bindContent()
                }
            }
        }
    }

    /**
     * Section order is the 唯享客 section, then an 8 dp grey divider, then the more-offer section;
     * the divider appears only when both sections are present.
     */
    private fun bindContent() {
        // 每次重新收起/展开时全量重绘中间内容区。
        val container = contentContainer ?: return
        // Views are cleared before the data check, so missing data leaves an empty container and
        // no stale rows.
        container.removeAllViews()
        val data = moreOffer ?: return
        // True as soon as any of the three lists is non-empty, so the section and its title are
        // added even if every item is skipped later for an empty amount.
        val showWxk = hasWxkSection(data)
        val moreOffers = data.moreOfferList.orEmpty()
        val hasMoreOffers = moreOffers.isNotEmpty()
        if (showWxk) {
            bindWxkSection(container, data)
        }
        if (showWxk && hasMoreOffers) {
            val line = View(requireContext())
            line.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(8f)
            ).apply {
                topMargin = ScreenUtils.dpToPx(6f)
                bottomMargin = ScreenUtils.dpToPx(12f)
            }
            line.setBackgroundColor("#F1F2F6".toColorInt())
            container.addView(line)
        }
        if (hasMoreOffers) {
            bindMoreSection(container, moreOffers)
        }
    }

    /**
     * Inflates one row per item into a padded vertical section with a title; the rows carry no
     * click handler except the optional action button.
     */
    private fun bindMoreSection(container: LinearLayout, list: List<GoodsMoreOfferVo.MoreOfferItemVo>) {
        val section = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0)
        }
        section.addView(sectionTitle("更多优惠").apply {
            (layoutParams as LinearLayout.LayoutParams).bottomMargin = ScreenUtils.dpToPx(4f)
        })
        val inflater = LayoutInflater.from(requireContext())
        for (item in list) {
            val row = inflater.inflate(R.layout.goods_detail_more_offer_item, section, false)
            val titleView = row.findViewById<TextView>(R.id.tv_goods_detail_more_offer_item_title)
            val descView = row.findViewById<TextView>(R.id.tv_goods_detail_more_offer_item_desc)
            val actionView = row.findViewById<TextView>(R.id.tv_goods_detail_more_offer_item_action)
            // A blank title hides the chip; otherwise the chip text uses titleColor, falls back to
            // green when the value is missing or cannot be parsed, and gets a light background
            // chosen by chipBg from the same string.
            if (item.title.isNullOrBlank()) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = item.title
                titleView.typeface = numberTypeFace
                titleView.setTextColor(parseColor(item.titleColor, "#01C552"))
                titleView.background = GradientDrawable().apply {
                    cornerRadius = ScreenUtils.dpToPx(4f).toFloat()
                    setColor(chipBg(item.titleColor))
                }
            }
            descView.typeface = numberTypeFace
            descView.text = buildDesc(item)
            val url = item.shareUrl.orEmpty()
            // The action button is shown only for type 3 items with a non-empty shareUrl; a click
            // reports the invite and routes to that URL.
            if (item.type == 3 && url.isNotEmpty()) {
                actionView.visibility = View.VISIBLE
                actionView.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View?) {
                        GoodsDetailOptimizeAnalytics.reportSvipInviteClick(cpContext)
                        UrlRouterManager.getInstance().startRoute(requireContext(), url)
                    }
                })
            } else {
                actionView.visibility = View.GONE
            }
            section.addView(row)
        }
        container.addView(section)
    }

    /**
     * Card types passed to inflateTicket: 0 is a platform gift and 1 is a coupon, both with a
     * share button; 2 is an office gift with a create-gift tip.
     */
    @SuppressLint("SetTextI18n")
    private fun bindWxkSection(container: LinearLayout, data: GoodsMoreOfferVo) {
        // 按平台礼金、惊喜红包、礼金创建入口渲染唯享客内容。
        val section = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0)
        }
        section.addView(sectionTitle("唯享客优惠"))
        val gifts = data.giftList.orEmpty()
        for (gift in gifts) {
            // Gifts without giftInfo or without an amount are skipped, and no card or placeholder
            // is left for them.
            val giftInfo = gift.giftInfo ?: continue
            val amount = giftInfo.amount.orEmpty()
            if (amount.isEmpty()) continue
            val giftRemainStr = giftRemain(gift)
            // The "可派发：" prefix is shown only when giftRemain returns text, which needs totalCount
            // above zero.
            val remain = if (giftRemainStr.isNotEmpty()) "可派发：" else ""
            section.addView(inflateTicket(0, amount, "平台礼金 立减 ¥$amount", giftTime(gift),
                    remain, giftRemainStr, true, true, false) {
                GoodsDetailOptimizeAnalytics.reportCouponShareClick(cpContext, "gift", amount)
                shareGift(gift)
            })
        }
        // While folded, only the first coupon is drawn; expanded, or with at most one coupon, the
        // whole list is drawn.
        val coupons = shownCoupons(data)
        for (coupon in coupons) {
            val amount = coupon.amount.orEmpty()
            if (amount.isEmpty()) continue
            section.addView(inflateTicket(1, amount, couponTitle(coupon), couponShareLine(coupon),
                    couponEndHighlight(coupon), couponEndSuffix(coupon), true, true, false) {
                GoodsDetailOptimizeAnalytics.reportCouponShareClick(cpContext, "redpacket", amount)
                shareCoupon(coupon)
            })
        }
        // Example: 4 coupons, folded, gives a count of 3. Tapping the row sets couponExpanded and
        // rebuilds everything, and the row then disappears because the count becomes 0.
        val remainCouponCount = remainCouponCount(data)
        if (remainCouponCount > 0) {
            val more = TextView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtils.dpToPx(36f)
                ).apply { gravity = Gravity.CENTER_HORIZONTAL }
                gravity = Gravity.CENTER_VERTICAL
                typeface = numberTypeFace
                text = "展开剩余 $remainCouponCount 个惊喜红包"
                setTextColor(Color.parseColor("#999999"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                compoundDrawablePadding = ScreenUtils.dpToPx(2f)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_goods_detail_more_offer_more, 0)
                setPadding(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0)
                setOnClickListener {
                    couponExpanded = true
                    bindContent()
                }
            }
            section.addView(more)
        }
        val officeList = data.officeGiftList.orEmpty()
        for (gift in officeList) {
            // Office gifts get an orange card with no share button; the create-gift tip and its
            // extra title padding appear only when detailUrl is non-empty, and a click reports and
            // then opens that URL in the H5 activity.
            if (!hasOfficeGift(gift)) continue
            val detailUrl = gift.detailUrl.orEmpty()
            section.addView(inflateTicket(2, plainAmount(gift.maxOfficeGiftAmount), gift.title ?: "",
                officeExpire(gift), "", "", false, false, detailUrl.isNotEmpty()) {
                GoodsDetailOptimizeAnalytics.reportGiftCreateClick(cpContext, gift.maxOfficeGiftAmount)
                if (detailUrl.isNotEmpty()) {
                    MainController.CordovaH5ActivityBuilder(requireContext(), detailUrl).startActivity()
                }
            })
        }
        container.addView(section)
    }
    /**
     * Only the first "{0}" and only the first placeholder value are used; later markers stay as
     * literal text. Example: desc "Save {0} now" with placeholders ["5"] gives "Save " + red "5" +
     * " now". With no marker or an empty value, the template comes back unchanged.
     */
    private fun buildDesc(item: GoodsMoreOfferVo.MoreOfferItemVo): CharSequence {
        // 描述中第一个占位符着色。
        val template = item.desc.orEmpty()
        val value = item.descPlaceHolder.orEmpty().firstOrNull().orEmpty()
        val marker = "{0}"
        val markerIndex = template.indexOf(marker)
        if (markerIndex < 0 || value.isEmpty()) return template
        return SpannableStringBuilder().apply {
            append(template.substring(0, markerIndex))
            append(SpannableString(value).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#FF3B58")), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append(template.substring(markerIndex + marker.length))
        }
    }

    /**
     * The match ignores case, because the input is upper-cased with Locale.ROOT; "#ff7a00" gets
     * the light orange background, and any other value, null included, gets light green.
     */
    private fun chipBg(titleColor: String?): Int {
        // 按活动标题主色选择浅色背景。
        return when (titleColor?.uppercase(Locale.ROOT).orEmpty()) {
            "#FF6600", "#FF7A00", "#FF7D12" -> "#FFF5E9".toColorInt()
            else -> "#EAFBF1".toColorInt()
        }
    }

    /**
     * expireTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds.
     * Example: 2 days 3 hours 10 minutes left gives 3070 minutes, 51 hours and 2 days, so "2天3小时".
     * 50 minutes left gives "0小时50分钟". Five or more days, an expired time or a time of zero or
     * less gives "".
     */
    private fun couponEndHighlight(item: ListWxkCouponRspModel.ListItemWxkCouponModel): String {
        val end = item.expireTime
        if (end <= 0) return ""
        val remain = end - System.currentTimeMillis()
        if (remain <= 0) return ""
        val minutes = (remain / 1000 / 60).toInt()
        val hours = minutes / 60
        val days = hours / 24
        return when {
            days >= 5 -> ""
            days in 1..4 -> "${days}天${hours % 24}小时"
            else -> "${hours % 24}小时${minutes % 60}分钟"
        }
    }

    /**
     * Computes the countdown again, so the suffix is shown exactly when the highlight text is
     * non-empty.
     */
    private fun couponEndSuffix(item: ListWxkCouponRspModel.ListItemWxkCouponModel): String {
        return if (couponEndHighlight(item).isEmpty()) "" else " 后结束分享"
    }

    /**
     * shareLimit is a string; a missing value, a non-numeric value or a value of zero or less
     * hides the line.
     */
    private fun couponShareLine(item: ListWxkCouponRspModel.ListItemWxkCouponModel): String {
        val shareLimit = item.shareLimit?.toIntOrNull() ?: 0
        return if (shareLimit > 0) "可派发 $shareLimit 张" else ""
    }

    /**
     * Example: useCondition "满100可用" becomes "满100可用惊喜红包"; a condition that already contains 惊喜红包
     * is kept as it is. With no condition, a non-blank name is used, and otherwise the fixed
     * default.
     */
    private fun couponTitle(item: ListWxkCouponRspModel.ListItemWxkCouponModel): String {
        val useCondition = item.useCondition.orEmpty()
        return if (useCondition.isNotEmpty()) {
            if (useCondition.contains("惊喜红包")) useCondition else useCondition + "惊喜红包"
        } else {
            item.name?.takeIf { it.isNotBlank() } ?: "惊喜红包"
        }
    }

    /**
     * The yen symbol is drawn at 12 dp when the stripped amount has more than 4 characters, and at
     * 16 dp otherwise (the true flag makes the size dip), in the card accent colour. Example:
     * "¥12.5" becomes "12.5" with 4 characters, so 16 dp. The digits keep the TextView's own size.
     */
    private fun formatAmountSpan(amount: String?, color: String): CharSequence {
        val plain = plainAmount(amount)
        return SpannableStringBuilder().apply {
            val symbol = SpannableString("¥").apply {
                setSpan(AbsoluteSizeSpan(if (plain.length > 4) 12 else 16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(symbol)
            append(plain)
        }
    }

    /**
     * Keeps the text before the first space and turns hyphens into dots, so a "y-m-d h:m:s" string
     * becomes "y.m.d".
     */
    private fun giftDate(value: String?): String {
        if (value.isNullOrBlank()) return ""
        return value.split(" ").firstOrNull().orEmpty().replace("-", ".")
    }

    private fun giftRemain(item: GoodsMoreOfferVo.MoreOfferGiftVo): String {
        val info = item.giftInfo ?: return ""
        val total = info.totalCount
        if (total <= 0) return ""
        // The count still to hand out is remainAmount, floored at 0. Example: total 100 with
        // remainAmount "30" gives "30/100". A missing or non-numeric remainAmount counts as 0,
        // giving "0/100". A total of 0 or less hides the line.
        val remain = (info.remainAmount?.toFloatOrNull() ?: 0f).coerceAtLeast(0f)
        return "${remain.toInt()}/$total"
    }

    /**
     * useTimeType 1 and 2 give fixed validity texts. Any other value shows a "start-end" range,
     * which still appears with one side empty; with both dates empty, nothing is shown.
     */
    private fun giftTime(item: GoodsMoreOfferVo.MoreOfferGiftVo): String {
        val info = item.giftInfo ?: return ""
        return when (info.useTimeType) {
            1 -> "领取后1天有效"
            2 -> "领取后3天有效"
            else -> {
                val start = giftDate(info.useStartTime)
                val end = giftDate(info.useEndTime)
                if (start.isNotEmpty() || end.isNotEmpty()) "可用时间：$start-$end" else ""
            }
        }
    }

    private fun hasOfficeGift(item: GoodsMoreOfferVo.MoreOfferOfficeGiftVo): Boolean {
        return GoodsDetailOptimizeAnalytics.hasOfficeGift(item)
    }

    private fun hasWxkSection(data: GoodsMoreOfferVo): Boolean {
        return !data.giftList.isNullOrEmpty() ||
            !data.couponList.isNullOrEmpty() ||
            !data.officeGiftList.isNullOrEmpty()
    }

    /**
     * Card type 1 uses red art and the red accent, and every other type uses orange; only type 2
     * shows the tag. Text size follows the raw amount length: "50" gets 26 dp, "1000" gets 22 dp
     * and "12345" gets 16 dp.
     */
    private fun inflateTicket(
        cardType: Int,
        amount: String,
        title: String,
        line2: String,
        line3Prefix: String,
        line3Highlight: String,
        line3HighlightIsGray: Boolean,
        showShare: Boolean,
        showCreateGift: Boolean,
        onAction: () -> Unit,
    ): View {
        // contentContainer is passed only so the layout params are created; the card is not
        // attached here, and the caller adds it to its section.
        val ticket = LayoutInflater.from(requireContext()).inflate(R.layout.goods_detail_more_offer_ticket, contentContainer, false)
        val accent = if (cardType == 1) "#FF3B58" else "#FF7D12"
        ticket.setBackgroundResource(if (cardType == 1) R.drawable.bg_goods_detail_more_offer_ticket_red else R.drawable.bg_goods_detail_more_offer_ticket_orange)
        ticket.findViewById<ImageView>(R.id.iv_goods_detail_more_offer_ticket_left)
            .setImageResource(if (cardType == 1) R.drawable.icon_goods_detail_more_offer_red_left else R.drawable.icon_goods_detail_more_offer_orange_left)
        ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_amount).apply {
            typeface = numberTypeFace
            setTextColor(accent.toColorInt())
            this.text = formatAmountSpan(amount, accent)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (amount.length > 4) 16f else if (amount.length > 2) 22f else 26f)
        }
        ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_tag).apply {
            typeface = numberTypeFace
            visibility = if (cardType == 2) View.VISIBLE else View.GONE
        }
        ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_title).apply {
            typeface = numberTypeFace
            text = title
            // The right padding keeps the office-card title clear of the create-gift tip that sits
            // on the right.
            if (cardType == 2 && showCreateGift) setPadding(0, 0, ScreenUtils.dpToPx(82f), 0)
        }
        ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_text1).apply {
            typeface = numberTypeFace
            if (line2.isNotEmpty()) {
                visibility = View.VISIBLE
                this.text = line2
            } else {
                visibility = View.GONE
            }
        }
        ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_text2).apply {
            typeface = numberTypeFace
            // The third line hides when both parts are empty. The prefix is red on coupon cards
            // and grey on others; the highlight is light grey on coupon cards and red on others.
            if (line3Prefix.isNotEmpty() || line3Highlight.isNotEmpty()) {
                visibility = View.VISIBLE
                text = SpannableStringBuilder().apply {
                    if (line3Prefix.isNotEmpty()) append(SpannableString(line3Prefix).apply {
                        setSpan(ForegroundColorSpan(if (cardType == 1) "#FF3B58".toColorInt() else "#666666".toColorInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
                    if (line3Highlight.isNotEmpty()) append(SpannableString(line3Highlight).apply {
                        setSpan(ForegroundColorSpan(if (line3HighlightIsGray && cardType == 1) "#999999".toColorInt() else if (cardType == 1) "#999999".toColorInt() else "#FF3B58".toColorInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
                }
            } else {
                visibility = View.GONE
            }
        }
        val shareView = ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_share).apply {
            typeface = numberTypeFace
            visibility = if (showShare) View.VISIBLE else View.GONE
        }
        val rightTipView = ticket.findViewById<TextView>(R.id.tv_goods_detail_more_offer_ticket_right_tip).apply {
            typeface = numberTypeFace
            visibility = if (showCreateGift) View.VISIBLE else View.GONE
        }
        // One multi-click listener serves both the share button and the right tip, so both run the
        // same onAction; a hidden (GONE) view never receives the click.
        val click = object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) = onAction.invoke()
        }
        shareView.setOnClickListener(click)
        rightTipView.setOnClickListener(click)
        return ticket
    }

    private fun officeExpire(item: GoodsMoreOfferVo.MoreOfferOfficeGiftVo): String {
        return item.officialEarliestExpireTime?.takeIf { it.isNotBlank() }?.let { "礼金有效期至：$it" }.orEmpty()
    }

    /**
     * Order of steps: skip while a load is running, require a live activity, require login,
     * require both data objects, report the click, then load with the progress dialog. A
     * BaseCommonActivity retries after login only if the fragment is still added; any other
     * activity just opens the login screen, and the user has to tap again.
     */
    private fun openOfferMaterial() {
        if (materialPreparing) return
        val activity = activity ?: return
        if (activity.isFinishing) return
        if (!SessionUtils.isRemembered()) {
            val baseActivity = activity as? BaseCommonActivity
            if (baseActivity != null) {
                baseActivity.requestLoginForCallback({
                    if (isAdded && !activity.isFinishing) openOfferMaterial()
                }, true)
            } else {
                LoginController.getInstance().startVipLoginActivity(activity)
            }
            return
        }
        val moreOffer = moreOffer
        val goodsSnapshot = goodsSnapshot
        if (moreOffer == null || goodsSnapshot == null) {
            ToastUtils.showLongToast("优惠素材加载失败")
            return
        }
        val index = GoodsDetailOptimizeAnalytics.moreItemNum(moreOffer)
        GoodsDetailOptimizeAnalytics.reportMaterialClick(cpContext, index)
        materialPreparing = true
        ProgressDialogHelper.showDialog(activity)
        // The coroutine is tied to the view lifecycle, so destroying the view cancels it; the
        // cancellation branch dismisses the progress dialog, clears the flag and rethrows, so the
        // coroutine still ends as cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val shareData = try {
                // A null result from prepare is treated like a failure that shows no toast: the
                // progress dialog closes and no dialog opens.
                GoodsDetailOfferMaterialLoader.prepare(goodsSnapshot, moreOffer)?.apply {
                    this.cpContext = this@GoodsDetailMoreOfferDialogFragment.cpContext
                    this.index = index
                }
            } catch (e: CancellationException) {
                ProgressDialogHelper.dismissDialog()
                materialPreparing = false
                throw e
            } catch (e: Exception) {
                // 失败时提示，且不展示素材弹窗。
                ToastUtils.showLongToast("优惠素材加载失败")
                null
            }
            ProgressDialogHelper.dismissDialog()
            materialPreparing = false
            if (shareData == null) return@launch
            // The material dialog is not shown once the fragment is removed or its manager has
            // saved state, because committing a fragment after state is saved throws.
            if (!isAdded || parentFragmentManager.isStateSaved) return@launch
            GoodsDetailOfferMaterialDialogFragment.show(parentFragmentManager, shareData)
        }
    }

    /**
     * toColorInt throws IllegalArgumentException for text that cannot be parsed; that case and
     * null or blank input all give the fallback colour.
     */
    private fun parseColor(colorStr: String?, fallback: String): Int {
        return try {
            if (colorStr.isNullOrBlank()) fallback.toColorInt() else colorStr.toColorInt()
        } catch (e: Exception) {
            fallback.toColorInt()
        }
    }

    /**
     * Removes both the half-width and the full-width yen sign; null or blank input gives "".
     */
    private fun plainAmount(value: String?): String {
        return value?.takeIf { it.isNotBlank() }?.replace("¥", "")?.replace("￥", "") ?: ""
    }

    /**
     * Example with min 840 and max 1560: header 150, footer 120 and content 2000 add up to 2270,
     * so the target is 1560 and a 1290 px body scrolls. With content 300 the sum is 570, so the
     * target is 840 and the body is 570.
     */
    private fun relayoutSheetToContent(
        root: View,
        sheet: FrameLayout,
        behavior: BottomSheetBehavior<*>,
        minHeight: Int,
        maxHeight: Int,
    ) {
        // 按头部、内容、底部的实际高度重新计算弹窗和滚动区高度。
        val contentScroll = root.findViewById<NestedScrollView>(R.id.nested_scroll_view) ?: return
        val content = contentContainer ?: return
        val header = root.findViewById<View>(R.id.tv_header) ?: return
        val footer = root.findViewById<View>(R.id.fl) ?: return
        // Before the first layout the sheet width is 0, so the screen width is used for the exact
        // width spec.
        val sheetWidth = sheet.width.takeIf { it > 0 } ?: ScreenUtils.getScreenWidth()
        val widthSpec = View.MeasureSpec.makeMeasureSpec(sheetWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        header.measure(widthSpec, heightSpec)
        content.measure(widthSpec, heightSpec)
        // The footer holds the material entry and is visible only when moreOfferList is non-empty;
        // when it is GONE it adds nothing.
        val footerHeight = if (footer.visibility == View.VISIBLE) {
            footer.measure(widthSpec, heightSpec)
            if (footer.height > 0) footer.height else footer.measuredHeight
        } else {
            0
        }
        // A height from a finished layout is preferred, and the unconstrained measured height is
        // used only when no layout has happened yet.
        val headerHeight = if (header.height > 0) header.height else header.measuredHeight
        val contentHeight = if (content.height > 0) content.height else content.measuredHeight
        val targetHeight = (contentHeight + headerHeight + footerHeight).coerceAtLeast(minHeight).coerceAtMost(maxHeight)
        val bodyHeight = (targetHeight - headerHeight - footerHeight).coerceAtLeast(0)
        (contentScroll.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = bodyHeight
            matchConstraintMaxHeight = bodyHeight
            contentScroll.layoutParams = this
        }
        sheet.layoutParams = sheet.layoutParams.apply {
            height = targetHeight
        }
        // Peek height equals the full height and the state is expanded, so the sheet opens
        // directly at the computed size and is never half shown.
        behavior.peekHeight = targetHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returns the number of coupons hidden by folding, for example 4 coupons folded gives 3; it
     * returns 0 once expanded or with at most one coupon.
     */
    private fun remainCouponCount(data: GoodsMoreOfferVo): Int {
        val list = data.couponList.orEmpty()
        return if (list.size > 1 && !couponExpanded) list.size - 1 else 0
    }

    private fun reportPopupShowIfNeeded() {
        if (popupShowReported) return
        popupShowReported = true
        GoodsDetailOptimizeAnalytics.reportPopupShow(cpContext, moreOffer)
    }

    private fun sectionTitle(text: String): TextView {
        // 生成模块标题视图。
        return TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = ScreenUtils.dpToPx(8f) }
            this.text = text
            setTextColor(Color.parseColor("#222222"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Only shareStatus "1" may share; otherwise the server's reason is shown as a toast when there
     * is one. The share entity is turned into JSON with Gson, URL-encoded and passed as the
     * shareVo parameter of the coupon_share route; any exception ends in a toast.
     */
    private fun shareCoupon(item: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        // 惊喜红包分享跳转 coupon_share 分享页。
        val activity = context ?: return
        if (item.shareStatus != "1") {
            val reason = item.shareRestrictReason
            if (!reason.isNullOrBlank()) {
                ToastUtils.showLongToast(reason)
            }
            return
        }
        try {
            val shareEntity = ShareVoEntity()
            shareEntity.adCode = item.adCode
            shareEntity.activeId = item.activeId
            shareEntity.vivaUrl = item.vivaUrl
            shareEntity.shareType = "coupon"
            shareEntity.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            shareEntity.entranceInfo = item.entranceInfo
            val encodeValue = URLEncoder.encode(GsonHolder.getGson().toJson(shareEntity), "UTF-8")
            val routerParams = UrlRouterParams()
            routerParams.pageUrl = "wxkrouter://user/coupon_share"
            routerParams.getParamMap()["shareVo"] = encodeValue
            UrlRouterManager.getInstance().startRoute(activity, routerParams, null, true)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLongToast("无法获取分享信息")
        }
    }

    /**
     * Sharing needs enableStatus other than 2, a positive gift id and a non-empty shareUrl. The
     * progress dialog opened here is closed by ShareCallback on both the success path and the
     * failure path.
     */
    private fun shareGift(item: GoodsMoreOfferVo.MoreOfferGiftVo) {
        val activity = activity ?: return
        val info = item.giftInfo
        val share = item.giftShareInfo
        val shareUrl = share?.shareUrl.orEmpty()
        val adCode = share?.adCode.orEmpty()
        val giftId = info?.id ?: 0L
        if (info?.enableStatus == 2 || giftId <= 0L || shareUrl.isEmpty()) {
            ToastUtils.showLongToast("无法获取分享信息")
            return
        }
        ProgressDialogHelper.showDialog(activity)
        val param = ShareInfoV2Param().apply {
            this.adCode = adCode
            this.landUrl = shareUrl
            this.shareId = giftId.toString()
            this.shareType = "gift_coupon_goods_list"
        }
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, ShareCallback(activity, adCode, giftId, shareUrl))
    }

    /**
     * Works with remainCouponCount: together they split the list into the rows drawn and the
     * number shown on the expand row.
     */
    private fun shownCoupons(data: GoodsMoreOfferVo): List<ListWxkCouponRspModel.ListItemWxkCouponModel> {
        val list = data.couponList.orEmpty()
        return if (couponExpanded || list.size <= 1) list else list.take(1)
    }

    /**
     * A missing argument or one of another type casts to null through as?.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从 Bundle 读取弹窗参数。
        moreOffer = arguments?.getSerializable(ARG_MORE_OFFER) as? GoodsMoreOfferVo
        goodsSnapshot = arguments?.getSerializable(ARG_GOODS_SNAPSHOT) as? GoodsDetailOfferMaterialGoodsSnapshot
        cpContext = arguments?.getSerializable(ARG_CP_CONTEXT) as? GoodsDetailOptimizeAnalytics.CpContext
            ?: GoodsDetailOptimizeAnalytics.CpContext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 加载弹窗布局 XML。
        return inflater.inflate(R.layout.goods_detail_more_offer_dialog, container, false)
    }

    /**
     * This runs on every start, including a return from another screen, so the sheet is measured
     * and sized again each time.
     */
    override fun onStart() {
        super.onStart()
        // 展开 BottomSheetDialog 并固定初始高度。
        applyBottomSheetHeight()
    }

    /**
     * The footer with the material entry is shown and wired only when moreOfferList is non-empty,
     * which matches the footer check in relayoutSheetToContent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 绑定关闭、素材入口和内容区域。
        contentContainer = view.findViewById(R.id.ll_content)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        val moreLayout = view.findViewById<View>(R.id.fl)
        val hasMore = !moreOffer?.moreOfferList.isNullOrEmpty()
        moreLayout.visibility = if (hasMore) View.VISIBLE else View.GONE
        if (hasMore) {
            view.findViewById<View>(R.id.tv_more_offer_material).setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    openOfferMaterial()
                }
            })
        }
        bindContent()
        reportPopupShowIfNeeded()
    }

    /**
     * A nested class with no reference to the fragment; it holds the activity and the share
     * parameters and builds the share request again on success.
     */
    class ShareCallback(
        private val activity: FragmentActivity,
        private val adCode: String,
        private val giftId: Long,
        private val shareUrl: String,
    ) : BaseApiCallback() {
        override fun onFailed(data: Any?, code: Int, msg: String?) {
            super.onFailed(data, code, msg)
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showLongToast(msg)
        }

        override fun onSuccess(data: Any?, code: Int, msg: String?) {
            super.onSuccess(data, code, msg)
            ProgressDialogHelper.dismissDialog()
            // Only code 1 with a CommonShareVo payload starts the common share; any other result
            // shows the message as a toast.
            if (code == 1 && data is CommonShareVo) {
                val param = ShareInfoV2Param().apply {
                    this.adCode = this@ShareCallback.adCode
                    this.shareId = giftId.toString()
                    this.landUrl = shareUrl
                    this.shareType = "gift_coupon_goods_list"
                    _isNeedHideCouponList = true
                }
                ShareController.getInstance().startCommonShare(activity, data, param)
            } else {
                ToastUtils.showLongToast(msg)
            }
        }
    }


    /**
     * The height ratios are fractions of the screen height; with 0.42 below 0.78, the minimum
     * never goes above the maximum.
     */
    companion object {
        const val TAG = "GoodsDetailMoreOfferDialog"
        private const val ARG_MORE_OFFER = "arg_more_offer"
        private const val ARG_GOODS_SNAPSHOT = "arg_goods_snapshot"
        private const val ARG_CP_CONTEXT = "arg_cp_context"
        private const val SHEET_MIN_HEIGHT_RATIO = 0.42f
        private const val SHEET_MAX_HEIGHT_RATIO = 0.78f

        /**
         * The snapshot is put in the bundle only when it is non-null; onCreate then reads it back
         * as null, and the material entry refuses to load.
         */
        internal fun newInstance(
            data: GoodsMoreOfferVo,
            snapshot: GoodsDetailOfferMaterialGoodsSnapshot?,
            cpContext: GoodsDetailOptimizeAnalytics.CpContext,
        ): GoodsDetailMoreOfferDialogFragment {
            return GoodsDetailMoreOfferDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MORE_OFFER, data)
                    putSerializable(ARG_CP_CONTEXT, cpContext)
                    snapshot?.let { putSerializable(ARG_GOODS_SNAPSHOT, it) }
                }
            }
        }
    }
}
