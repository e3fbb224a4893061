/*
 * Binds a team banner view from a TempGroupBannerResult, showing a brand layout, a rank layout or
 * a standalone "team not full" tip card, or hiding the root entirely. bind picks bindBrand or
 * bindRank; both share the header and collapsible expand chrome, reset the section visibilities
 * and fill money fields through setAmountText, which shrinks the text after layout so it fits one
 * line. The state in detailUrl, expanded and bannerType is shared between bind calls and the click
 * listeners set up in init. The exposure event fires at most once per binder instance, carrying
 * the bannerType set by the first bind that made the root visible.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.res2.ResourceIds
import app.res2.ResourceIds2

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.team.tempgroup.data.BrandTeamBanner
import com.jalsalia.vswxk.timelines.team.tempgroup.data.RankTeamBanner
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupBannerResult

import org.json.JSONObject

/**
 * Binds the team banner (brand style + rank style).
 */
internal class TempGroupBannerBinder(
    private val root: View,
    private val teamNoProvider: () -> String?,
) {

    /**
     * Resolved once, on first use; it may be null, in which case text views keep their own
     * typeface and measurement falls back to Typeface.DEFAULT for the unit.
     */
    private val numberTypeFace by lazy { FontManager.getInstance().typeface }

    // 组队人数未满提示（独立展示）
    private val clTeamNumTip: ConstraintLayout = root.findViewById(ResourceIds2.cl_team_num_tip)
    private val tvTeamNumTip: TextView = root.findViewById(ResourceIds2.tv_team_num_tip)

    // 活动 Banner 主内容（可折叠）
    private val clHeader: ConstraintLayout = root.findViewById(ResourceIds2.cl_header)
    private val tvBannerText: TextView = root.findViewById(ResourceIds2.tv_banner_text)
    private val tvRankBadge: TextView = root.findViewById(ResourceIds2.tv_rank_badge)
    private val ivToggle: ImageView = root.findViewById(ResourceIds2.iv_toggle)
    private val tvEndedDetail: TextView = root.findViewById(ResourceIds2.tv_ended_detail)

    // 展开区：品牌团成员 / 品牌团队长 / 抢榜排名
    private val clExpand: ConstraintLayout = root.findViewById(ResourceIds2.cl_expand)
    private val clBrandMember: ConstraintLayout = root.findViewById(ResourceIds2.cl_brand_member)
    private val clBrandCaptain: ConstraintLayout = root.findViewById(ResourceIds2.cl_brand_captain)
    private val llRankStats: LinearLayout = root.findViewById(ResourceIds2.ll_rank_stats)
    private val tvDetailLink: TextView = root.findViewById(ResourceIds2.tv_detail_link)

    // 品牌团成员：团队战绩
    private val tvMemberTeamScore: TextView = root.findViewById(ResourceIds2.tv_member_team_score)
    // 品牌团队长：团队战绩
    private val tvCaptainTeamScore: TextView = root.findViewById(ResourceIds2.tv_captain_team_score)
    // 品牌团队长：跟粉涨粉
    private val llCaptainFollowCard: LinearLayout = root.findViewById(ResourceIds2.ll_captain_follow_card)
    private val tvCaptainFollowPrize: TextView = root.findViewById(ResourceIds2.tv_captain_follow_prize)
    private val ladderMember = root.findViewById<View>(ResourceIds2.ladder_member)
    private val ladderCaptain = root.findViewById<View>(ResourceIds2.ladder_captain)

    // 抢榜排名：我的奖励 / 队伍奖励
    private val tvRankMyPrize: TextView = root.findViewById(ResourceIds2.tv_rank_my_prize)
    private val tvRankTeamPrize: TextView = root.findViewById(ResourceIds2.tv_rank_team_prize)
    private val vRankFollowDivider: View = root.findViewById(ResourceIds2.v_rank_follow_divider)
    private val llRankFollow: LinearLayout = root.findViewById(ResourceIds2.ll_rank_follow)
    private val tvRankFollowPrize: TextView = root.findViewById(ResourceIds2.tv_rank_follow_prize)

    /**
     * Overwritten on every bind that reaches bindBrand or bindRank and read only at click time, so
     * all three detail links route to the most recently bound banner; null or empty means a click
     * is tracked but nothing opens.
     */
    private var detailUrl: String? = null
    /**
     * Starts true and is forced back to true by each non-ended brand or rank bind, so a collapse
     * by the user lasts only until the next bind.
     */
    private var expanded = true
    /**
     * Never reset, so later binds, even of a different banner type, send no further exposure
     * event.
     */
    private var exposed = false
    /**
     * Reported in both tracking events; set to "normal", "rank" or "team_num_unreached" by the
     * three bind paths.
     */
    private var bannerType: String = "normal"

    init {
        root.setClipToOutline(false)
        ivToggle.setOnClickListener { toggleExpand() }
        clHeader.setOnClickListener {
            // The toggle is hidden once the activity has ended, so a header tap then does nothing
            // instead of reopening the expand area.
            if (ivToggle.visibility == View.VISIBLE) toggleExpand()
        }
        tvDetailLink.setOnClickListener { openDetail("view_detail") }
        tvEndedDetail.setOnClickListener { openDetail("view_detail") }
        clTeamNumTip.setOnClickListener { openDetail("view_detail") }
    }

    /**
     * @param isCaptainFallback 额外的队长判定，为 true 时即视为队长
     */
    fun bind(result: TempGroupBannerResult?, isCaptainFallback: Boolean = false) {
        // A null result hides the whole banner, and no exposure is tracked for it.
        if (result == null) {
            root.visibility = View.GONE
            return
        }
        val brand = result.brandTeamBanner
        val rank = result.rankTeamBanner
        // The brand check comes first, so a result for which both isBrand() and isRank() hold is
        // shown as brand; a type flag whose payload is null falls through to the hidden case.
        when {
            result.isBrand() && brand != null -> bindBrand(brand, isCaptainFallback)
            result.isRank() && rank != null -> bindRank(rank, isCaptainFallback)
            else -> {
                root.visibility = View.GONE
                // Returning here skips the VISIBLE and exposure steps, so a hidden banner is never
                // reported as exposed.
                return
            }
        }
        root.visibility = View.VISIBLE
        trackExposeOnce()
    }

    // -------------------- brand --------------------

    private fun bindBrand(banner: BrandTeamBanner, isCaptainFallback: Boolean) {
        detailUrl = banner.detailUrl
        showActivityBannerChrome()
        bannerType = "normal"
        // Only status 2 counts as ended; every other value, null included, takes the active path.
        val ended = banner.activityStatus == 2
        tvBannerText.text = banner.bannerText ?: ""
        tvRankBadge.visibility = View.GONE
        applyEndedOrExpand(ended)
        // An ended banner stops after the header is set up, so the member, captain and rank
        // sections are not refilled.
        if (ended) return

        clBrandMember.visibility = View.GONE
        clBrandCaptain.visibility = View.GONE
        llRankStats.visibility = View.GONE

        // Captain if the banner says so or the caller's fallback is true; see resolveCaptain.
        val isCaptain = resolveCaptain(banner.isCaptain, isCaptainFallback)
        val followPrize = banner.followPrize?.trim().orEmpty()
        // The follow-prize card appears only for captains with a non-blank prize; members never
        // see it.
        val showFollow = isCaptain && followPrize.isNotEmpty()
        if (isCaptain) {
            clBrandCaptain.visibility = View.VISIBLE
            setAmountText(tvCaptainTeamScore, banner.teamScore, bigSp = 24, unitSp = 14)
            if (showFollow) {
                llCaptainFollowCard.visibility = View.VISIBLE
                setAmountText(tvCaptainFollowPrize, followPrize, bigSp = 24, unitSp = 14)
            } else {
                llCaptainFollowCard.visibility = View.GONE
            }
            TempGroupLadderProgressBinder.bind(
                ladderCaptain,
                banner.taskProgress,
                TempGroupLadderProgressBinder.LadderChrome.ROUNDED
            )
        } else {
            clBrandMember.visibility = View.VISIBLE
            setAmountText(tvMemberTeamScore, banner.teamScore, bigSp = 24, unitSp = 14)
            TempGroupLadderProgressBinder.bind(
                ladderMember,
                banner.taskProgress,
                TempGroupLadderProgressBinder.LadderChrome.FLUSH_END
            )
        }

        // 按钮默认是展开态
        expanded = true
        // ended is always false at this point, so this reapplies the expanded state just reset
        // above.
        syncExpandUi(ended)
    }

    // -------------------- rank --------------------

    private fun bindRank(banner: RankTeamBanner, isCaptainFallback: Boolean) {
        // Set before the team-size check, so tapping the tip card also routes to this banner's
        // detail URL.
        detailUrl = banner.detailUrl
        // 人数未达标：独立展示一张“组队人数未满”提示卡片，不受 activity_status / bannerText 影响
        if (banner.isTeamNumReached == false) {
            bindTeamNumTip(banner.teamNumReachedTips, banner.teamNumReachedPlaceHolder)
            // The header, badge and bannerType fields are not touched on this path; bind still
            // marks the root visible and may track exposure.
            return
        }
        showActivityBannerChrome()
        bannerType = "rank"
        val ended = banner.activityStatus == 2
        tvBannerText.text = banner.bannerText ?: ""

        // A blank rank hides the badge rather than showing the label with nothing after it.
        val rankText = banner.myTeamRank?.trim().orEmpty()
        if (rankText.isNotEmpty()) {
            tvRankBadge.visibility = View.VISIBLE
            tvRankBadge.text = "我的战队排名：$rankText"
        } else {
            tvRankBadge.visibility = View.GONE
        }
        applyEndedOrExpand(ended)
        if (ended) return

        clBrandMember.visibility = View.GONE
        clBrandCaptain.visibility = View.GONE
        llRankStats.visibility = View.VISIBLE

        // Rank amounts use an 18 size, against 24 for the brand cards, because they sit side by
        // side in llRankStats.
        setAmountText(tvRankMyPrize, banner.myPrize, bigSp = 18, unitSp = 14)
        setAmountText(tvRankTeamPrize, banner.teamPrize, bigSp = 18, unitSp = 14)

        val isCaptain = resolveCaptain(banner.isCaptain, isCaptainFallback)
        val followPrize = banner.followPrize?.trim().orEmpty()
        val showFollow = isCaptain && followPrize.isNotEmpty()
        // The divider and the follow block share one condition, so neither appears without the
        // other.
        vRankFollowDivider.visibility = if (showFollow) View.VISIBLE else View.GONE
        llRankFollow.visibility = if (showFollow) View.VISIBLE else View.GONE
        if (showFollow) setAmountText(tvRankFollowPrize, followPrize, bigSp = 18, unitSp = 14)

        expanded = true
        syncExpandUi(ended)
    }

    // -------------------- helpers --------------------

    /** banner 的 is_captain 为 true 或 fallback 为 true 时即视为队长 */
    private fun resolveCaptain(bannerCaptain: Boolean?, fallback: Boolean): Boolean =
        bannerCaptain == true || fallback

    /**
     * 金额展示：数字大字号、「元」小字号。太长时在 12sp~主字号 之间缩小数字以尽量一行展示。
     */
    private fun setAmountText(tv: TextView, raw: String?, bigSp: Int, unitSp: Int) {
        tv.maxLines = 1
        numberTypeFace?.let { tv.typeface = it }
        val trimmed = raw?.trim().orEmpty()
        // A missing or blank amount shows a dash with the unit and skips any shrinking.
        if (trimmed.isEmpty()) {
            tv.text = "-元"
            return
        }
        // 含「万」的金额直接按普通文本缩放
        if (trimmed.endsWith("万") || trimmed.contains("万元")) {
            tv.text = trimmed
            shrinkPlainToFit(tv, bigSp)
            return
        }
        // A trailing unit is stripped so that applyAmountSpan can re-add it in the smaller size;
        // "88.5元" and "88.5" both become the number "88.5".
        val number = if (trimmed.endsWith("元")) trimmed.removeSuffix("元") else trimmed
        applyAmountSpan(tv, number, bigSp, unitSp)
        // Posted so the measurement runs after layout, when the width is known; a view that still
        // has no width keeps the full-size span applied just above.
        tv.post {
            val availW = tv.width - tv.paddingStart - tv.paddingEnd
            if (availW <= 0) return@post
            var sp = bigSp
            // Steps down one unit at a time from bigSp; with 24 and 14 it tries 24/14, 23/14 …
            // 14/14, 13/13, 12/12, keeping the unit no larger than the number, and stops at the
            // first size that fits.
            while (sp >= 12) {
                val w = measureAmountWidth(tv, number, sp, minOf(unitSp, sp))
                if (w <= availW) {
                    applyAmountSpan(tv, number, sp, minOf(unitSp, sp))
                    return@post
                }
                sp--
            }
            // Nothing fits even at 12, so the smallest size is applied and the text may still be
            // cut off on its single line.
            applyAmountSpan(tv, number, 12, minOf(unitSp, 12))
        }
    }

    /**
     * The true flag makes both sizes density-independent pixels, which matches measureAmountWidth
     * multiplying by density.
     */
    private fun applyAmountSpan(tv: TextView, number: String, bigSp: Int, unitSp: Int) {
        val full = "${number}元"
        val spannable = SpannableString(full)
        spannable.setSpan(
            AbsoluteSizeSpan(bigSp, true), 0, number.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), 0, number.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(unitSp, true), number.length, full.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannable
    }

    /**
     * Copies the view's paint so measuring never alters the live TextView; fake bold stands in for
     * the bold StyleSpan on the number, and the unit is measured at its own size without bold.
     */
    private fun measureAmountWidth(tv: TextView, number: String, bigSp: Int, unitSp: Int): Float {
        val d = tv.resources.displayMetrics.density
        val p = TextPaint(tv.paint)
        numberTypeFace?.let { p.typeface = it }
        p.isFakeBoldText = true
        p.textSize = bigSp * d
        val wNum = p.measureText(number)
        p.isFakeBoldText = false
        p.typeface = numberTypeFace ?: Typeface.DEFAULT
        p.textSize = unitSp * d
        val wUnit = p.measureText("元")
        return wNum + wUnit
    }

    /**
     * Unlike the span path, this sets the TextView's own text size, so the reduced size stays on
     * the view after the call.
     */
    private fun shrinkPlainToFit(tv: TextView, maxSp: Int) {
        tv.post {
            val availW = tv.width - tv.paddingStart - tv.paddingEnd
            if (availW <= 0) return@post
            val text = tv.text?.toString() ?: return@post
            if (text.isEmpty()) return@post
            val d = tv.resources.displayMetrics.density
            val p = TextPaint(tv.paint)
            numberTypeFace?.let { p.typeface = it }
            var finalSp = maxSp
            while (finalSp > 12) {
                p.textSize = finalSp * d
                if (p.measureText(text) <= availW) break
                finalSp--
            }
            // Stops at the 12sp floor without measuring it; a maxSp below 12 is used as is.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalSp.toFloat())
        }
    }

    /** 展示“活动 banner 主块 + 可折叠展开按钮”，隐藏“组队人数未满”独立提示 */
    private fun showActivityBannerChrome() {
        // Undoes what bindTeamNumTip sets up, since the same root can switch between the tip card
        // and the activity banner on later binds.
        clTeamNumTip.visibility = View.GONE
        clHeader.visibility = View.VISIBLE
        root.setBackgroundResource(ResourceIds.bg_temp_group_banner)
    }

    /**
     * 仅当 [RankTeamBanner.isTeamNumReached] 为 false 时展示，点击跳 detailUrl。
     */
    private fun bindTeamNumTip(tips: String?, placeholders: List<String>?) {
        // Hides both the header and the expand area, so no toggle or collapse state applies to the
        // tip card.
        bannerType = "team_num_unreached"
        clHeader.visibility = View.GONE
        clExpand.visibility = View.GONE
        clTeamNumTip.visibility = View.VISIBLE
        // 组队人数未满提示卡片不展示自带背景
        root.setBackgroundResource(0)
        val raw = tips?.trim().orEmpty()
        // Blank tips give an empty card; otherwise the text goes to ViewUtils together with the
        // placeholders, the highlight colour and the placeholder size constants.
        tvTeamNumTip.text = if (raw.isEmpty()) {
            ""
        } else {
            ViewUtils.getFormatColorText(
                raw,
                placeholders,
                COLOR_TIP_HIGHLIGHT,
                TIP_PLACEHOLDER_SIZE_DP,
                true,
            )
        }
    }

    /** 活动已结束：隐藏折叠按钮，露出“活动详情”链接；折叠区保持隐藏 */
    private fun applyEndedOrExpand(ended: Boolean) {
        // The default text is used only when bannerText was empty, because the callers set
        // tvBannerText just before this call.
        if (ended) {
            ivToggle.visibility = View.GONE
            tvEndedDetail.visibility = View.VISIBLE
            clExpand.visibility = View.GONE
            if (tvBannerText.text.isNullOrEmpty()) tvBannerText.text = "活动已结束"
        } else {
            ivToggle.visibility = View.VISIBLE
            tvEndedDetail.visibility = View.GONE
            // Applies whatever expanded currently holds, possibly a collapse left from an earlier
            // bind; both callers then set expanded to true and sync again.
            syncExpandUi(ended = false)
        }
    }

    private fun syncExpandUi(ended: Boolean) {
        // Skipped for ended banners, so applyEndedOrExpand's hiding of the expand area and toggle
        // is not undone.
        if (ended) return
        clExpand.visibility = if (expanded) View.VISIBLE else View.GONE
        // The arrow is turned 180 degrees while expanded and unrotated while collapsed.
        ivToggle.rotation = if (expanded) 180f else 0f
    }

    private fun toggleExpand() {
        // Tracked after the flip, so the event records the new state: "expand" when opening,
        // "collapse" when closing.
        expanded = !expanded
        syncExpandUi(ended = false)
        trackBtnClick(if (expanded) "expand" else "collapse")
    }

    private fun openDetail(btnType: String) {
        // The click is tracked even when there is no URL to open.
        trackBtnClick(btnType)
        val url = detailUrl
        if (!url.isNullOrEmpty()) {
            UrlRouterManager.getInstance().startRoute(root.context, url)
        }
    }

    // -------------------- track --------------------

    private fun trackExposeOnce() {
        if (exposed) return
        exposed = true
        val json = JSONObject()
        // The provider is called at event time, so the current team number is sent; with org.json,
        // putting null removes the key instead of storing a null.
        json.put("team_no", teamNoProvider())
        json.put("banner_type", bannerType)
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_team_banner_expose", json
        )
    }

    private fun trackBtnClick(btnType: String) {
        val json = JSONObject()
        json.put("team_no", teamNoProvider())
        json.put("btn_type", btnType)
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_team_banner_btn_click", json
        )
    }

    /**
     * Colour and size used only when formatting the team-size tip text.
     */
    companion object {
        /** 提示文案中占位内容的高亮色 */
        private val COLOR_TIP_HIGHLIGHT = Color.parseColor("#F3005E")

        /** 组队人数未达标提示中占位内容的字号 */
        private const val TIP_PLACEHOLDER_SIZE_DP = 14
    }
}
