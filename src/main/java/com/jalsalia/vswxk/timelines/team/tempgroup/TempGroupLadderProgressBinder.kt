/*
 * Binds a horizontally scrolling ladder of reward tiers into an existing view tree. bind finds the
 * ladder views, applies chrome, normalizes the values and hides the ladder when there are one or
 * zero tiers. Otherwise it inflates one node per tier and installs a scrollbar auto-hide listener.
 * Once the scroll view has a width, applyWidthWhenReady sizes the track, nodes and fill from the
 * node count, label lengths and the last hit tier. applyLadderChrome must run before the width
 * pass, because applyWidth reads the head and tail widths that the chrome step writes into their
 * layout params.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import res.Drawables
import res.Ids
import res.Layouts
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupTaskProgress
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupTaskProgressValue

/**
 * 临时任务阶梯进度：节点视图绑定与宽度/填充比例计算（数据为 [TempGroupTaskProgress]）。
 *
 * - 字段：values[].displayReward / displayTarget / resolvedHit、awardSubject
 * - ≤1 层时隐藏
 */
object TempGroupLadderProgressBinder {

    /**
     * Selects the background, padding and head/tail spacer widths that applyLadderChrome applies;
     * the head width chosen here later offsets the track in applyWidth.
     */
    enum class LadderChrome {
        /** 圆角背景 + 左右内边距 */
        ROUNDED,

        /** 无左右内边距，首尾留白分别为 8dp / 12dp */
        FLUSH_END,
    }

    /**
     * 绑定阶梯进度到 [root]
     */
    fun bind(
        root: View,
        taskProgress: TempGroupTaskProgress?,
        chrome: LadderChrome = LadderChrome.ROUNDED,
    ) {
        // Every later lookup runs against this resolved view, so the ids must all live under it.
        val bindTarget = resolveRoot(root)
        val hsv = bindTarget.findViewById<HorizontalScrollView>(Ids.hsvLadder) ?: return
        val scrollHead = bindTarget.findViewById<View>(Ids.vScrollHead)
        val scrollTail = bindTarget.findViewById<View>(Ids.vScrollTail)
        // Runs before the early returns below, so the chrome is applied even when the track views
        // are missing.
        applyLadderChrome(bindTarget, hsv, scrollHead, scrollTail, chrome)

        val flTrack = bindTarget.findViewById<FrameLayout>(Ids.flTrack) ?: return
        val flProgressArea = bindTarget.findViewById<FrameLayout>(Ids.flProgressArea) ?: return
        val vFill = bindTarget.findViewById<View>(Ids.vFill) ?: return
        val llNodes = bindTarget.findViewById<LinearLayout>(Ids.llNodes) ?: return
        val llLadderDesc = bindTarget.findViewById<LinearLayout>(Ids.llLadderDesc)
        val llScrollContent = bindTarget.findViewById<FrameLayout>(Ids.llScrollContent)
        val flLadderBody = bindTarget.findViewById<FrameLayout>(Ids.flLadderBody)
        // 标题可能不存在，允许为 null
        val tvLadderRewardSubject = bindTarget.findViewById<TextView>(Ids.tvLadderRewardSubject)
        val tvLadderSalesSubject = bindTarget.findViewById<TextView>(Ids.tvLadderSalesSubject)

        // Null or empty progress yields an empty list, which falls into the hidden branch below.
        val values = normalizeValues(taskProgress?.values)
        if (values.size <= 1) {
            bindTarget.visibility = View.GONE
            return
        }
        bindTarget.visibility = View.VISIBLE

        tvLadderRewardSubject?.text = "奖励比例"
        tvLadderSalesSubject?.text = "销售额"
        val awardSubject = taskProgress?.awardSubject?.trim().orEmpty().ifEmpty { "销售额" }

        // Clearing first keeps rebinding the same view from stacking duplicate nodes.
        llNodes.removeAllViews()
        val inflater = LayoutInflater.from(root.context)
        values.forEach { item ->
            val itemView = inflater.inflate(Layouts.itemLadderNode, llNodes, false)
            val node = itemView.findViewById<TextView>(Ids.tvNodeReward) ?: return@forEach
            val tvTarget = itemView.findViewById<TextView>(Ids.tvNodeTarget) ?: return@forEach
            val ivIndicator = itemView.findViewById<ImageView>(Ids.ivNodeIndicator) ?: return@forEach

            val hit = item.resolvedHit()
            // The lazy font may be null, in which case both labels keep their layout typeface.
            numberTypeFace?.let {
                node.typeface = it
                tvTarget.typeface = it
            }
            node.text = formatNodeReward(item, awardSubject)
            node.setTextColor(if (hit) 0xFFFF3E4E.toInt() else 0xFF222222.toInt())
            tvTarget.text = item.displayTarget()
            ivIndicator.setImageResource(
                if (hit) Drawables.icLadderNodeHit else Drawables.icLadderNodeNormal
            )
            // Zero width with weight 1 makes nodes share llNodes equally; applyWidth later sets
            // llNodes to bodyW, so each node gets bodyW / n.
            llNodes.addView(
                itemView,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            )
        }

        setupScrollBarAutoHide(hsv)
        // 每次绑定重置到起始位置
        hsv.scrollTo(0, 0)

        // A positive width means the scroll view is already laid out; otherwise a one-shot
        // listener waits for the first layout and removes itself so it does not rerun on every
        // pass.
        if (hsv.width > 0) {
            applyWidthWhenReady(llLadderDesc, hsv, values, awardSubject, scrollHead, scrollTail, flTrack, llNodes, flProgressArea, flLadderBody, llScrollContent, vFill)
        } else {
            hsv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    hsv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    applyWidthWhenReady(llLadderDesc, hsv, values, awardSubject, scrollHead, scrollTail, flTrack, llNodes, flProgressArea, flLadderBody, llScrollContent, vFill)
                }
            })
        }
    }

    /**
     * 按 [LadderChrome] 设置首尾留白、背景与内边距。
     */
    private fun applyLadderChrome(
        ladderRoot: View,
        hsv: HorizontalScrollView,
        scrollHead: View?,
        scrollTail: View?,
        chrome: LadderChrome,
    ) {
        // Both width values below are already in pixels, converted through density, even though
        // their names end in Dp.
        val density = ladderRoot.resources.displayMetrics.density
        val padH = (8f * density).toInt()
        // FLUSH_END gives an 8dp head and a 12dp tail with no root padding; ROUNDED gives no head,
        // an 8dp tail and 8dp horizontal padding on the root.
        val scrollHeadDp = when (chrome) {
            LadderChrome.FLUSH_END -> padH
            LadderChrome.ROUNDED -> 0
        }
        val scrollTailDp = when (chrome) {
            LadderChrome.FLUSH_END -> (12f * density).toInt()
            LadderChrome.ROUNDED -> padH
        }

        scrollHead?.let { v ->
            v.layoutParams?.let { lp ->
                lp.width = scrollHeadDp
                v.layoutParams = lp
            }
        }
        scrollTail?.let { v ->
            v.layoutParams?.let { lp ->
                lp.width = scrollTailDp
                v.layoutParams = lp
            }
        }

        (ladderRoot as? ViewGroup)?.let { g ->
            g.clipChildren = true
            g.clipToPadding = true
        }
        hsv.clipChildren = true
        hsv.clipToPadding = true
        // Zeroing the scroll view's padding makes rowW in applyWidth equal to its full width.
        hsv.setPadding(0, 0, 0, 0)

        when (chrome) {
            LadderChrome.FLUSH_END -> {
                ladderRoot.setBackgroundResource(Drawables.bgLadderFlushEnd)
                ladderRoot.setPadding(0, 0, 0, 0)
            }
            LadderChrome.ROUNDED -> {
                ladderRoot.setBackgroundResource(Drawables.bgLadderRounded)
                ladderRoot.setPadding(padH, 0, padH, 0)
            }
        }
    }

    /**
     * Prefers root itself when it contains the scroll view, then a descendant with the ladderRoot
     * id, and otherwise falls back to root.
     */
    private fun resolveRoot(root: View): View {
        if (root.findViewById<View>(Ids.hsvLadder) != null) {
            return root
        }
        root.findViewById<View>(Ids.ladderRoot)?.let { return it }
        val parent = root.findViewById<View>(Ids.hsvLadder)?.parent
        return (parent as? View) ?: root
    }

    private val numberTypeFace: Typeface? by lazy {
        FontManager.getInstance().getTypeface()
    }

    /**
     * Each item is copied with isHit replaced by resolvedHit(), so later code sees the same hit
     * state whichever way it reads it.
     */
    private fun normalizeValues(raw: List<TempGroupTaskProgressValue>?): List<TempGroupTaskProgressValue> {
        if (raw.isNullOrEmpty()) return emptyList()
        return raw.map { v ->
            v.copy(
                isHit = v.resolvedHit(),
            )
        }
    }

    /**
     * Hits need not be contiguous; this returns the index of the last hit tier, or -1 when none is
     * hit.
     */
    fun lastHitIndex(values: List<TempGroupTaskProgressValue>): Int {
        var idx = -1
        values.forEachIndexed { i, v -> if (v.resolvedHit()) idx = i }
        return idx
    }

    /**
     * Fills up to and including the last hit tier, e.g. 4 tiers with last hit at index 1 give (1 +
     * 1) / 4 = 0.5.
     */
    fun calcFillRatio(values: List<TempGroupTaskProgressValue>): Float {
        if (values.isEmpty()) return 0f
        val lastHit = lastHitIndex(values)
        if (lastHit < 0) return 0f
        return (lastHit + 1).toFloat() / values.size.toFloat()
    }

    /**
     * Returns how many nodes fit in one visible width, judged from the longest formatted reward
     * label: over 10 characters gives 2, 6 to 10 gives 3, and 5 or fewer gives 4, e.g. a
     * 7-character label gives 3.
     */
    fun aScreenStep(
        values: List<TempGroupTaskProgressValue>,
        awardSubject: String = "",
    ): Int {
        val maxLen = values.maxOfOrNull { formatNodeReward(it, awardSubject).length } ?: 0
        return when {
            maxLen > 10 -> 2
            maxLen > 5 -> 3
            else -> 4
        }
    }

    /**
     * The subject is prepended only when the reward is not "--", the subject is non-empty, the
     * reward does not already contain it and the item has no non-blank rewardPrefix.
     */
    private fun formatNodeReward(item: TempGroupTaskProgressValue, awardSubject: String): String {
        val displayed = item.displayReward()
        if (displayed == "--") return displayed
        if (awardSubject.isEmpty()) return displayed
        if (displayed.contains(awardSubject)) return displayed
        val hasPrefix = item.rewardPrefix?.isNotBlank() == true
        if (hasPrefix) return displayed
        return "$awardSubject$displayed"
    }

    private fun minBodyWidthPx(
        context: Context,
        values: List<TempGroupTaskProgressValue>,
        awardSubject: String,
    ): Int {
        // Measures the longest label across both the reward and target texts of every tier.
        val maxLen = values.fold(0) { mx, item ->
            maxOf(mx, maxOf(formatNodeReward(item, awardSubject).length, item.displayTarget().length))
        }
        val dp = when {
            maxLen > 10 -> 72f
            maxLen > 6 -> 56f
            maxLen > 4 -> 48f
            else -> 40f
        }
        // Each node gets a fixed dp slot by label length, e.g. 5 tiers whose longest label is 7
        // characters need 56dp × 5 = 280dp.
        return (dp * values.size * context.resources.displayMetrics.density).toInt()
    }

    private fun calcBodyWidthPx(
        context: Context,
        rightContainerW: Int,
        values: List<TempGroupTaskProgressValue>,
        awardSubject: String,
    ): Int {
        val aStep = aScreenStep(values, awardSubject)
        val n = values.size
        // Up to aStep nodes fit the visible container; beyond that, each extra node adds one
        // screen slot, e.g. width 600, aStep 3 and 5 nodes give 600 + 2 × 200 = 1000px.
        val proportionalW = if (n <= aStep) {
            rightContainerW
        } else {
            val perNode = rightContainerW.toFloat() / aStep
            (rightContainerW + (n - aStep) * perNode).toInt()
        }
        // The length-based minimum wins when the proportional width would squeeze long labels.
        return maxOf(proportionalW, minBodyWidthPx(context, values, awardSubject))
    }

    private fun applyWidth(
        hsv: HorizontalScrollView,
        llLadderDesc: LinearLayout?,
        values: List<TempGroupTaskProgressValue>,
        awardSubject: String,
        vScrollHead: View?,
        vScrollTail: View?,
        flTrack: FrameLayout,
        llNodes: LinearLayout,
        flProgressArea: FrameLayout,
        flLadderBody: FrameLayout?,
        llScrollContent: FrameLayout?,
        vFill: View,
    ) {
        val rowW = hsv.width - hsv.paddingLeft - hsv.paddingRight
        // Skips the pass while the scroll view is unmeasured; the posted retry or layout listener
        // supplies a real width.
        if (rowW <= 0) return
        val density = hsv.context.resources.displayMetrics.density
        // Falls back to 52dp until the description column has been measured.
        val leftColW = llLadderDesc?.width?.takeIf { it > 0 }
            ?: (52f * density).toInt()
        // The node area is kept at least 80dp wide even when the left column takes most of the
        // row.
        val rightContainerW = (rowW - leftColW).coerceAtLeast((80f * density).toInt())
        val bodyW = calcBodyWidthPx(hsv.context, rightContainerW, values, awardSubject)
        val headW = vScrollHead?.layoutParams?.width?.takeIf { it > 0 } ?: 0
        // Non-positive layout widths, including MATCH_PARENT and WRAP_CONTENT, fall back to 0 for
        // the head and 12dp for the tail.
        val tailW = vScrollTail?.layoutParams?.width?.takeIf { it > 0 } ?: (12f * density).toInt()
        // The track spans the description column plus the node body, and it is shifted right by
        // the head spacer.
        val trackW = leftColW + bodyW
        val totalScrollW = headW + trackW + tailW

        (flTrack.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
            lp.width = trackW
            lp.marginStart = headW
            lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            flTrack.layoutParams = lp
        }
        llNodes.layoutParams?.let { lp ->
            lp.width = bodyW
            llNodes.layoutParams = lp
        }
        flProgressArea.layoutParams?.let { lp ->
            lp.width = bodyW
            flProgressArea.layoutParams = lp
        }
        flProgressArea.minimumWidth = bodyW
        // Minimum widths make the scroll content at least head + track + tail wide, so the scroll
        // view can reach the tail.
        flLadderBody?.minimumWidth = totalScrollW
        llScrollContent?.minimumWidth = totalScrollW

        llScrollContent?.requestLayout()
        flLadderBody?.requestLayout()
        flProgressArea.requestLayout()

        var fillW = 0
        val fillRatio = calcFillRatio(values)
        if (fillRatio > 0f) {
            // The fill covers the left column plus the hit share of the body, clamped to the
            // track, e.g. leftColW 150, bodyW 1000 and ratio 0.5 give 650px.
            fillW = (leftColW + bodyW * fillRatio).toInt().coerceIn(0, trackW)
        }
        vFill.layoutParams?.let { lp ->
            lp.width = fillW
            vFill.layoutParams = lp
        }
    }

    private fun applyWidthWhenReady(
        llLadderDesc: LinearLayout?,
        hsv: HorizontalScrollView,
        values: List<TempGroupTaskProgressValue>,
        awardSubject: String,
        vScrollHead: View?,
        vScrollTail: View?,
        flTrack: FrameLayout,
        llNodes: LinearLayout,
        flProgressArea: FrameLayout,
        flLadderBody: FrameLayout?,
        llScrollContent: FrameLayout?,
        vFill: View,
    ) {
        // The first pass may use the 52dp fallback for the left column.
        applyWidth(
            hsv,
            llLadderDesc,
            values,
            awardSubject,
            vScrollHead,
            vScrollTail,
            flTrack,
            llNodes,
            flProgressArea,
            flLadderBody,
            llScrollContent,
            vFill,
        )
        // The posted second pass runs after the description column has been laid out, so its
        // measured width replaces the fallback; without llLadderDesc only the first pass happens.
        llLadderDesc?.post {
            applyWidth(
                hsv,
                llLadderDesc,
                values,
                awardSubject,
                vScrollHead,
                vScrollTail,
                flTrack,
                llNodes,
                flProgressArea,
                flLadderBody,
                llScrollContent,
                vFill,
            )
        }
    }

    private fun setupScrollBarAutoHide(hsv: HorizontalScrollView) {
        // The scrollbar starts hidden and appears only while the user scrolls.
        hsv.isHorizontalScrollBarEnabled = false
        (hsv.getTag(Ids.hsvLadder) as? ViewTreeObserver.OnScrollChangedListener)?.let {
            hsv.viewTreeObserver.removeOnScrollChangedListener(it)
        }
        var hideRunnable: Runnable? = null
        // Each scroll event shows the bar, cancels the pending hide and schedules a new one 700ms
        // later, so the bar hides 700ms after the last scroll.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            hsv.isHorizontalScrollBarEnabled = true
            hideRunnable?.let { hsv.removeCallbacks(it) }
            hideRunnable = Runnable {
                // The attachment check skips the hide when the view has left the window before the
                // delay ends.
                if (hsv.isAttachedToWindow) hsv.isHorizontalScrollBarEnabled = false
            }
            hsv.postDelayed(hideRunnable!!, 700)
        }
        hsv.setTag(Ids.hsvLadder, listener)
        hsv.viewTreeObserver.addOnScrollChangedListener(listener)
    }
}
