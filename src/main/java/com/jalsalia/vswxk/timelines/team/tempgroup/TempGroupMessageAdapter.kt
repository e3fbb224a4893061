/*
 * Renders a temporary group chat as a RecyclerView list with three row kinds: system lines,
 * messages from other members and the user's own messages. submitList replaces the backing list,
 * getItemViewType picks a row kind from the message type and sender id, and each holder's bind
 * calls the adapter's shared binders. bindContent then shows at most one of a text bubble, a
 * product card or a copy card, hiding all three first because row views are recycled. Taps are
 * forwarded to the five constructor callbacks together with the message id and the relevant card
 * fields.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessage
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupSender
import app.image.FrescoHelper

/**
 * Every callback receives the message id alongside the tapped data; onGoodsTitleClick is reached
 * only from a follow-order text bubble, while onProductClick fires for taps on a product card
 * outside its earn view.
 */
class TempGroupMessageAdapter(
    private val onProductClick: (goodsId: String, adCode: String?, messageId: String?) -> Unit,
    private val onGoodsTitleClick: Function3<String, String?, String?, Unit>,
    private val onEarnClick: (item: GoodsListQueryEntity.GoodsListItemVo, messageId: String?) -> Unit,
    private val onCopyClick: (messageId: String?, content: String) -> Unit,
    private val onAvatarClick: (sender: TempGroupSender?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter-owned copy of the last submitted list; RecyclerView positions index straight into
     * it, so it must change only through submitList, which notifies afterwards.
     */
    private val items = mutableListOf<TempGroupMessage>()
    /**
     * Read once when the adapter is built; when it is null, the price, earn and copy-button views
     * keep the typeface from their layouts.
     */
    private val numberTypeFace: Typeface? = FontManager.getInstance().typeface

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; VT_PEER and
     * VT_SELF share the chat-message path and differ only in holder class and layout.
     */
    companion object {
        private const val VT_SYSTEM = 1
        private const val VT_PEER = 2   // 群成员
        private const val VT_SELF = 3   // 自己
    }

    /**
     * Copies the given list's elements into items and redraws every row, with no diffing or item
     * animations; later changes to the caller's list are not seen until it is submitted again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<TempGroupMessage>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val msg = items[position]

        // Types 1, 2, 3 and 5 are chat messages; everything else is shown as a system line
        return when (msg.messageType) {
            // A chat message counts as the user's own only when isSelf matches, so a message with
            // a null sender falls to VT_PEER.
            1, 2, 3, 5 -> if (isSelf(msg)) VT_SELF else VT_PEER
            else -> VT_SYSTEM
        }
    }

    /**
     * Compares the configured user id, parsed from a string, with the sender's numeric id; e.g. a
     * configured "1024" matches senderUserId 1024, while a missing config or a non-numeric id such
     * as "u1024" yields null and makes every message a peer message.
     */
    private fun isSelf(msg: TempGroupMessage): Boolean {
        val myUserId = TimeLinesConfig.getDataConfig()?.userInfo?.userId?.toIntOrNull()
        return myUserId != null && msg.sender?.senderUserId == myUserId
    }

    /**
     * Any view type other than peer or self, including values getItemViewType never returns,
     * inflates the system row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VT_PEER -> PeerVH(inflater.inflate(R.layout.item_temp_group_peer, parent, false))
            VT_SELF -> SelfVH(inflater.inflate(R.layout.item_temp_group_self, parent, false))
            else -> SystemVH(inflater.inflate(R.layout.item_temp_group_system, parent, false))
        }
    }

    /**
     * Dispatch is by holder class; onCreateViewHolder creates only these three classes, so every
     * row reaches one of the bind methods.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = items[position]
        when (holder) {
            is SystemVH -> holder.bind(msg)
            is PeerVH -> holder.bind(msg)
            is SelfVH -> holder.bind(msg)
        }
    }

    // -------------------------
    // Shared binders
    // -------------------------
    private fun bindAvatar(view: VipImageView, url: String?) {
        // A null or blank URL loads the default avatar drawable directly instead of a network
        // request; in both cases that same drawable is the placeholder and failure image, clipped
        // to a circle.
        val request = if (!url.isNullOrBlank()) {
            FrescoHelper.urlRequest(url)
        } else {
            FrescoHelper.resourceRequest(view.context, R.drawable.defaultavatar)
        }
        request.displayOptions
            .asCircle()
            .setPlaceholderImage(R.drawable.defaultavatar, ScaleTypeProvider.centerCrop)
            .setFailureImage(R.drawable.defaultavatar, ScaleTypeProvider.centerCrop)
            .setActualImageScaleType(ScaleTypeProvider.centerCrop)
            .builder.loadInto(view)
    }

    /**
     * Type 5 messages are drawn as chat rows but get no avatar tap; the listener is cleared
     * explicitly so a recycled avatar view does not keep a previous row's handler. For other types
     * the sender is captured at bind time and passed on even if it is null.
     */
    private fun bindAvatarClick(avatar: VipImageView, msg: TempGroupMessage) {
        val isSystem = msg.messageType == 5
        if (isSystem) {
            avatar.setOnClickListener(null)
            avatar.isClickable = false
        } else {
            val sender = msg.sender
            avatar.isClickable = true
            avatar.setOnClickListener { onAvatarClick(sender) }
        }
    }

    /**
     * bubbleBgRes is the only input that differs between peer and self rows here; it is applied to
     * whichever of the three containers ends up visible.
     */
    private fun bindContent(
        msg: TempGroupMessage,
        bubble: TextView,
        productRoot: View?,
        copyRoot: View?,
        bubbleBgRes: Int
    ) {
        // All three containers start hidden and selection starts off, so a recycled row never
        // shows leftovers from the message it held before.
        bubble.visibility = View.GONE
        productRoot?.visibility = View.GONE
        copyRoot?.visibility = View.GONE
        TextSelectionHelper.disableSelection(bubble)

        // PRODUCT_CARD: Display product information
        if (msg.messageType == 2) {
            productRoot?.visibility = View.VISIBLE
            productRoot?.setBackgroundResource(bubbleBgRes)
            // Hands off to bindProduct, which hides the card again when the card data cannot be
            // parsed, leaving the row with no visible content.
            bindProduct(msg, productRoot!!)
            return
        }

        // COPY_CARD: Display copy content with copy button
        if (msg.messageType == 3) {
            copyRoot?.visibility = View.VISIBLE
            copyRoot?.setBackgroundResource(bubbleBgRes)
            bindCopy(msg, copyRoot!!)
            return
        }

        // Default: TEXT and other types - plain text with segments support
        bubble.visibility = View.VISIBLE
        bubble.setBackgroundResource(bubbleBgRes)

        // Build content from the message segments
        val spannable = TempGroupSegmentSpanHelper.build(msg.contentSegments, msg.messageContent)
        bubble.text = spannable

        // Handle follow order click on bubble text
        bindFollowOrderClickIfNeeded(msg, bubble)
    }

    /**
     * Only a follow-order message whose card data parses gets a tap handler; in both other cases
     * the listener is removed and text selection is switched back on, since bindContent disabled
     * it before calling here.
     */
    private fun bindFollowOrderClickIfNeeded(msg: TempGroupMessage, bubble: TextView) {
        if (!TempGroupMessageParser.isFollowOrderMessage(msg)) {
            bubble.setOnClickListener(null)
            bubble.isClickable = false
            TextSelectionHelper.enableSelection(bubble)
            return
        }

        val card = TempGroupMessageParser.parseFollowOrderCard(msg.cardData)
        if (card == null) {
            bubble.setOnClickListener(null)
            bubble.isClickable = false
            TextSelectionHelper.enableSelection(bubble)
            return
        }

        // Selection stays off while the bubble is tappable; a null targetId is passed as an empty
        // string, with adCode and the message id forwarded unchanged.
        TextSelectionHelper.disableSelection(bubble)
        bubble.isClickable = true
        bubble.setOnClickListener {
            onGoodsTitleClick(card.targetId ?: "", card.adCode, msg.messageId)
        }
    }

    /**
     * A null messageContent shows and copies an empty string, and the tap passes exactly the text
     * that was displayed.
     */
    private fun bindCopy(msg: TempGroupMessage, root: View) {
        val tvContent = root.findViewById<TextView>(R.id.tvCopyContent)
        val btnCopy = root.findViewById<TextView>(R.id.btnCopy)

        val content = msg.messageContent ?: ""
        tvContent.text = content
        numberTypeFace?.let { btnCopy.typeface = it }

        btnCopy.setOnClickListener {
            onCopyClick(msg.messageId, content)
        }
    }

    /**
     * Fills the product card in a fixed order from parsed card data; when parsing returns null,
     * the card is hidden and its root click is removed so a recycled card cannot open a previous
     * product.
     */
    @SuppressLint("SetTextI18n")
    private fun bindProduct(msg: TempGroupMessage, root: View) {
        // 解析商品卡片数据
        val card = TempGroupMessageParser.parseProductCard(msg.cardData) ?: run {
            root.visibility = View.GONE
            root.setOnClickListener(null)
            return
        }

        val image = root.findViewById<VipImageView>(R.id.ivGoods)
        val title = root.findViewById<TextView>(R.id.tvTitle)
        val llTags = root.findViewById<LinearLayout>(R.id.llTags)
        val tvCoupon = root.findViewById<TextView>(R.id.tvCoupon)
        val labelContainer = root.findViewById<FlexboxLayout>(R.id.labelContainer)
        val tvPriceTag = root.findViewById<TextView>(R.id.tvPriceTag)
        val tvPrice = root.findViewById<TextView>(R.id.tvPrice)
        val tvMarket = root.findViewById<TextView>(R.id.tvMarket)
        val tvSales = root.findViewById<TextView>(R.id.tvSales)
        val tvEarn = root.findViewById<TextView>(R.id.tvEarn)

        // 1. Image
        var displayImageUrl = card.smallImage
        // Falls back to whiteImage only when smallImage is null or empty; if both are empty,
        // bindGoodsImage shows the default goods drawable.
        if (displayImageUrl.isNullOrEmpty()) {
            displayImageUrl = card.whiteImage
        }
        bindGoodsImage(image, displayImageUrl)

        // 2. Title
        title.text = buildGoodsTitle(card, msg.messageContent)

        // 3. Tags (优惠券文案 + 商品标签)
        bindCouponAndLabels(card, llTags, tvCoupon, labelContainer)

        // 4. Price (¥ + price)
        bindPriceRow(card, tvPriceTag, tvPrice, tvMarket)

        // 5. Sales Info (销量)
        val salesCount = card.orderCount?.toIntOrNull() ?: 0
        // orderCount is a string; e.g. "37" shows the count-based label with 37, while null, "0"
        // or non-numeric text such as "1.2k" becomes 0 and shows the plain recommended-goods
        // label.
        tvSales.text = if (salesCount > 0) {
            "${salesCount}人跟推出单"
        } else {
            "推荐商品"
        }

        // 6. Earn (赚金额)
        val earn = card.commission?.takeIf { it.isNotEmpty() }
        // Null or empty commission hides the earn view; e.g. "3.5" shows as 赚¥3.5. Its click
        // listener below is set in either case.
        if (earn.isNullOrEmpty()) {
            tvEarn.visibility = View.GONE
        } else {
            tvEarn.visibility = View.VISIBLE
            numberTypeFace?.let { tvEarn.typeface = it }
            tvEarn.text = "赚¥$earn"
        }

        // 7. Click
        val targetId = card.targetId.orEmpty()
        // The card root and the earn view have separate handlers: a tap on the earn view goes to
        // onEarnClick with the whole parsed card, taps elsewhere on the card go to onProductClick
        // with the target id, empty if null.
        root.setOnClickListener { onProductClick(targetId, card.adCode, msg.messageId) }
        tvEarn.setOnClickListener { onEarnClick(card, msg.messageId) }
    }

    // -------------------------
    // Product Card Helpers
    // -------------------------

    /**
     * 标题逻辑：brandStoreName｜name，fallback 到 messageContent
     */
    private fun buildGoodsTitle(
        card: GoodsListQueryEntity.GoodsListItemVo,
        fallback: String?
    ): String {
        // Empty strings count as missing; e.g. brand "B" and name "N" give "B｜N" joined by a
        // full-width bar, name alone gives "N", and with neither the message content is used, or
        // an empty title if that is null too.
        val brand = card.brandStoreName?.takeIf { it.isNotEmpty() }
        val name = card.name?.takeIf { it.isNotEmpty() }
        return when {
            brand != null && name != null -> "$brand｜$name"
            name != null -> name
            brand != null -> brand
            fallback != null -> fallback
            else -> ""
        }
    }

    /**
     * 商品图片加载，圆角 6dp，使用默认商品占位图
     */
    private fun bindGoodsImage(view: VipImageView, url: String?) {
        // Same pattern as bindAvatar, but with 6dp rounded corners instead of a circle and the
        // default goods drawable as placeholder and failure image.
        val request = if (!url.isNullOrBlank()) {
            FrescoHelper.urlRequest(url)
        } else {
            FrescoHelper.resourceRequest(view.context, R.drawable.group_pic_default_goods)
        }
        val radius = DensityUtils.dp2px(6).toFloat()
        request.displayOptions
            .setCornerRadius(radius)
            .setPlaceholderImage(R.drawable.group_pic_default_goods, ScaleTypeProvider.centerCrop)
            .setFailureImage(R.drawable.group_pic_default_goods, ScaleTypeProvider.centerCrop)
            .setActualImageScaleType(ScaleTypeProvider.centerCrop)
            .builder.loadInto(view)
    }

    @SuppressLint("SetTextI18n")
    private fun bindPriceRow(
        card: GoodsListQueryEntity.GoodsListItemVo,
        tvPriceTight: TextView,
        tvPrice: TextView,
        tvMarket: TextView
    ) {
        // One red is used for the price tag, the price text and the price spans.
        val priceColor = ContextCompat.getColor(tvPrice.context, R.color.color_ff3c5d)

        // A blank or whitespace-only price tag is hidden and the price gets zero start margin;
        // otherwise the tag is shown trimmed with a 2dp gap before the price. The margin is set in
        // both branches so a recycled row does not keep the other case's spacing.
        val priceTag = card.priceTag?.trim().orEmpty()
        if (priceTag.isEmpty()) {
            tvPriceTight.visibility = View.GONE
            (tvPrice.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = 0
        } else {
            tvPriceTight.visibility = View.VISIBLE
            tvPriceTight.text = priceTag
            tvPriceTight.setTextColor(priceColor)
            (tvPrice.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = DensityUtils.dp2px(2)
        }

        numberTypeFace?.let { tvPrice.typeface = it }
        tvPrice.text = buildVipPrice(card.vipPrice, priceColor)
        tvPrice.setTextColor(priceColor)

        // Market price shows only when non-empty, prefixed with ¥ and struck through; the strike
        // flag is OR-ed into the existing paint flags so other flags are kept.
        val marketPriceStr = card.marketPrice?.takeIf { it.isNotEmpty() }
        if (marketPriceStr.isNullOrEmpty()) {
            tvMarket.visibility = View.GONE
        } else {
            tvMarket.visibility = View.VISIBLE
            tvMarket.text = "¥$marketPriceStr"
            tvMarket.paintFlags = tvMarket.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Returns empty text for a null or empty price; otherwise e.g. "59.9" becomes "¥59.9", with
     * the sign at index 0 sized 14dip, indices 1 to 5 ("59.9") sized 18dip, and all five
     * characters coloured. The true flag makes both sizes dip values.
     */
    private fun buildVipPrice(vipPrice: String?, priceColor: Int): CharSequence {
        if (vipPrice.isNullOrEmpty()) return ""
        val priceStr = "¥$vipPrice"
        val spannable = SpannableString(priceStr)
        spannable.setSpan(
            AbsoluteSizeSpan(14, true),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(18, true),
            1,
            priceStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(priceColor),
            0,
            priceStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 优惠券 + 商品标签（调用 ViewUtils.setLabel）
     */
    private fun bindCouponAndLabels(
        card: GoodsListQueryEntity.GoodsListItemVo,
        llTags: LinearLayout,
        tvCoupon: TextView,
        labelContainer: FlexboxLayout
    ) {
        // Spaces are stripped from the coupon text before the empty check, so a description made
        // only of spaces counts as no coupon.
        val coupon = card.pmsCouponDesc
            ?.replace(" ", "")
            ?.takeIf { it.isNotEmpty() }
        val tags = card.tagList
        val hasTags = !tags.isNullOrEmpty()

        // With neither coupon nor tags the row is hidden and old label views are removed, so none
        // remain from a recycled row.
        if (coupon.isNullOrEmpty() && !hasTags) {
            llTags.visibility = View.GONE
            tvCoupon.visibility = View.GONE
            labelContainer.removeAllViews()
            return
        }

        llTags.visibility = View.VISIBLE
        if (coupon.isNullOrEmpty()) {
            tvCoupon.visibility = View.GONE
        } else {
            tvCoupon.visibility = View.VISIBLE
            tvCoupon.text = coupon
        }

        // The single-element flag array depends on whether the coupon view is showing; it is
        // passed with the tag list to ViewUtils.setLabel, which fills labelContainer.
        val showLabel = if (tvCoupon.visibility == View.VISIBLE) intArrayOf(1) else intArrayOf(0)
        ViewUtils.setLabel(
            card.tagList,
            labelContainer,
            showLabel,
            2,
            ScreenUtils.dpToPx(16F),
            true,
            null
        )

        // 若优惠券为空且标签也无可显示项，隐藏整个容器
        if (labelContainer.childCount == 0 && tvCoupon.visibility != View.VISIBLE) {
            llTags.visibility = View.GONE
        }
    }

    // -------------------------
    // Holders
    // -------------------------
    class SystemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Not an inner class, so it cannot use the adapter's binders or callbacks; system rows get
         * no avatar, no tap handling and no text selection.
         */
        private val content = itemView.findViewById<TextView>(R.id.tvContent)

        fun bind(msg: TempGroupMessage) {
            // Build content from the message segments
            val spannable = TempGroupSegmentSpanHelper.build(msg.contentSegments, msg.messageContent)
            content.text = spannable
            TextSelectionHelper.disableSelection(content)
        }
    }

    /**
     * Inner so it can call the adapter's shared binders and reach its callbacks; compared with the
     * self row it adds a nickname and a role badge.
     */
    inner class PeerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<VipImageView>(R.id.ivAvatar)
        private val nickname = itemView.findViewById<TextView>(R.id.tvNick)
        private val roleBadge = itemView.findViewById<TextView>(R.id.tvRole)
        private val bubble = itemView.findViewById<TextView>(R.id.tvBubble)
        private val productRoot = itemView.findViewById<View>(R.id.productRoot)
        private val copyRoot = itemView.findViewById<View>(R.id.copyRoot)

        fun bind(msg: TempGroupMessage) {
            val sender = msg.sender
            bindAvatar(avatar, sender?.avatar)
            bindAvatarClick(avatar, msg)

            // Type 5 messages without a nickname get the fixed group-assistant label; other types
            // show an empty nickname instead.
            nickname.text = if (msg.messageType == 5) {
                sender?.nickname ?: "群聊助手"
            } else {
                sender?.nickname ?: ""
            }

            // The badge shows only for senderRole 1 and never on type 5 messages, even when the
            // sender has that role.
            val isAdmin = sender?.senderRole == 1 &&
                    msg.messageType != 5
            roleBadge.visibility = if (isAdmin) View.VISIBLE else View.GONE

            bindContent(
                msg,
                bubble = bubble,
                productRoot = productRoot,
                copyRoot = copyRoot,
                bubbleBgRes = R.drawable.bg_white12
            )
        }
    }

    /**
     * Own-message row: no nickname or role badge, and its visible container uses bg_white6 where
     * peer rows use bg_white12.
     */
    inner class SelfVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<VipImageView>(R.id.ivAvatar)
        private val bubble = itemView.findViewById<TextView>(R.id.tvBubble)
        private val productRoot = itemView.findViewById<View>(R.id.productRoot)
        private val copyRoot = itemView.findViewById<View>(R.id.copyRoot)

        fun bind(msg: TempGroupMessage) {
            val sender = msg.sender
            bindAvatar(avatar, sender?.avatar)
            bindAvatarClick(avatar, msg)

            bindContent(
                msg,
                bubble = bubble,
                productRoot = productRoot,
                copyRoot = copyRoot,
                bubbleBgRes = R.drawable.bg_white6
            )
        }
    }
}
