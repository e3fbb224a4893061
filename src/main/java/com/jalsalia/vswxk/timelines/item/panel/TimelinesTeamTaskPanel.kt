/*
 * Renders a team-task card inside a timelines item. initView caches the child views, initData
 * stores the panel model and its item model, and displayView reads itemModel.teamInfo to choose a
 * layout: the achievement card when teamAchievement is present, otherwise the recruit bar,
 * followed in both cases by the activity-source strip. Both layouts share bindJoinStatus, which
 * maps joinStatus to a status bubble and a CTA that joins the team, follows the captain or opens
 * the activity URL. Join, follow and captain-profile actions first go through
 * requestLoginForCallback on a BaseCommonActivity context, and a successful follow may update the
 * item model and re-run displayView. Calls are expected in the order initView, initData,
 * displayView, because every view field stays null until initView has run.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.model.ViewState2
import app.netresult.BizResult
import panelmodel.PanelModel
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.StringRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.BaseInfo
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 战队任务卡片面板
 * 展示战队招兵、加入状态、成绩与活动来源信息
 */
class TimelinesTeamTaskPanel : TimelinesPanel {

    /**
     * Root of the panel; its visibility shows or hides the whole card, and bindJoinStatus takes
     * its context to resolve strings.
     */
    private var mRootView: LinearLayout? = null
    /**
     * Item being rendered; click handlers and the follow callback read it when they run, so they
     * see whatever initData stored last.
     */
    private var itemModel: TimelinesItemModel? = null
    /**
     * Supplies the context used for routing, login prompts and the progress dialog.
     */
    private var panelModel: PanelModel? = null

    /**
     * Clickable wrapper of the achievement card; it is hidden whenever teamAchievement is null.
     */
    private var achievementCardContainer: FrameLayout? = null
    private var achievementTeamArea: ConstraintLayout? = null
    /**
     * Data card whose height switches between 55 dp and 74 dp in applyAchievementSalesLayout.
     */
    private var achievementDataCard: ConstraintLayout? = null
    private var achievementSalesColumn: LinearLayout? = null
    /**
     * Kept as a plain View because only its visibility is ever changed.
     */
    private var achievementRewardColumn: View? = null
    private var achievementDivider: View? = null
    private var achievementSalesLabel: TextView? = null
    private var achievementSalesValue: TextView? = null
    private var achievementRewardValue: TextView? = null
    private var achievementCaptainAvatar: VerifiedAvatarView? = null
    private var achievementTeamName: TextView? = null
    private var achievementTeamManifesto: TextView? = null
    private var achievementBubbleText: TextView? = null
    private var achievementCtaButton: TextView? = null

    /**
     * Recruit bar, shown only when teamAchievement is null and hidden otherwise.
     */
    private var recruitArea: ConstraintLayout? = null
    private var captainAvatar: VerifiedAvatarView? = null
    private var teamNameText: TextView? = null
    private var teamManifestoText: TextView? = null
    private var bubbleText: TextView? = null
    private var ctaButton: TextView? = null
    /**
     * Activity-source strip, shown when either the thumbnail or the activity name is non-empty.
     */
    private var activitySourceArea: LinearLayout? = null
    private var activityThumbnail: VipImageView? = null
    private var activityBenefitText: TextView? = null

    companion object {
        /** teamInfo.joinStatus 取值定义 */
        private const val JOIN_STATUS_DEFAULT = 1
        /**
         * Values 2 to 6 each have their own branch in bindJoinStatus; a null joinStatus is treated
         * as 1, and any other value leaves the bubble and CTA as they were.
         */
        private const val JOIN_STATUS_FULL_NOT_FOLLOWED = 2
        private const val JOIN_STATUS_JOINED = 3
        private const val JOIN_STATUS_FULL_FOLLOWED = 4
        private const val JOIN_STATUS_UNAVAILABLE = 5
        private const val JOIN_STATUS_ENDED = 6
        /**
         * Query key added by appendJoinTeamDetailParam when a user taps the join CTA.
         */
        private const val QUERY_PARAM_IS_JOIN_TEAM = "isJoinTeam"
        /**
         * Sales-only spacing: the gap between label and value, plus a downward translationY on the
         * value.
         */
        private const val SALES_ONLY_VALUE_GAP_DP = 3
        private const val SALES_ONLY_VALUE_OPTICAL_OFFSET_DP = 2
        /**
         * Heights and top margins move in pairs, 74/62 dp for two columns and 55/43 dp for sales
         * only, so the team area's top margin is always 12 dp less than the card height.
         */
        private const val DATA_CARD_HEIGHT_SALES_ONLY_DP = 55
        private const val DATA_CARD_HEIGHT_DUAL_DP = 74
        private const val TEAM_AREA_MARGIN_SALES_ONLY_DP = 43
        private const val TEAM_AREA_MARGIN_DUAL_DP = 62
    }

    /**
     * 拼接 isJoinTeam 参数到战队详情 URL
     * @param url 原始战队详情页地址
     * @return 追加 isJoinTeam=1 后的新地址；无法解析或已含该参数时返回原地址
     */
    private fun appendJoinTeamDetailParam(url: String): String {
        // If parsing throws, runCatching yields null and the URL is returned unchanged.
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return url
        val existing = uri.getQueryParameter(QUERY_PARAM_IS_JOIN_TEAM)
        if (!existing.isNullOrEmpty()) return url
        // For example, "…/team?id=7" becomes "…/team?id=7&isJoinTeam=1", while a URL that already
        // carries a non-empty isJoinTeam is returned as is.
        return uri.buildUpon()
            .appendQueryParameter(QUERY_PARAM_IS_JOIN_TEAM, "1")
            .build()
            .toString()
    }

    /**
     * 根据是否仅有代销额切换成绩区域排版
     */
    private fun applyAchievementSalesLayout(isSalesOnly: Boolean) {
        // Without the sales column nothing changes, not even the divider or reward column, because
        // this return comes first.
        val salesColumn = achievementSalesColumn ?: return
        achievementDivider?.visibility = if (isSalesOnly) View.GONE else View.VISIBLE
        achievementRewardColumn?.visibility = if (isSalesOnly) View.GONE else View.VISIBLE

        // The mutated params are assigned back so the data card picks up its new height.
        achievementDataCard?.let { dataCard ->
            dataCard.layoutParams = dataCard.layoutParams?.apply {
                height = DensityUtils.dp2px(
                    if (isSalesOnly) DATA_CARD_HEIGHT_SALES_ONLY_DP else DATA_CARD_HEIGHT_DUAL_DP
                )
            }
        }
        (achievementTeamArea?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.dp2px(
                if (isSalesOnly) TEAM_AREA_MARGIN_SALES_ONLY_DP else TEAM_AREA_MARGIN_DUAL_DP
            )
        }

        // Sales only puts the label and value side by side on a shared baseline; two-column mode
        // stacks them vertically.
        salesColumn.orientation = if (isSalesOnly) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        salesColumn.isBaselineAligned = isSalesOnly
        salesColumn.gravity = if (isSalesOnly) Gravity.CENTER_HORIZONTAL else Gravity.CENTER

        // With the divider GONE in sales-only mode, the column is stretched to the parent's end;
        // otherwise it ends at the divider. If the params are not ConstraintLayout params, the
        // method returns here, and the label, value and final requestLayout steps are skipped.
        val columnParams = salesColumn.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (isSalesOnly) {
            columnParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            columnParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            columnParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            columnParams.endToStart = ResourceIds2.achievement_divider
        }
        salesColumn.layoutParams = columnParams

        // When the label has no LinearLayout params, fresh WRAP_CONTENT params with the same
        // gravity are created; translationY is reset so no earlier offset remains.
        achievementSalesLabel?.apply {
            includeFontPadding = false
            layoutParams = (layoutParams as? LinearLayout.LayoutParams)?.apply {
                gravity = if (isSalesOnly) Gravity.BOTTOM else Gravity.CENTER_HORIZONTAL
            } ?: LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = if (isSalesOnly) Gravity.BOTTOM else Gravity.CENTER_HORIZONTAL }
            translationY = 0f
        }
        // The value follows the same pattern as the label, and also gets a 3 dp start gap in
        // sales-only mode and 0 otherwise.
        achievementSalesValue?.apply {
            includeFontPadding = false
            layoutParams = (layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = if (isSalesOnly) DensityUtils.dp2px(SALES_ONLY_VALUE_GAP_DP) else 0
                gravity = if (isSalesOnly) Gravity.BOTTOM else Gravity.CENTER_HORIZONTAL
            } ?: LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = if (isSalesOnly) DensityUtils.dp2px(SALES_ONLY_VALUE_GAP_DP) else 0
                gravity = if (isSalesOnly) Gravity.BOTTOM else Gravity.CENTER_HORIZONTAL
            }
            // A 2 dp downward shift applies only in sales-only mode; resetting it to 0 keeps a
            // recycled view from keeping the old offset.
            translationY =
                if (isSalesOnly) DensityUtils.dp2px(SALES_ONLY_VALUE_OPTICAL_OFFSET_DP)
                    .toFloat() else
                    0f
        }

        // Both views had their params changed, the team area's in place, so a layout pass is
        // requested explicitly.
        achievementDataCard?.requestLayout()
        achievementTeamArea?.requestLayout()
    }

    /**
     * A null view returns at once and leaves every field null; later calls then skip all UI work
     * through their safe calls.
     */
    override fun initView(view: View?, itemStyle: ITimelinesItemView.ItemStyle) {
        view ?: return
        mRootView = view.findViewById(ResourceIds2.team_task_root)

        /** 绑定成绩卡片视图 */
        achievementCardContainer = view.findViewById(ResourceIds2.achievement_card_container)
        achievementTeamArea = view.findViewById(ResourceIds2.achievement_team_area)
        achievementDataCard = view.findViewById(ResourceIds2.achievement_data_card)
        achievementSalesColumn = view.findViewById(ResourceIds2.achievement_sales_column)
        achievementRewardColumn = view.findViewById(ResourceIds2.achievement_reward_column)
        achievementDivider = view.findViewById(ResourceIds2.achievement_divider)
        achievementSalesLabel = view.findViewById(ResourceIds2.achievement_sales_label)
        achievementSalesValue = view.findViewById(ResourceIds2.achievement_sales_value)
        achievementRewardValue = view.findViewById(ResourceIds2.achievement_reward_value)
        achievementCaptainAvatar = view.findViewById(ResourceIds2.achievement_captain_avatar)
        achievementTeamName = view.findViewById(ResourceIds2.achievement_team_name)
        achievementTeamManifesto = view.findViewById(ResourceIds2.achievement_team_manifesto)
        achievementBubbleText = view.findViewById(ResourceIds2.achievement_bubble_text)
        achievementCtaButton = view.findViewById(ResourceIds2.achievement_cta_button)

        /** 绑定招兵横条视图 */
        recruitArea = view.findViewById(ResourceIds2.team_recruit_area)
        captainAvatar = view.findViewById(ResourceIds2.team_captain_avatar)
        teamNameText = view.findViewById(ResourceIds2.team_name_text)
        teamManifestoText = view.findViewById(ResourceIds2.team_manifesto_text)
        bubbleText = view.findViewById(ResourceIds2.team_bubble_text)
        ctaButton = view.findViewById(ResourceIds2.team_cta_button)
        activitySourceArea = view.findViewById(ResourceIds2.team_activity_source_area)
        activityThumbnail = view.findViewById(ResourceIds2.team_activity_thumbnail)
        activityBenefitText = view.findViewById(ResourceIds2.team_activity_benefit_text)
    }

    /**
     * Only stores references; nothing is drawn until displayView runs.
     */
    override fun initData(data: PanelModel?) {
        panelModel = data
        itemModel = data?.itemModel
    }

    override fun displayView() {
        // A missing item or teamInfo hides the whole panel and skips all rendering below.
        val team = itemModel?.teamInfo ?: run {
            mRootView?.visibility = View.GONE
            return
        }
        // Visibility is restored explicitly because an earlier call or resetView may have hidden
        // this reused view.
        mRootView?.visibility = View.VISIBLE
        /** teamAchievement 非 null 时渲染成绩卡片，否则渲染招兵横条 */
        if (itemModel?.teamAchievement != null) {
            displayAchievementCard(team)
            recruitArea?.visibility = View.GONE
        } else {
            achievementCardContainer?.visibility = View.GONE
            displayRecruitBar(team)
        }
        // The activity-source strip is rendered after either layout.
        displayActivitySource(team)
    }

    /**
     * 展示成绩卡片
     * @param team 战队数据，整卡点击跳转详情页时使用
     */
    @SuppressLint("SetTextI18n")
    private fun displayAchievementCard(team: TimelinesItemModel.TeamInfo) {
        achievementCardContainer?.visibility = View.VISIBLE
        /** 金额字体：获取 FontManager 设定的自定义字体并应用到代销额/拿货价 */
        val priceTypeface = FontManager.getInstance().typeface
        // Re-read from itemModel because displayView only checked it for null.
        val achievement = itemModel?.teamAchievement
        /** 拿货价金额 > 0 时展示拿货价列，否则只展示代销额 */
        val hasRewardMoney = (NumberUtils.parseDouble(achievement?.rewardMoney) > 0.0)
        // The layout is switched before the texts are set, so both columns are already shown or
        // hidden when the values are filled in.
        applyAchievementSalesLayout(!hasRewardMoney)
        achievementSalesValue?.apply {
            typeface = priceTypeface
            // A missing score renders as "¥0".
            val sales = achievement?.score ?: "0"
            text = buildAchievementPriceSpannable(sales)
        }
        // When the reward column is hidden its text is not rewritten, so it may keep an earlier
        // value while GONE.
        if (hasRewardMoney) {
            achievementRewardValue?.apply {
                typeface = priceTypeface
                val rewardMoney = achievement?.rewardMoney ?: "0"
                text = buildAchievementPriceSpannable(rewardMoney)
            }
        }
        /** 队长信息区 */
        val captain = itemModel?.captainUserInfo
        // A new user info object carries only the avatar URL and the captain flag for the avatar
        // view.
        val captainUserInfo = TimelinesUserInfo().apply {
            avatarUrl = captain?.avatarUrl
            isTeamCaptain = true
        }
        achievementCardContainer?.apply {
            isClickable = true
            isFocusable = true
            // A tap on the card opens the activity URL, while the avatar and CTA set their own
            // listeners.
            setOnClickListener { onViewDetailClick(team) }
        }
        achievementCaptainAvatar?.setImage(captainUserInfo, DensityUtils.dp2px(39), false)
        achievementCaptainAvatar?.setOnClickListener {
            // A null captain makes navigateToCaptainProfile return without doing anything.
            navigateToCaptainProfile(captain)
        }
        achievementTeamName?.text = team.teamName
        achievementTeamManifesto?.text = team.teamManifesto
        /** 底部状态栏，复用 joinStatus 逻辑 */
        bindJoinStatus(team, achievementBubbleText, achievementCtaButton)
    }

    /**
     * 展示活动来源入口卡片，无值时隐藏
     */
    private fun displayActivitySource(team: TimelinesItemModel.TeamInfo) {
        val thumbnail = team.activityThumbnail
        val activityName = team.activityName
        // For example, a name with no thumbnail shows the strip with its text, while the thumbnail
        // view is GONE.
        val hasActivity = !thumbnail.isNullOrEmpty() || !activityName.isNullOrEmpty()
        if (!hasActivity) {
            activitySourceArea?.visibility = View.GONE
            return
        }
        activitySourceArea?.visibility = View.VISIBLE
        /** 活动缩略图 */
        if (!thumbnail.isNullOrEmpty()) {
            activityThumbnail?.visibility = View.VISIBLE
            // The image request is issued only for a non-empty thumbnail URL.
            FrescoHelper.urlRequest(thumbnail).resizeConfig().displayOptions().withDefaults()
                .withAutoPlay().loadInto(activityThumbnail!!)
        } else {
            activityThumbnail?.visibility = View.GONE
        }
        /** 活动福利名称 */
        activityBenefitText?.text = activityName ?: ""
        /** 点击跳转活动来源页面 */
        activitySourceArea?.setOnClickListener {
            // The URL is read at click time; if it is null or empty, the tap does nothing.
            val url = team.activityUrl
            if (!url.isNullOrEmpty()) {
                val param = UrlRouterParams()
                param.pageUrl = url
                UrlRouterManager.getInstance().startRoute(panelModel?.context, param)
            }
        }
    }

    /**
     * 构建成绩金额 Spannable：整串着色，「¥」符号 17sp，数字部分 29sp 加粗
     * @param amountRaw 调用方传入的纯数字串
     */
    private fun buildAchievementPriceSpannable(amountRaw: String): SpannableStringBuilder {
        /** 数字前拼接货币符号 */
        val merged = "¥" + amountRaw.trim()
        val spannable = SpannableStringBuilder(merged)
        /** 整串着色，「¥」符号 17sp */
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#F3005E")),
            0,
            merged.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Covers index 0 only, the currency symbol.
        spannable.setSpan(
            AbsoluteSizeSpan(17, true),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /** 数字部分：29sp 加粗 */
        if (merged.length > 1) {
            spannable.setSpan(
                AbsoluteSizeSpan(29, true),
                1,
                merged.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                1,
                merged.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * 展示招兵横条
     */
    private fun displayRecruitBar(team: TimelinesItemModel.TeamInfo) {
        // Shown again explicitly because displayView may have hidden it on an earlier bind.
        recruitArea?.visibility = View.VISIBLE
        /** 整块招兵横条点击跳转详情，与各按钮点击并存 */
        recruitArea?.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener { onViewDetailClick(team) }
        }
        /** 队长头像，点击跳转队长主页 */
        val captain = itemModel?.captainUserInfo
        val captainUserInfo = com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo().apply {
            avatarUrl = captain?.avatarUrl
            isTeamCaptain = true
        }
        // Same 39 dp avatar setup as the achievement card, so both layouts show the captain the
        // same way.
        captainAvatar?.setImage(captainUserInfo, DensityUtils.dp2px(39), false)
        captainAvatar?.setOnClickListener {
            navigateToCaptainProfile(captain)
        }
        /** 队名与宣言 */
        teamNameText?.text = team.teamName
        teamManifestoText?.text = team.teamManifesto
        /** 状态栏：气泡与 CTA 按钮，复用 joinStatus 逻辑 */
        bindJoinStatus(team, bubbleText, ctaButton)
    }

    /**
     * 根据 joinStatus 绑定状态栏文案与 CTA（招兵横条与成绩卡片复用）
     * @param bubble 状态气泡，可为 null
     * @param cta CTA 按钮，可为 null
     */
    @SuppressLint("UseKtx")
    private fun bindJoinStatus(team: TimelinesItemModel.TeamInfo, bubble: TextView?, cta: TextView?) {
        // Without a root view there is no context, so neither the bubble nor the CTA is bound.
        val context = mRootView?.context ?: return
        when (team.joinStatus ?: JOIN_STATUS_DEFAULT) {
            JOIN_STATUS_DEFAULT -> {
                /** 默认招兵中态 */
                val remaining = team.teamRemainingNum ?: 0
                if (remaining > 0) {
                    bubble?.visibility = View.VISIBLE
                    bubble?.text = context.getString(StringRes.teamRemainingFormat, remaining)
                } else {
                    /** 无剩余名额时隐藏名额提示 */
                    bubble?.visibility = View.GONE
                }
                // Each branch sets the background, text color, alpha and enabled state again,
                // because the CTA may still hold a disabled look from a previous bind.
                cta?.apply {
                    text = context.getString(StringRes.joinCta)
                    setBackgroundResource(ResourceIds.team_cta_bg)
                    setTextColor(Color.WHITE)
                    alpha = 1f
                    isEnabled = true
                    setOnClickListener { onJoinClick(team) }
                }
            }
            // The team is full and the user does not follow the captain yet, so the CTA starts the
            // follow flow.
            JOIN_STATUS_FULL_NOT_FOLLOWED -> {
                bubble?.visibility = View.VISIBLE
                bubble?.text = context.getString(StringRes.fullTeamHint)
                cta?.apply {
                    text = context.getString(StringRes.followCaptainCta)
                    setBackgroundResource(ResourceIds.team_cta_bg)
                    setTextColor(Color.WHITE)
                    alpha = 1f
                    isEnabled = true
                    setOnClickListener { onFollowCaptainClick() }
                }
            }
            JOIN_STATUS_JOINED -> {
                /** 已加入战队：隐藏提示气泡，CTA 点击跳转详情页 */
                bubble?.visibility = View.GONE
                cta?.apply {
                    text = context.getString(StringRes.viewDetailCta)
                    setBackgroundResource(ResourceIds.team_cta_bg)
                    setTextColor(Color.WHITE)
                    alpha = 1f
                    isEnabled = true
                    setOnClickListener { onViewDetailClick(team) }
                }
            }
            JOIN_STATUS_FULL_FOLLOWED -> {
                /** 已满员且已关注队长：CTA 半透明且不可点击 */
                bubble?.visibility = View.GONE
                cta?.apply {
                    text = context.getString(StringRes.fullTeamCta)
                    setBackgroundResource(ResourceIds.team_cta_bg)
                    setTextColor(Color.WHITE)
                    // With isEnabled false, a listener set in an earlier bind does not fire on
                    // taps.
                    alpha = 0.5f
                    isEnabled = false
                }
            }
            JOIN_STATUS_UNAVAILABLE -> {
                /** 战队不可用：CTA 使用禁用背景且不可点击 */
                bubble?.visibility = View.GONE
                cta?.apply {
                    text = context.getString(StringRes.unavailableCta)
                    // Unlike the full and ended states, this one uses the disabled background at
                    // full opacity.
                    setBackgroundResource(ResourceIds.team_cta_disabled_bg)
                    setTextColor(Color.WHITE)
                    alpha = 1f
                    isEnabled = false
                }
            }
            JOIN_STATUS_ENDED -> {
                /** 招兵已结束：展示禁用态按钮 */
                bubble?.visibility = View.GONE
                cta?.apply {
                    text = context.getString(StringRes.endedCta)
                    setBackgroundResource(ResourceIds.team_cta_bg)
                    setTextColor(Color.WHITE)
                    alpha = 0.5f
                    isEnabled = false
                }
            }
            else -> {}
        }
    }

    /**
     * 跳转队长个人主页
     * @param captain 队长信息，含 ucode / type
     */
    private fun navigateToCaptainProfile(captain: com.jalsalia.vswxk.main.model.entity.TimelinesItemModel.CaptainUserInfo?) {
        captain ?: return
        // Routing requires a BaseCommonActivity; with any other context the tap is ignored.
        val context = panelModel?.context as? BaseCommonActivity ?: return
        /** 尚未登录时先引导登录，登录成功后再跳转队长主页 */
        context.requestLoginForCallback(true) {
            val param = UrlRouterParams().apply {
                pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                // A null ucode is passed as is, and the type is converted to a string, or null
                // when absent.
                paramMap["targetUcode"] = captain.ucode
                paramMap["userType"] = captain.type?.toString()
                paramMap["visitSource"] = "1"
            }
            // Routes with the context that the login callback supplies.
            UrlRouterManager.getInstance().startRoute(it, param)
        }
    }

    /**
     * 关注队长，需先登录
     */
    private fun onFollowCaptainClick() {
        // Reads the captain from the current item at tap time, not from the team passed to
        // bindJoinStatus.
        val captain = itemModel?.captainUserInfo ?: return
        val context = panelModel?.context as? BaseCommonActivity ?: return
        /** 尚未登录时先引导登录，登录成功后再执行关注 */
        context.requestLoginForCallback(true) { followCaptain(captain) }
    }

    /**
     * 调用关注接口关注队长
     * @param captain 队长信息
     */
    private fun followCaptain(captain: com.jalsalia.vswxk.main.model.entity.TimelinesItemModel.CaptainUserInfo) {
        // Runs on MainScope, so the dialog calls and view updates happen on the main thread around
        // the suspending request.
        MainScope().launch {
            ProgressDialogHelper.showDialog(panelModel?.context)
            /** 组装关注请求参数 */
            val baseInfo = BaseInfo(
                captain.userId, captain.ucode, null, captain.avatarUrl, null,
                captain.type, null, null,
                null, null, null,
                null, null, null
            )
            when (val ret = TimelinesRepository.requestUserFollow2(baseInfo, "1")) {
                is BizResult.SuccessResult -> {
                    ToastUtils.showLongToast("关注成功")
                    /** 同步本地该队长战队的加入状态，有变化时刷新视图 */
                    val captainUserId = captain.userId
                    if (captainUserId != null) {
                        itemModel?.let {
                            // When the sync reports a change, the whole panel is re-rendered,
                            // which rebinds the CTA to the new joinStatus.
                            if (TimelinesItemModel.syncTeamJoinStatusForCaptainFollowAction(it, captainUserId, true)) {
                                displayView()
                            }
                        }
                    }
                    /** 通知关注状态变化 */
                    val vs = ViewState2().apply {
                        text = captain.userId
                        isVisible = true
                    }
                    EventBusUtils.post(vs)
                }
                is BizResult.ErrorResult -> ToastUtils.showLongToast(ret.errorMsg)
                else -> ToastUtils.showNetworkError()
            }
            // Reached after every result branch, so the dialog opened above is dismissed whether
            // the follow succeeded or failed.
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * 点击招兵/成绩区域，跳转活动详情页
     */
    private fun onViewDetailClick(team: TimelinesItemModel.TeamInfo) {
        // Opens the activity URL; if it is null or empty, the tap does nothing.
        val url = team.activityUrl
        if (!url.isNullOrEmpty()) {
            val param = UrlRouterParams()
            param.pageUrl = url
            UrlRouterManager.getInstance().startRoute(panelModel?.context, param)
        }
    }

    /**
     * 跳转战队详情页并追加 isJoinTeam=1，需先登录
     */
    private fun onJoinClick(team: TimelinesItemModel.TeamInfo) {
        // With no URL, the user is not even asked to log in.
        val url = team.activityUrl
        if (!url.isNullOrEmpty()) {
            val context = panelModel?.context as? BaseCommonActivity ?: return
            /** 尚未登录时先引导登录，登录成功后再跳转详情 */
            context.requestLoginForCallback(true) {
                val param = UrlRouterParams()
                // The isJoinTeam parameter is added only after login succeeds, inside the
                // callback.
                param.pageUrl = appendJoinTeamDetailParam(url)
                UrlRouterManager.getInstance().startRoute(it, param)
            }
        }
    }

    /**
     * 隐藏面板
     */
    fun resetView() {
        // Only hides the root; cached views and listeners stay, and the next displayView with
        // teamInfo makes the panel visible again.
        mRootView?.visibility = View.GONE
    }
}
