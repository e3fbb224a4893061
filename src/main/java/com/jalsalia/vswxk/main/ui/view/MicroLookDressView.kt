/*
 * Builds and drives the outfit-recommendation card on a goods detail page. bind takes a
 * GoodsDetailModel, filters its lookDress details and decides whether the card shows. When it
 * shows, bind lays out an optional fixed outfit image above a horizontal goods list, plus a
 * thumbnail list. Values computed in bind (slot width, dashed-hint mode, outfit size) flow into
 * the fixed outfit view, then the goods list padding, then the goods adapter, in that order. The
 * handle toggles between expanded and collapsed containers and reports the state through
 * onExpandStateChanged. Scroll-idle events and tryExposeCombineIfNeeded feed analytics, and their
 * exposure keys and flags are reset on each bind.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baseres.ColorIds
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.LookDressDetailVo
import com.jalsalia.vswxk.main.model.entity.LookDressVo
import com.jalsalia.vswxk.main.model.entity.SimpleGoodsInfo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.adapt.MicroLookDressGoodsAdapter
import com.jalsalia.vswxk.main.ui.adapt.MicroLookDressThumbAdapter
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.MicroGoodsDetailAnalytics
import com.jalsalia.vswxk.main.ui.util.MicroLookComboShareHelper
import app.image.FrescoHelper
import app.poster.ShareMaterialManager
import res.LayoutIds
import res.ViewIds
import java.util.LinkedHashSet

/**
 * 商品详情页的「搭配推荐」卡片。
 */
class MicroLookDressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * OUTFIT_GAP_DP and OUTFIT_MARGIN_START_DP are read by syncGoodsRvUnderOutfit when positioning
     * the goods list and the fixed outfit.
     */
    companion object {
        private const val SEAM_SHADOW_INSET_DP = 9
        private const val OUTFIT_GAP_DP = 10
        private const val OUTFIT_MARGIN_START_DP = 10

        /**
         * Keeps only details with both a non-empty image and a non-empty vipPrice, and returns an
         * empty list for null or empty input, so callers can count the result directly. For
         * example, three details where one lacks vipPrice give two.
         */
        fun filterValidDetails(list: List<LookDressDetailVo>?): List<LookDressDetailVo> {
            if (list.isNullOrEmpty()) return emptyList()
            return list.filter { !TextUtils.isEmpty(it.image) && !TextUtils.isEmpty(it.vipPrice) }
        }

        /**
         * Static form of the rule that bind applies. lookType 1 needs at least one valid detail
         * and lookType 2 needs at least two. Any other type, a null lookType or a missing
         * lookDress gives false, so a host can check before binding.
         */
        fun isLookDressVisible(goods: GoodsDetailModel?): Boolean {
            val look = goods?.lookDress ?: return false
            return when (look.lookType) {
                1 -> filterValidDetails(look.detailList).isNotEmpty()
                2 -> filterValidDetails(look.detailList).size >= 2
                else -> false
            }
        }
    }

    /**
     * Receives (visible, expanded) whenever bind hides the card or setExpanded runs with notify
     * on; a hidden card reported from bind always comes with expanded false.
     */
    var onExpandStateChanged: ((visible: Boolean, expanded: Boolean) -> Unit)? = null

    private var goodsModel: GoodsDetailModel? = null
    private var adCode: String? = null
    private var lookDress: LookDressVo? = null
    /**
     * Details that passed filterValidDetails. tryExposeVisibleItems and goodsPosition index into
     * this list by goods list position, so it must be the same list handed to goodsAdapter.
     */
    private var validDetails: List<LookDressDetailVo> = emptyList()
    /**
     * True only for lookType 1 with a non-empty outfit image; it gates the fixed outfit view and
     * its exposure report.
     */
    private var showOutfitLeft = false
    /**
     * Set once the whole card's exposure is reported, and cleared on each successful bind so a new
     * look reports again.
     */
    private var combineExposed = false
    /**
     * Keys of items already reported as exposed ("outfit_0" or goodsId_position), so each item is
     * reported at most once per bind.
     */
    private val exposedItemKeys = LinkedHashSet<String>()
    /**
     * Last non-zero horizontal scroll delta of the goods list; it is read and reset when scrolling
     * settles, to decide the swipe direction.
     */
    private var lastGoodsScrollDx = 0

    private val handleView: FrameLayout
    private val handleArrowView: ImageView
    private val expandContainer: View
    private val collapseContainer: View
    private val titleView: TextView
    private val shareExpandView: TextView
    private val shareCollapseView: TextView
    private val outfitFixed: View
    private val outfitEdgeShadow: View
    private val outfitImage: VipImageView
    private val outfitName: TextView
    private val goodsRv: RecyclerView
    private val thumbRv: RecyclerView
    private val goodsAdapter: MicroLookDressGoodsAdapter
    private val thumbAdapter: MicroLookDressThumbAdapter

    /**
     * Starts true, and each successful bind forces it back to true.
     */
    private var expanded = true

    /**
     * Inflates into this view, so every findViewById below must find its id in that layout or the
     * non-null fields fail during construction.
     */
    init {
        LayoutInflater.from(context).inflate(LayoutIds.microLookDressView, this, true)
        handleView = findViewById(ViewIds.lookDressHandle)
        handleArrowView = findViewById(ViewIds.lookDressHandleArrow)
        expandContainer = findViewById(ViewIds.lookDressExpandContainer)
        collapseContainer = findViewById(ViewIds.lookDressCollapseContainer)
        titleView = findViewById(ViewIds.lookDressTitle)
        shareExpandView = findViewById(ViewIds.lookDressShareExpand)
        shareCollapseView = findViewById(ViewIds.lookDressShareCollapse)
        outfitFixed = findViewById(ViewIds.lookDressOutfitFixed)
        outfitEdgeShadow = findViewById(ViewIds.lookDressOutfitEdgeShadow)
        outfitImage = findViewById(ViewIds.lookDressOutfitImage)
        outfitName = findViewById(ViewIds.lookDressOutfitName)
        goodsRv = findViewById(ViewIds.lookDressGoodsRv)
        thumbRv = findViewById(ViewIds.lookDressThumbRv)

        // Applies the shared typeface to both share labels only when FontManager returns one;
        // otherwise the layout's font stays.
        FontManager.getInstance().getTypeface()?.let {
            shareExpandView.typeface = it
            shareCollapseView.typeface = it
        }

        // Goods items open the product page or share a single goods; thumbnails open the outfit
        // preview or the product page.
        goodsAdapter = MicroLookDressGoodsAdapter(
            { openGoodsDetail(it) },
            { shareSingleGoods(it) },
        )
        thumbAdapter = MicroLookDressThumbAdapter(
            { openOutfitPreview(it) },
            { openGoodsDetail(it) },
        )

        goodsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        goodsRv.adapter = goodsAdapter
        // Nested scrolling is off for both horizontal lists, so their scrolling does not drive a
        // nested-scrolling parent.
        goodsRv.isNestedScrollingEnabled = false

        thumbRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        thumbRv.adapter = thumbAdapter
        thumbRv.isNestedScrollingEnabled = false

        // Records the swipe direction while moving. Once the list stops, it reports the swipe and
        // checks newly visible items for exposure.
        goodsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Zero-dx callbacks are ignored so that a final 0 does not erase the recorded
                // direction.
                if (dx != 0) {
                    lastGoodsScrollDx = dx
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportCombineSwipeIfNeeded()
                    tryExposeVisibleItems()
                }
            }
        })

        // An empty click listener on a clickable card consumes taps on blank areas, so they do not
        // reach views behind it.
        isClickable = true
        setOnClickListener { }

        // Each tap on the handle flips the expanded state and notifies the listener.
        handleView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                setExpanded(expanded = !expanded)
            }
        })

        // One listener serves both share labels; setExpanded enables only the one in the visible
        // container.
        val shareListener = object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                shareCombo()
            }
        }
        shareExpandView.setOnClickListener(shareListener)
        shareCollapseView.setOnClickListener(shareListener)

        outfitFixed.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                lookDress?.let { openOutfitPreview(it) }
            }
        })

        // Starts expanded without notifying, since nothing has been bound yet.
        setExpanded(true, notify = false)
    }

    /**
     * 套装大图压在商品列表之上，此处用 [bringToFront] 抬高到列表之上。
     * 搭配层级：商品 1dp < 侧缝 2dp < 套装图 3dp。
     */
    private fun applyOutfitStackZ() {
        // Elevation orders the goods list (1dp) below the seam shadow (2dp), which sits below the
        // outfit (3dp). translationZ gets the same value, so each view's total Z is doubled and
        // the order is kept.
        val goodsZ = ScreenUtils.dpToPx(1f).toFloat()
        val shadowZ = ScreenUtils.dpToPx(2f).toFloat()
        val outfitZ = ScreenUtils.dpToPx(3f).toFloat()
        goodsRv.elevation = goodsZ
        goodsRv.translationZ = goodsZ
        outfitEdgeShadow.elevation = shadowZ
        outfitEdgeShadow.translationZ = shadowZ
        outfitFixed.elevation = outfitZ
        outfitFixed.translationZ = outfitZ
        // Shadow colors are zeroed on Android P and later, so the raised Z only affects drawing
        // order and casts no visible shadow there.
        clearSystemShadow(goodsRv)
        clearSystemShadow(outfitEdgeShadow)
        clearSystemShadow(outfitFixed)
        // bringToFront moves a view to the end of its parent's child order, so calling goods, then
        // shadow, then outfit leaves the outfit last, matching the Z order.
        goodsRv.bringToFront()
        outfitEdgeShadow.bringToFront()
        outfitFixed.bringToFront()
    }

    private fun clearSystemShadow(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.outlineAmbientShadowColor = 0
            view.outlineSpotShadowColor = 0
        }
    }

    fun isExpanded(): Boolean = expanded

    /**
     * Returns whether the card is shown. The goods and page adCode are stored first, so the share
     * and click handlers use them even when the card ends up hidden.
     */
    fun bind(goods: GoodsDetailModel?, pageAdCode: String?): Boolean {
        goodsModel = goods
        adCode = pageAdCode
        val look = goods?.lookDress
        lookDress = look
        // Missing look data hides the card and reports (false, false) to the listener.
        if (look == null) {
            visibility = View.GONE
            notifyExpandState(visible = false, expanded = false)
            return false
        }
        // A null lookType becomes 0, which falls to the hidden branch.
        val lookType = look.lookType ?: 0
        validDetails = filterValidDetails(look.detailList)
        val visible = when (lookType) {
            1 -> validDetails.isNotEmpty()
            2 -> validDetails.size >= 2
            else -> false
        }
        if (!visible) {
            visibility = View.GONE
            notifyExpandState(visible = false, expanded = false)
            return false
        }
        visibility = View.VISIBLE
        // Resets the analytics state so exposure and swipe reporting start fresh for the newly
        // bound look.
        combineExposed = false
        exposedItemKeys.clear()
        lastGoodsScrollDx = 0

        bindTitle(look, validDetails.size)
        bindShareButton(look)

        // The outfit image is used only for lookType 1. lookType 2 never shows it, so
        // bindFixedOutfit takes its hide branch for that type.
        showOutfitLeft = lookType == 1 && !TextUtils.isEmpty(look.image)
        val goodsCountForLayout = validDetails.size
        val (slotWidthPx, showDashedHint) = resolveSlotWidth(lookType, goodsCountForLayout, showOutfitLeft)
        // Chooses the taller name block under the outfit: true outside dashed-hint mode or with
        // three or more goods. Dashed-hint mode for lookType 1 needs exactly one goods, so a shown
        // outfit in that mode always gets false and the 36dp block.
        val outfitUseMax = !showDashedHint || validDetails.size >= 3
        bindFixedOutfit(look, showOutfitLeft, slotWidthPx, showDashedHint, outfitUseMax)
        // Must run after bindFixedOutfit, because it reads the outfit width that call has just
        // written to layoutParams.
        syncGoodsRvUnderOutfit(showOutfitLeft, outfitFixed.layoutParams.width)

        val dressShareWidthDp = ScreenUtils.dpToPx(10f)
        val firstItemWidthDp = if (showOutfitLeft) ScreenUtils.dpToPx(10f) else dressShareWidthDp
        goodsAdapter.setData(validDetails, slotWidthPx, showDashedHint, firstItemWidthDp, dressShareWidthDp)
        thumbAdapter.bind(look, validDetails, showOutfitLeft)
        // Each successful bind reopens the card and notifies (true, true).
        setExpanded(true)
        return true
    }

    /**
     * Reports the whole-card exposure at most once per bind, only while the card is visible and
     * isVisibleAtLeast accepts this view at 0.5. It then posts an item exposure check so that
     * check runs after the current message.
     */
    fun tryExposeCombineIfNeeded() {
        if (combineExposed || visibility != View.VISIBLE) return
        val look = lookDress ?: return
        if (!MicroGoodsDetailAnalytics.isVisibleAtLeast(this, 0.5f)) return
        MicroGoodsDetailAnalytics.trigCombineExpose(goodsModel?.goodsId, look, validDetails.size)
        combineExposed = true
        post { tryExposeVisibleItems() }
    }

    private fun reportCombineSwipeIfNeeded() {
        val look = lookDress ?: return
        // No movement since the last report means there is nothing to send.
        if (lastGoodsScrollDx == 0) return
        // A list that cannot scroll either way, or has at most one item, clears the delta without
        // reporting.
        val canScroll = goodsRv.canScrollHorizontally(1) || goodsRv.canScrollHorizontally(-1)
        if (!canScroll || goodsAdapter.itemCount <= 1) {
            lastGoodsScrollDx = 0
            return
        }
        // A positive dx means the content moved toward later items, which is reported as
        // swipe_left. For example, dx 35 gives "swipe_left" and dx -12 gives "swipe_right".
        val direction = if (lastGoodsScrollDx > 0) {
            "swipe_left"
        } else {
            "swipe_right"
        }
        MicroGoodsDetailAnalytics.trigCombineSwipe(goodsModel?.goodsId, look, direction)
        lastGoodsScrollDx = 0
    }

    /**
     * Reports each newly visible item once. It is skipped while the card is hidden or collapsed,
     * so nothing is counted in the collapsed state.
     */
    private fun tryExposeVisibleItems() {
        val look = lookDress ?: return
        if (visibility != View.VISIBLE || !expanded) return

        // The outfit is reported with position 0 and its lookId, or the literal "outfit" when
        // lookId is null.
        if (showOutfitLeft && outfitFixed.visibility == View.VISIBLE) {
            if (MicroGoodsDetailAnalytics.isVisibleAtLeast(outfitFixed, 0.01f)) {
                val key = "outfit_0"
                if (exposedItemKeys.add(key)) {
                    MicroGoodsDetailAnalytics.trigCombineItemExpose(
                        goodsModel?.goodsId,
                        look,
                        listOf(look.lookId ?: "outfit"),
                        0,
                    )
                }
            }
        }

        // List positions are looked up in validDetails; views not yet laid out and details without
        // a goodsId are skipped. Positions are reported 1-based: for example, goods "A" at list
        // position 2 gets the key "A_3" and position 3.
        val lm = goodsRv.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // NO_POSITION means nothing is laid out, for example before the first layout or with an
        // empty list.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        for (pos in first..last) {
            val child = lm.findViewByPosition(pos) ?: continue
            if (!MicroGoodsDetailAnalytics.isVisibleAtLeast(child, 0.01f)) continue
            val detail = validDetails.getOrNull(pos) ?: continue
            val goodsId = detail.goodsId ?: continue
            val key = "${goodsId}_${pos + 1}"
            if (exposedItemKeys.add(key)) {
                MicroGoodsDetailAnalytics.trigCombineItemExpose(
                    goodsModel?.goodsId,
                    look,
                    listOf(goodsId),
                    pos + 1,
                )
            }
        }
    }

    /**
     * Prefers a positive totalNum and falls back to the valid detail count; for example, a null
     * totalNum with 3 valid details shows 3. Only the number is colored, using a span from the end
     * of the prefix to the end of the digits.
     */
    private fun bindTitle(look: LookDressVo, goodsCount: Int) {
        val num = look.totalNum?.takeIf { it > 0 } ?: goodsCount
        val countColor = ContextCompat.getColor(context, ColorIds.highlight)
        titleView.text = SpannableStringBuilder("组合推荐搭配 ").apply {
            val start = length
            append(num.toString())
            setSpan(ForegroundColorSpan(countColor), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" 件")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindShareButton(look: LookDressVo) {
        // Strips half-width and full-width yuan signs plus surrounding whitespace, then adds a
        // single ¥. For example, commission "￥12.5 " becomes label¥12.5, while a null or blank
        // commission shows the label alone.
        val earn = look.commission?.replace("¥", "")?.replace("￥", "")?.trim().orEmpty()
        val label = if (look.lookType == 1) "分享整套赚" else "分享组合赚"
        val text = if (earn.isNotEmpty()) "$label¥$earn" else label
        shareExpandView.text = text
        shareCollapseView.text = text
    }

    /**
     * Returns the slot width in px and whether dashed-hint mode is on.
     */
    private fun resolveSlotWidth(
        lookType: Int,
        goodsCount: Int,
        showOutfitLeft: Boolean,
    ): Pair<Int, Boolean> {
        val defaultSlot = ScreenUtils.dpToPx(105f)
        val totalSlots = goodsCount + if (showOutfitLeft) 1 else 0
        // Dashed-hint mode applies to lookType 1 with exactly one goods or lookType 2 with two or
        // three goods. It also needs at least two slots, counting the outfit.
        val dashedHint = when (lookType) {
            1 -> goodsCount == 1
            2 -> goodsCount in 2..3
            else -> false
        }
        // Otherwise the fixed 105dp default slot is used with no hint.
        if (!dashedHint || totalSlots < 2) return defaultSlot to false
        val screenW = ScreenUtils.getScreenWidth()
        val startPad = ScreenUtils.dpToPx(20f)
        val itemGap = ScreenUtils.dpToPx(6f)
        // Splits the screen width, minus start padding and gaps, evenly across the slots. For
        // example, a 1080px screen with a 60px start pad, 18px gaps and three slots gives (1080 -
        // 60 - 36) / 3 = 328px, which is then raised to the 80dp floor if smaller.
        val slot = (screenW - startPad - itemGap * (totalSlots - 1)) / totalSlots
        val minSlot = ScreenUtils.dpToPx(80f)
        return slot.coerceAtLeast(minSlot) to true
    }

    /**
     * In wideMode the outfit is sized to the computed slot. Otherwise it uses a fixed 146dp square
     * image above a 30dp name block, 176dp in total.
     */
    private fun bindFixedOutfit(
        look: LookDressVo,
        show: Boolean,
        slotWidthPx: Int,
        wideMode: Boolean,
        stackPriceEarn: Boolean,
    ) {
        // A hidden outfit also drops the goods list back to zero Z.
        if (!show) {
            outfitFixed.visibility = View.GONE
            outfitEdgeShadow.visibility = View.GONE
            goodsRv.elevation = 0f
            goodsRv.translationZ = 0f
            return
        }
        outfitFixed.visibility = View.VISIBLE
        outfitEdgeShadow.visibility = View.VISIBLE
        applyOutfitStackZ()

        val cornerRadius = ScreenUtils.dpToPx(8f).toFloat()
        // Rounded 8dp corners clip the image and the name together. The outline is invalidated in
        // a posted call because width and height are 0 before layout.
        outfitFixed.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        outfitFixed.clipToOutline = true
        outfitFixed.post { outfitFixed.invalidateOutline() }

        val fixedLp = outfitFixed.layoutParams
        if (wideMode) {
            // The height is the slot width plus the name block, so the image stays square; for
            // example, a 328px slot plus a 36dp block.
            val nameBlock = ScreenUtils.dpToPx(if (stackPriceEarn) 58f else 36f)
            fixedLp.width = slotWidthPx
            fixedLp.height = slotWidthPx + nameBlock
            outfitFixed.layoutParams = fixedLp
            outfitImage.layoutParams = outfitImage.layoutParams.apply { height = slotWidthPx }
            outfitName.layoutParams = outfitName.layoutParams.apply { height = nameBlock }
        } else {
            val imageSize = ScreenUtils.dpToPx(146f)
            val fixedHeight = ScreenUtils.dpToPx(176f)
            fixedLp.width = imageSize
            fixedLp.height = fixedHeight
            outfitFixed.layoutParams = fixedLp
            outfitImage.layoutParams = outfitImage.layoutParams.apply { height = imageSize }
            outfitName.layoutParams = outfitName.layoutParams.apply { height = fixedHeight - imageSize }
        }
        // marginEnd is cleared so that only the marginStart set in syncGoodsRvUnderOutfit
        // positions the outfit.
        if (fixedLp is ViewGroup.MarginLayoutParams) {
            fixedLp.marginEnd = 0
            outfitFixed.layoutParams = fixedLp
        }

        // Falls back to a default label when the name is null or empty.
        outfitName.text = look.name?.takeIf { it.isNotEmpty() } ?: "组合搭配展示"
        // The outfit image is requested resized to 828 by 828.
        FrescoHelper.urlRequest(look.image).options()
            .resize(828, 828, false)
            .finish()
            .into(outfitImage)
    }

    /** 显示套装图时，商品列表左侧留出套装图宽度的内边距，列表从套装图下方滑过。 */
    private fun syncGoodsRvUnderOutfit(show: Boolean, outfitSlotWidth: Int) {
        // With the outfit shown, the list gets a 10dp start margin and a left padding equal to the
        // outfit width, so the first item starts beside the outfit. clipToPadding false lets items
        // scroll through that padding under the outfit. A zero width is treated as not shown.
        val goodsStartPad = if (show && outfitSlotWidth > 0) {
            ScreenUtils.dpToPx(OUTFIT_GAP_DP.toFloat())
        } else {
            0
        }
        val goodsLeftPadding = if (show && outfitSlotWidth > 0) outfitSlotWidth else 0

        (goodsRv.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            lp.marginStart = goodsStartPad
            goodsRv.layoutParams = lp
        }
        (outfitFixed.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            lp.marginStart = ScreenUtils.dpToPx(OUTFIT_MARGIN_START_DP.toFloat())
            outfitFixed.layoutParams = lp
        }
        goodsRv.setPadding(goodsLeftPadding, goodsRv.paddingTop, 0, goodsRv.paddingBottom)
        goodsRv.clipToPadding = false
        // The Z order is reapplied after the layout params change.
        if (show) {
            applyOutfitStackZ()
        }
    }

    /**
     * Toggles which container is visible and enables only the share label inside it, so the hidden
     * one cannot fire. The arrow rotates 180 degrees when collapsed. Layout is requested on this
     * view and its parent because the card's height changes.
     */
    private fun setExpanded(expanded: Boolean, notify: Boolean = true) {
        this.expanded = expanded
        expandContainer.visibility = if (expanded) View.VISIBLE else View.GONE
        collapseContainer.visibility = if (expanded) View.GONE else View.VISIBLE
        shareExpandView.isEnabled = expanded
        shareExpandView.isClickable = expanded
        shareCollapseView.isEnabled = !expanded
        shareCollapseView.isClickable = !expanded
        handleArrowView.rotation = if (expanded) 0f else 180f
        requestLayout()
        (parent as? View)?.requestLayout()
        if (notify) {
            // visible comes from the current visibility, so toggling a hidden card reports visible
            // false.
            notifyExpandState(visible = visibility == View.VISIBLE, expanded = expanded)
        }
    }

    private fun notifyExpandState(visible: Boolean, expanded: Boolean) {
        onExpandStateChanged?.invoke(visible, expanded)
    }

    /**
     * Needs both goods and look bound; otherwise the tap does nothing.
     */
    private fun shareCombo() {
        val goods = goodsModel ?: return
        val look = lookDress ?: return
        MicroGoodsDetailAnalytics.trigLookShareClick(goods.goodsId, look, validDetails.size)
        MicroLookComboShareHelper.share(context, goods, look, validDetails)
    }

    /**
     * Skips details without a goodsId. The share uses the detail's own non-empty adCode, falling
     * back to the page adCode from bind, and the detail image serves as both the white and the
     * small image.
     */
    private fun shareSingleGoods(detail: LookDressDetailVo) {
        if (TextUtils.isEmpty(detail.goodsId)) return
        lookDress?.let {
            MicroGoodsDetailAnalytics.trigCombineItemShare(
                detail.goodsId,
                goodsModel?.goodsId,
                it,
                detail,
                goodsPosition(detail),
            )
        }
        val data = SimpleGoodsInfo().apply {
            targetId = detail.goodsId
            this.adCode = detail.adCode?.takeIf { value -> value.isNotEmpty() } ?: this@MicroLookDressView.adCode
            vipPrice = detail.vipPrice
            commission = detail.commission
            name = detail.name
            whiteImage = detail.image
            smallImage = detail.image
            priceTag = detail.priceTag
        }
        GoodsHelper.doShare(context, data, detail.detailUrl)
    }

    /**
     * Does nothing without a non-empty outfit image. Otherwise it previews that image as a
     * one-item material list flagged as coming from goods detail.
     */
    private fun openOutfitPreview(look: LookDressVo) {
        val imageUrl = look.image?.takeIf { it.isNotEmpty() } ?: return
        val entity = AdpShareContentModel.AdpShareContentVO().apply {
            val item = AdpShareContentModel.ShareTargetMaterialVO().apply { mvalue = imageUrl }
            targetMaterialItems = arrayListOf(item)
            _isFromGoodsDetail = true
        }
        ShareMaterialManager.getInstance().previewImage(context, entity, 0, -1, null)
    }

    /**
     * Reports the click with the 1-based position, then routes to the product page with the
     * detail's goodsId in a MainJumpEntity.
     */
    private fun openGoodsDetail(detail: LookDressDetailVo) {
        if (TextUtils.isEmpty(detail.goodsId)) return
        lookDress?.let {
            MicroGoodsDetailAnalytics.trigCombineItemClick(
                detail.goodsId,
                goodsModel?.goodsId,
                it,
                goodsPosition(detail),
            )
        }
        // 明细无 adCode 时保留跳转实体自身的默认值
        val entity = MainJumpEntity().apply {
            adCode = detail.adCode?.takeIf { it.isNotEmpty() } ?: adCode
            destUrlType = 1
            productId = detail.goodsId
        }
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = entity
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * Gives the 1-based index of the first valid detail with the same goodsId. Duplicate ids
     * resolve to the first match, and no match gives 1.
     */
    private fun goodsPosition(detail: LookDressDetailVo): Int {
        val index = validDetails.indexOfFirst { it.goodsId == detail.goodsId }
        return if (index >= 0) index + 1 else 1
    }

    /**
     * The handle's height is 0 before layout, so 16dp is returned until it is measured.
     */
    fun handleHeightPx(): Int = handleView.height.takeIf { it > 0 } ?: ScreenUtils.dpToPx(16f)
}
