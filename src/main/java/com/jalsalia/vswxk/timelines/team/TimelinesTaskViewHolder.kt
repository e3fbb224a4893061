/*
 * Draws one team-task item onto a reused card and reports taps back through the constructor
 * callbacks. `bind` cancels any running timer and redraws every region. It then resolves the card
 * state once, and both the left area and the buttons branch on that state. A positive
 * `secondToStart` overrides both: the countdown replaces the left area, and an unenrolled item
 * with no create or join right shows only the goods button. Buttons are created fresh on each bind
 * and tagged with a role string, and `bindClickListeners` reads those tags, so it must run after
 * `renderButtons`. `countdownTimer` is the only mutable state, and it must be stopped before the
 * view shows another item.
 */
package com.jalsalia.vswxk.timelines.team

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds
import res.ViewIds
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.team.data.TimelinesTaskCardState
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail
import com.jalsalia.vswxk.timelines.team.TaskCardStateResolver

/** 组队任务卡片 ViewHolder
 *
 * 职责：
 *  1. 绑定 data 到 view（logo / 标题 / 福利 tag / 时间段 / 左区 / 按钮）
 *  2. 调 [TaskCardStateResolver] 拿状态，按状态展示按钮 / 状态文案 / 头像
 *  3. 暴露 [onCardClick] / [onPrimaryBtnClick] / [onSecondaryBtnClick] / [onCountdownFinish]
 *     回调给容器，点击后的具体行为由容器决定
 *
 * 关键约束：
 *  - 重绘前先清空按钮 / 头像 / 福利 tag 容器并重置可见性，避免 RecyclerView 复用脏数据
 *  - 倒计时 CountDownTimer 在 [bind] 起、[onRecycled] / [bind] 第二次进入前停
 *
 * @param itemView 卡片 root View（含 cardRoot 等全部子 view）
 * @param onCardClick 卡片点击回调
 * @param onPrimaryBtnClick 主按钮点击回调
 * @param onSecondaryBtnClick 次按钮点击回调
 * @param onCountdownFinish 倒计时结束回调
 */
class TimelinesTaskViewHolder(
    itemView: View,
    private val onCardClick: (WxqTasksListDetail) -> Unit,
    private val onPrimaryBtnClick: (WxqTasksListDetail) -> Unit,
    private val onSecondaryBtnClick: (WxqTasksListDetail) -> Unit,
    private val onCountdownFinish: () -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Colors are kept as strings and parsed with `Color.parseColor` at each use, and every size is
     * in dp and converted with `DensityUtils.dpToPx` at draw time.
     */
    companion object {
        // ---- 颜色 ----
        private const val COLOR_PRIMARY_RED = "#FF3B58"
        private const val COLOR_PILL_RED = "#F3005E"
        private const val COLOR_SETTLED_GREEN = "#00BD8D"
        private const val COLOR_SETTLING_ORANGE = "#FF7D12"
        private const val COLOR_TEXT_SECONDARY = "#666666"
        private const val COLOR_TEXT_TERTIARY = "#999999"

        // ---- 文案 ----
        private const val TEXT_JOIN_TEAM = "加入战队"
        private const val TEXT_CREATE_TEAM = "组建战队"
        private const val TEXT_VIEW_GROUP = "查看群聊"
        private const val TEXT_ENTER_GROUP = "进入群聊"
        private const val TEXT_VIEW_GOODS = "查看推广商品"
        private const val TEXT_VIEW_DETAIL = "查看详情"
        private const val TEXT_FULL_USER = "已满员"
        private const val TEXT_NO_MEMBER = "暂无人组队"
        private const val TEXT_NOT_JOINED = "未参与"
        private const val TEXT_DELIVER_SETTLED = "奖金已结算"
        private const val TEXT_DELIVER_SETTLING = "奖金结算审核中"

        // ---- 按钮尺寸 / margin（DP）----
        private const val BUTTON_HEIGHT_DP = 30
        /**
         * Only single-button layouts get this minimum width, because `buildButton` skips
         * `minWidth` when `dual` is true.
         */
        private const val BUTTON_MIN_WIDTH_DP = 94
        private const val BUTTON_PADDING_H = 20
        /**
         * `buildButton` uses this for both buttons of a dual row, including the primary one,
         * whenever `dual` is true.
         */
        private const val BUTTON_PADDING_H_DUAL_SECONDARY = 10
        /**
         * The gap is passed as the `marginStart` of the second button in the `JOINABLE_CAPTAIN`
         * row only, and the first button keeps a zero margin.
         */
        private const val BUTTON_GAP_DP = 6
        private const val ENTER_GROUP_ICON_DP = 15
        private const val ENTER_GROUP_ICON_GAP_DP = 2
        private const val ENTER_GROUP_PADDING_H_DP = 12

        // ---- 头像容器尺寸（DP）----
        private const val AVATAR_SIZE_DP = 20
        /**
         * Each avatar after the first gets this as a negative start margin, so five 20dp avatars
         * span 20 + 4 × 14 = 76dp.
         */
        private const val AVATAR_OVERLAP_DP = 6
        /**
         * This number is both the minimum count of valid URLs needed to show the avatar strip and
         * the cap on how many are drawn, and it also sets the top `translationZ`.
         */
        private const val MAX_AVATAR_COUNT = 5
        private const val AVATAR_BORDER_COLOR = 0xFFFFFFFE.toInt()

        // ---- 福利 tag 池 ----
        private const val PILL_PADDING_H = 4
        private const val PILL_PADDING_V = 2

        // ---- 按钮 tag ----
        private const val BUTTON_TAG_PRIMARY = "primary"
        private const val BUTTON_TAG_SECONDARY = "secondary"
        private const val BUTTON_TAG_DISABLED = "disabled"

        private const val DISABLED_ALPHA = 0.5f
        /**
         * This value splits the hour-minute-second countdown from the day countdown, and it is
         * also the divisor in `ceilDays`.
         */
        private const val SECONDS_PER_DAY = 86_400L

        // 状态文案与头像区域的间距（DP）：仅当头像可见时为 5, GONE 时为 0
        private const val STATUS_MARGIN_START_WITH_AVATARS_DP = 5
    }

    // ---- 视图引用 ----
    private val cardRoot: ConstraintLayout = itemView.findViewById(ViewIds.cardRoot)
    private val taskLogo: VipImageView = itemView.findViewById(ViewIds.taskLogo)
    private val taskName: TextView = itemView.findViewById(ViewIds.taskName)
    private val benefitTagsContainer: LinearLayout = itemView.findViewById(ViewIds.benefitTagsContainer)
    private val timeIcon: ImageView = itemView.findViewById(ViewIds.timeIcon)
    private val taskTimePeriod: TextView = itemView.findViewById(ViewIds.taskTimePeriod)
    private val avatarsContainer: LinearLayout = itemView.findViewById(ViewIds.avatarsContainer)
    private val statusText: TextView = itemView.findViewById(ViewIds.statusText)
    private val buttonsContainer: LinearLayout = itemView.findViewById(ViewIds.buttonsContainer)
    /**
     * This container is visible only when `secondToStart` is above zero, and it takes the place of
     * the avatars and the status text.
     */
    private val countdownContainer: LinearLayout = itemView.findViewById(ViewIds.countdownContainer)
    private val countdownLabel: TextView = itemView.findViewById(ViewIds.countdownLabel)
    private val countdownDays: TextView = itemView.findViewById(ViewIds.countdownDays)
    private val countdownHms: LinearLayout = itemView.findViewById(ViewIds.countdownHms)
    private val countdownHour: TextView = itemView.findViewById(ViewIds.countdownHour)
    private val countdownMinute: TextView = itemView.findViewById(ViewIds.countdownMinute)
    private val countdownSecond: TextView = itemView.findViewById(ViewIds.countdownSecond)

    // ---- 倒计时状态 ----
    private var countdownTimer: CountDownTimer? = null

    // ============================================================
    // public entry
    // ============================================================

    /** 绑定 data → 全字段重绘
     *
     * 关键幂等保护：
     *  - [buttonsContainer] / [benefitTagsContainer] 在各自 render 方法内 removeAllViews，
     *    [avatarsContainer] 在 renderLeftSide 的非倒计时分支内 removeAllViews
     *  - 倒计时 timer 先 stop 再按条件重起
     */
    fun bind(detail: WxqTasksListDetail) {
        // The timer is cancelled first, since a timer left from the previous item would keep
        // writing its seconds into the shared hour-minute-second views and would still call
        // `onCountdownFinish`.
        stopCountdownTimer()
        renderLogo(detail)
        renderTitle(detail)
        renderBenefitTags(detail)
        renderTimePeriod(detail)
        // The state is resolved once and passed to both renderers, so the left area and the
        // buttons always describe the same state.
        val state = TaskCardStateResolver.resolve(detail)
        renderLeftSide(detail, state)
        renderButtons(detail, state)
        // This must run after `renderButtons`, because it walks the buttons that call just added.
        bindClickListeners(detail)
    }

    /** 回收时停止倒计时 */
    fun onRecycled() {
        // Cancelling here keeps a detached card from ticking, or calling `onCountdownFinish`,
        // after it has left the list.
        stopCountdownTimer()
    }

    // ============================================================
    // 1. renderLogo / renderTitle
    // ============================================================

    private fun renderLogo(data: WxqTasksListDetail) {
        val logoUrl = data.taskLogoImg
        // A null or empty URL clears the image, so a reused card does not keep the previous item's
        // logo.
        if (logoUrl.isNullOrEmpty()) {
            taskLogo.setImageDrawable(null)
            return
        }
        FrescoHelper.urlRequest(logoUrl).displayOptions
            .setActualImageScaleType(ScaleTypeProvider.centerCrop)
            .builder.loadInto(taskLogo)
    }

    private fun renderTitle(data: WxqTasksListDetail) {
        // A null name becomes an empty string, which clears the previous item's title on a reused
        // view.
        taskName.text = data.name ?: ""
        taskName.typeface = FontManager.getInstance().getTypeface()
    }

    // ============================================================
    // 2. renderBenefitTags（兼容双源）
    // ============================================================

    /** 福利 tag 池
     *  - 多 tag（benefitDescList 过滤空串后非空）：每个 tag 独占一个 pill，横向串联，相邻 pill 间距 4dp
     *  - 单 tag 兼容（benefitDescList 无有效项 + benefitDesc 非空）：渲染 1 个 pill
     *  - 都为空：[benefitTagsContainer] visibility=GONE
     */
    private fun renderBenefitTags(data: WxqTasksListDetail) {
        benefitTagsContainer.removeAllViews()
        // For example, a list of `["", "a"]` gives `["a"]`. A list of `["", ""]` filters to empty
        // and falls back to `benefitDesc`, so `"b"` gives `["b"]`. A null list with an empty
        // `benefitDesc` gives no tags at all.
        val tags = data.benefitDescList?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
            ?: data.benefitDesc?.takeIf { it.isNotEmpty() }?.let { listOf(it) }
            ?: emptyList()
        if (tags.isEmpty()) {
            benefitTagsContainer.visibility = View.GONE
            return
        }
        benefitTagsContainer.visibility = View.VISIBLE
        // Pills are created in list order, so the first tag sits at the start of the row.
        tags.forEachIndexed { index, tag ->
            val pillView = TextView(benefitTagsContainer.context).apply {
                includeFontPadding = false
                setTextColor(Color.parseColor(COLOR_PILL_RED))
                textSize = 12f
                typeface = Typeface.DEFAULT_BOLD
                setBackgroundResource(ResourceIds.bgBenefitPill)
                setPadding(
                    DensityUtils.dpToPx(PILL_PADDING_H),
                    DensityUtils.dpToPx(PILL_PADDING_V),
                    DensityUtils.dpToPx(PILL_PADDING_H),
                    DensityUtils.dpToPx(PILL_PADDING_V)
                )
                gravity = Gravity.CENTER
                text = tag
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The first pill gets no margin, and each later pill is pushed 4dp away from the one
            // before it.
            if (index > 0) lp.marginStart = DensityUtils.dpToPx(PILL_PADDING_H)
            benefitTagsContainer.addView(pillView, lp)
        }
    }

    // ============================================================
    // 3. renderTimePeriod
    // ============================================================

    private fun renderTimePeriod(data: WxqTasksListDetail) {
        // Null and empty descriptions are treated the same, and the icon and the text are always
        // shown or hidden together.
        val desc = data.activityTimePeriodDesc ?: ""
        val isVisible = desc.isNotEmpty()
        val viewVisibility = if (isVisible) View.VISIBLE else View.GONE
        timeIcon.visibility = viewVisibility
        taskTimePeriod.visibility = viewVisibility
        // The text is set even when hidden, so stale text from a reused view never comes back if
        // visibility changes.
        taskTimePeriod.text = desc
    }

    // ============================================================
    // 4. renderLeftSide（计时天数 / 时分秒 / 头像 + status 文案）
    // ============================================================

    /** 左区渲染入口
     *
     * 先统一重置各容器，再按状态填充：
     *  - [renderCountdownLeft] 负责 countdownContainer，命中分支返回 true 直接 return
     *  - [renderAvatars] 头像不足 5 个时不显示（容器保持此处置的 GONE）
     *  - [renderStatusText] 文案为空时不显示（statusText 保持此处置的 GONE）
     *  - 写完后统一调 [syncStatusTextLeftMargin] 同步 avatarsContainer / statusText 的水平位置
     */
    private fun renderLeftSide(data: WxqTasksListDetail, state: TimelinesTaskCardState) {
        // 计时倒计时优先（独立分支，直接 return）
        if (renderCountdownLeft(data)) return

        // 走到这里说明 countdownContainer 不可见：显式 GONE 兜底（RecyclerView 复用脏数据）
        countdownContainer.visibility = View.GONE

        // 重置 avatarsContainer / statusText（renderAvatars / renderStatusText 按需再显示）
        avatarsContainer.removeAllViews()
        // `GONE` is the baseline here, and only `renderAvatars` can turn it back on, when it finds
        // at least five valid URLs.
        avatarsContainer.visibility = View.GONE
        statusText.visibility = View.GONE
        // The tertiary gray is reset on every pass, so a red, green or orange color from the
        // previous item does not carry over. Branches that need another color set it before
        // calling `renderStatusText`.
        statusText.setTextColor(Color.parseColor(COLOR_TEXT_TERTIARY))

        // 按状态分支填充
        when (state) {
            // `UNKNOWN` takes the same path as the joinable and full states: an avatar strip plus
            // the server's join-count text.
            TimelinesTaskCardState.JOINABLE_NORMAL,
            TimelinesTaskCardState.JOINABLE_CAPTAIN,
            TimelinesTaskCardState.FULL_NORMAL,
            TimelinesTaskCardState.FULL_CAPTAIN,
            TimelinesTaskCardState.UNKNOWN -> {
                // Avatars are drawn before the final margin sync, because that margin depends on
                // whether the avatar strip ended up visible.
                renderAvatars(data)
                renderStatusText(data.taskJoinCountDesc)
            }
            TimelinesTaskCardState.EMPTY_NORMAL,
            TimelinesTaskCardState.EMPTY_CAPTAIN -> {
                // The empty states show no avatars, only the fixed no-member text.
                renderStatusText(TEXT_NO_MEMBER)
            }
            TimelinesTaskCardState.ENROLLED_ON_WAY -> {
                // 已参与进行中：有奖励金额文案时以红色展示
                val prizeValueDesc = data.prizeValueDesc ?: ""
                // With no prize text, this state leaves the whole left area hidden.
                if (prizeValueDesc.isNotEmpty()) {
                    statusText.setTextColor(Color.parseColor(COLOR_PRIMARY_RED))
                    renderStatusText(prizeValueDesc)
                }
            }
            TimelinesTaskCardState.ENDED_NOT_JOINED -> {
                renderStatusText(TEXT_NOT_JOINED)
            }
            TimelinesTaskCardState.ENDED_WITH_DELIVER -> {
                // Only a `deliverStatus` of 1 counts as settled, and any other value, including
                // null, shows the orange settling text.
                val isSettled = data.deliverStatus == 1
                if (isSettled) {
                    statusText.setTextColor(Color.parseColor(COLOR_SETTLED_GREEN))
                    renderStatusText(TEXT_DELIVER_SETTLED)
                } else {
                    statusText.setTextColor(Color.parseColor(COLOR_SETTLING_ORANGE))
                    renderStatusText(TEXT_DELIVER_SETTLING)
                }
            }
            else -> Unit
        }
        // Every non-countdown path reaches this line. The countdown path returns earlier and
        // leaves the margin as it was, but `statusText` is hidden there anyway.
        syncStatusTextLeftMargin()
    }

    /** 同步 [statusText] 的 startMargin 与 [avatarsContainer] 的可见性对齐：
     *  - avatarsContainer VISIBLE：statusText margin=[STATUS_MARGIN_START_WITH_AVATARS_DP]（紧贴头像）
     *  - avatarsContainer GONE：statusText margin=0（状态文案从起点）
     */
    private fun syncStatusTextLeftMargin() {
        // If the layout params are not `ConstraintLayout` params, the margin is left untouched.
        val lp = statusText.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val targetStart = if (avatarsContainer.visibility == View.VISIBLE) {
            DensityUtils.dpToPx(STATUS_MARGIN_START_WITH_AVATARS_DP)
        } else 0
        // Setting `layoutParams` requests a new layout, so the assignment is skipped when the
        // margin already matches.
        if (lp.marginStart != targetStart) {
            lp.marginStart = targetStart
            statusText.layoutParams = lp
        }
    }

    /** 倒计时分支（左区单区块替换）
     *
     * 命中条件：secondToStart > 0
     *  - < 1 天：时分秒倒计时，CountDownTimer 每秒刷一次
     *  - ≥ 1 天：⌈secondToStart/86400⌉天
     *  - 命中倒计时后隐藏头像与状态区（countdownContainer 替头像）
     *
     * @return true 表示倒计时分支已成功启动（调用方 early return），false 表示走填充分支
     */
    private fun renderCountdownLeft(data: WxqTasksListDetail): Boolean {
        // A null value counts as 0, which sends the card to the filled branch instead of a
        // countdown.
        val secondToStart = data.secondToStart ?: 0L
        if (secondToStart <= 0L) return false

        countdownContainer.visibility = View.VISIBLE

        // 倒计时分支先 GONE 头像 / 状态区兜底（RecyclerView 复用脏数据）
        avatarsContainer.visibility = View.GONE
        statusText.visibility = View.GONE

        // For example, 3_661 seconds is under one day, so it shows `01:01:01` and starts a live
        // timer. 90_000 seconds goes to the days branch instead.
        if (secondToStart < SECONDS_PER_DAY) {
            // < 1 天：时分秒模式（CountDownTimer 每秒刷一次）
            countdownLabel.setTextColor(Color.parseColor(COLOR_PRIMARY_RED))
            countdownDays.visibility = View.GONE
            countdownHms.visibility = View.VISIBLE
            // Drawing right away means the first frame already shows the remaining time before the
            // first tick arrives.
            renderHms(secondToStart)
            // 起 CountDownTimer
            countdownTimer = object : CountDownTimer(secondToStart * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division rounds down, so 59_999 ms left shows 59 seconds, and the
                    // clamp keeps a negative value from reaching the display.
                    val sec = (millisUntilFinished / 1000).coerceAtLeast(0L)
                    renderHms(sec)
                }

                override fun onFinish() {
                    // The display is forced to `00:00:00`, since the last tick may have left a
                    // second showing. Then the container is told, and the holder itself does not
                    // rebind.
                    renderHms(0L)
                    onCountdownFinish.invoke()
                }
            }.apply { start() }
        } else {
            // ≥ 1 天：显示天数（ceil 凑整）
            countdownLabel.setTextColor(Color.parseColor(COLOR_TEXT_SECONDARY))
            countdownDays.visibility = View.VISIBLE
            countdownHms.visibility = View.GONE
            // For example, 90_000 seconds gives (90_000 + 86_399) / 86_400 = 2, which shows as 2
            // days.
            val days = ceilDays(secondToStart)
            countdownDays.text = "${days}天"
        }
        return true
    }

    /** 渲染时分秒（不足 2 位 pad 0） */
    private fun renderHms(totalSeconds: Long) {
        // For example, 3_725 seconds gives h = 1, m = 125 / 60 = 2 and s = 3_725 % 60 = 5, which
        // shows `01:02:05`. Inputs stay below one day, so hours never exceed 23.
        val h = (totalSeconds / 3600).toInt().coerceAtLeast(0)
        val m = ((totalSeconds % 3600) / 60).toInt().coerceAtLeast(0)
        val s = (totalSeconds % 60).toInt().coerceAtLeast(0)
        countdownHour.text = twoDigits(h)
        countdownMinute.text = twoDigits(m)
        countdownSecond.text = twoDigits(s)
    }

    /** 个位数前补 0 */
    private fun twoDigits(value: Int): String = if (value < 10) "0$value" else "$value"

    /** 天数 ceil 凑整（⌈N/86400⌉ 天）
     *  - 86400s → 1 天
     *  - 86401s → 2 天
     *  - 172800s → 2 天
     */
    private fun ceilDays(totalSeconds: Long): Long =
        (totalSeconds + SECONDS_PER_DAY - 1) / SECONDS_PER_DAY

    /** 头像区渲染：≥5 显示前 5 个，<5 不显示
     *
     * 容器已由调用方清空并置 GONE，count<5 时直接返回。
     */
    private fun renderAvatars(data: WxqTasksListDetail) {
        // Empty URLs are dropped before the count check, so five entries with one blank leave
        // four, and no avatars are shown.
        val avatars = data.taskMemAvatarList?.filter { it.isNotEmpty() } ?: emptyList()
        if (avatars.size < MAX_AVATAR_COUNT) {
            return
        }
        avatarsContainer.visibility = View.VISIBLE
        val sizePx = DensityUtils.dpToPx(AVATAR_SIZE_DP)
        val overlapPx = DensityUtils.dpToPx(AVATAR_OVERLAP_DP)
        // When more than five valid URLs exist, only the first five are drawn.
        avatars.take(MAX_AVATAR_COUNT).forEachIndexed { index, url ->
            val iv = VipImageView(avatarsContainer.context)
            val lp = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                // The negative margin slides each avatar onto the one before it.
                if (index > 0) marginStart = -overlapPx
            }
            iv.layoutParams = lp
            // The first avatar gets z 5 and the last gets z 1, so where avatars overlap, earlier
            // ones draw on top of later ones.
            iv.translationZ = (MAX_AVATAR_COUNT - index).toFloat()
            FrescoHelper.urlRequest(url).displayOptions
                .asCircle()
                .setBorder(AVATAR_BORDER_COLOR, DensityUtils.dpToPx(1).toFloat())
                .setPlaceholderImage(ResourceIds.avatarPlaceholder, ScaleTypeProvider.centerCrop)
                .setFailureImage(ResourceIds.avatarPlaceholder, ScaleTypeProvider.centerCrop)
                .setActualImageScaleType(ScaleTypeProvider.centerCrop)
                .builder.loadInto(iv)
            avatarsContainer.addView(iv)
        }
    }

    /** 状态文案填充
     *
     * 文本为空时不做处理，[statusText] 保持调用方先行置的 GONE。
     */
    private fun renderStatusText(text: String?) {
        // Null and empty text both leave `statusText` hidden, and its old text stays set on the
        // view.
        if (text.isNullOrEmpty()) return
        statusText.visibility = View.VISIBLE
        statusText.text = text
    }

    // ============================================================
    // 5. renderButtons（按 state 填充）
    // ============================================================

    /** 按 state 填充 1/2 个按钮
     *
     * 映射表：
     *  - UNKNOWN → 主按钮「查看详情」
     *  - JOINABLE_NORMAL → 主按钮「加入战队」
     *  - JOINABLE_CAPTAIN → 次按钮「加入战队」+ 主按钮「组建战队」
     *  - FULL_NORMAL → disabled 按钮「已满员」
     *  - FULL_CAPTAIN / EMPTY_CAPTAIN → 主按钮「组建战队」
     *  - EMPTY_NORMAL → 主按钮「查看详情」
     *  - ENROLLED_ON_WAY →
     *      - 群聊开关开 → 「进入群聊」
     *      - 群聊开关关 → 「查看详情」
     *  - ENDED_NOT_JOINED → 主按钮「查看详情」
     *  - ENDED_WITH_DELIVER →
     *      - 群聊开关开 → 「查看群聊」
     *      - 群聊开关关 → 「查看详情」
     *
     * **特殊分支：[shouldShowViewGoodsButton] 命中时替换全部按钮**
     *  - 命中后只渲染单主按钮「查看推广商品」
     *  - 优先级最高：在 when (state) 之前判定，命中直接 return
     */
    private fun renderButtons(data: WxqTasksListDetail, state: TimelinesTaskCardState) {
        // Buttons are rebuilt from scratch each bind, and leaving old ones in place would also
        // give them listeners in `bindClickListeners`.
        buttonsContainer.removeAllViews()

        // 特殊分支：未报名、未开始且无组建/加入资格时，只显示「查看推广商品」
        if (shouldShowViewGoodsButton(data)) {
            // This button carries the primary tag, so its tap goes to `onPrimaryBtnClick`, the
            // same callback as the other primary buttons.
            addPrimaryButton(TEXT_VIEW_GOODS)
            return
        }

        // Any state not listed below falls through to `else`, and `buttonsContainer` stays empty.
        when (state) {
            TimelinesTaskCardState.UNKNOWN ->
                addPrimaryButton(TEXT_VIEW_DETAIL)
            TimelinesTaskCardState.JOINABLE_NORMAL ->
                addPrimaryButton(TEXT_JOIN_TEAM)
            TimelinesTaskCardState.JOINABLE_CAPTAIN -> {
                // The secondary button is added first, so it sits at the start of the row, and the
                // primary button follows after a 6dp gap. Both use the dual padding and have no
                // minimum width.
                addSecondaryButton(TEXT_JOIN_TEAM, dual = true)
                addPrimaryButton(TEXT_CREATE_TEAM, marginStart = BUTTON_GAP_DP, dual = true)
            }
            TimelinesTaskCardState.FULL_NORMAL ->
                addDisabledButton(TEXT_FULL_USER)
            TimelinesTaskCardState.FULL_CAPTAIN,
            TimelinesTaskCardState.EMPTY_CAPTAIN ->
                addPrimaryButton(TEXT_CREATE_TEAM)
            TimelinesTaskCardState.EMPTY_NORMAL ->
                addPrimaryButton(TEXT_VIEW_DETAIL)
            TimelinesTaskCardState.ENROLLED_ON_WAY -> {
                // `TimeLinesConfig.isShowTempGroup()` is read on every bind, so its value at that
                // moment decides which button appears.
                if (TimeLinesConfig.isShowTempGroup()) {
                    // The enter-group button is also tagged primary, so it routes to
                    // `onPrimaryBtnClick` just like the details button used when the switch is
                    // off.
                    addEnterGroupButton(TEXT_ENTER_GROUP)
                } else {
                    addPrimaryButton(TEXT_VIEW_DETAIL)
                }
            }
            TimelinesTaskCardState.ENDED_NOT_JOINED ->
                addPrimaryButton(TEXT_VIEW_DETAIL)
            TimelinesTaskCardState.ENDED_WITH_DELIVER -> {
                if (TimeLinesConfig.isShowTempGroup()) {
                    // Here the group-chat text goes on an ordinary primary button, unlike the icon
                    // button used for the enrolled state.
                    addPrimaryButton(TEXT_VIEW_GROUP)
                } else {
                    addPrimaryButton(TEXT_VIEW_DETAIL)
                }
            }
            else -> Unit
        }
    }

    /** 特殊分支判定：是否需要把当前卡片渲染成「查看推广商品」单按钮分支
     *
     * 命中条件：
     *  - enrollCheckResult 不是 "ENROLLED"
     *  - secondToStart > 0（任务未开始）
     *  - createTeam 与 joinTeam 都不为 1
     */
    private fun shouldShowViewGoodsButton(data: WxqTasksListDetail): Boolean {
        // This is an exact string comparison, so a null or any other value moves on to the checks
        // below.
        if (data.enrollCheckResult == "ENROLLED") return false
        // For example, `secondToStart` = 120, `createTeam` = 0 and `joinTeam` = null gives true.
        // `createTeam` = 1 gives false. Because this also requires `secondToStart` > 0, a
        // goods-only card always shows the countdown in its left area.
        return (data.secondToStart ?: 0L) > 0L && data.createTeam != 1 && data.joinTeam != 1
    }

    // ============================================================
    // 7. 按钮构造
    // ============================================================

    /** 构造 ＋添加一个「主按钮」（白字）
     *
     * @param text 按钮文案
     * @param marginStart margin.start（DP，默认 0；同行串联时通过此参数补间距）
     * @param dual 双按钮布局（true=10dp 内边距 / 无 minWidth；false=20dp 内边距 / minWidth=94dp）
     */
    private fun addPrimaryButton(text: String, marginStart: Int = 0, dual: Boolean = false) {
        val tv = buildButton(text, dual).apply { setTextColor(Color.WHITE); setBackgroundResource(ResourceIds.bgTaskButtonPrimary) }
        buttonsContainer.addView(tv, buildButtonLayoutParams(marginStart))
        // The tag is set after `addView`, which works because listeners are attached only later,
        // in `bindClickListeners`.
        tv.tag = BUTTON_TAG_PRIMARY
    }

    /** 构造 双按钮布局中的「次按钮」（红色字）*/
    private fun addSecondaryButton(text: String, dual: Boolean) {
        val tv = buildButton(text, dual).apply { setTextColor(Color.parseColor(COLOR_PRIMARY_RED)); setBackgroundResource(ResourceIds.bgTaskButtonSecondary) }
        tv.tag = BUTTON_TAG_SECONDARY
        buttonsContainer.addView(tv, buildButtonLayoutParams(0))
    }

    /** 构造 灰置按钮（主按钮背景 + alpha 0.5）
     *
     * alpha 让按钮整体半透明置灰，isEnabled=false 显式禁用
     */
    private fun addDisabledButton(text: String) {
        // `dual` is false, so the disabled button gets the same 94dp minimum width and 20dp
        // padding as a single primary button.
        val tv = buildButton(text, dual = false).apply {
            setTextColor(Color.WHITE)
            setBackgroundResource(ResourceIds.bgTaskButtonPrimary)
            alpha = DISABLED_ALPHA
            // Besides the dimmed alpha, the view is disabled, and `bindClickListeners` gives it no
            // click callback.
            isEnabled = false
        }
        tv.tag = BUTTON_TAG_DISABLED
        buttonsContainer.addView(tv, buildButtonLayoutParams(0))
    }

    /** 构造 「进入群聊」按钮（左侧图标 + 红色字）
     *
     * 实现要点：
     *  - 用纯 TextView + 左侧 compound drawable，图标 15dp，与文字间距 2dp
     *  - 13sp + Bold，左右内边距 12dp
     */
    private fun addEnterGroupButton(text: String) {
        val ctx = buttonsContainer.context
        // `mutate()` keeps this icon's changes from affecting other drawables loaded from the same
        // resource. If the resource gives null, the button shows only text.
        val iconDrawable: Drawable? = ContextCompat.getDrawable(ctx, ResourceIds.icTaskEnterGroup)?.mutate()
        // `setCompoundDrawables` draws a drawable only within bounds that were set explicitly,
        // which is why a 15dp square is set here.
        iconDrawable?.setBounds(
            0, 0,
            DensityUtils.dpToPx(ENTER_GROUP_ICON_DP),
            DensityUtils.dpToPx(ENTER_GROUP_ICON_DP)
        )
        val tv = TextView(ctx).apply {
            setText(text)
            textSize = 13f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            this.includeFontPadding = false
            setTextColor(Color.parseColor(COLOR_PRIMARY_RED))
            setBackgroundResource(ResourceIds.bgTaskButtonEnterGroup)
            setCompoundDrawables(iconDrawable, null, null, null)
            compoundDrawablePadding = DensityUtils.dpToPx(ENTER_GROUP_ICON_GAP_DP)
            setPadding(
                DensityUtils.dpToPx(ENTER_GROUP_PADDING_H_DP),
                0,
                DensityUtils.dpToPx(ENTER_GROUP_PADDING_H_DP),
                0
            )
        }
        tv.tag = BUTTON_TAG_PRIMARY
        // This button shares the 30dp-high layout params but is built without `buildButton`, so it
        // has no minimum width.
        buttonsContainer.addView(tv, buildButtonLayoutParams(0))
    }

    /** 通用按钮文本组件构造 */
    private fun buildButton(text: String, dual: Boolean): TextView {
        val ctx = buttonsContainer.context
        // The same padding is applied on both sides, and the vertical padding stays 0 because the
        // height comes from the layout params.
        val horizontalPadding = if (dual) BUTTON_PADDING_H_DUAL_SECONDARY else BUTTON_PADDING_H
        return TextView(ctx).apply {
            setText(text)
            textSize = 13f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            includeFontPadding = false
            if (!dual) minWidth = DensityUtils.dpToPx(BUTTON_MIN_WIDTH_DP)
            setPadding(
                DensityUtils.dpToPx(horizontalPadding),
                0,
                DensityUtils.dpToPx(horizontalPadding),
                0
            )
        }
    }

    /** 构造按钮 layoutParams（wrap/30dp 高 + 起始 margin） */
    private fun buildButtonLayoutParams(marginStart: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPx(BUTTON_HEIGHT_DP)
        ).apply {
            // `marginStart` arrives in dp and is converted here, so callers pass dp constants such
            // as `BUTTON_GAP_DP`, not pixels.
            this.marginStart = DensityUtils.dpToPx(marginStart)
        }

    // ============================================================
    // 8. 点击事件绑定（多按钮动态收集 + 卡片点击）
    // ============================================================

    /** 卡片点击 + 多按钮点击（区分主/次/disabled 标签） */
    private fun bindClickListeners(data: WxqTasksListDetail) {
        // The card listener is replaced on every bind, so it always captures the item currently
        // shown.
        cardRoot.setOnClickListener { onCardClick.invoke(data) }

        // Only direct children with a known tag get a callback, and each callback receives the
        // `data` captured by this bind.
        for (i in 0 until buttonsContainer.childCount) {
            val child = buttonsContainer.getChildAt(i)
            when (child.tag) {
                BUTTON_TAG_PRIMARY -> child.setOnClickListener { onPrimaryBtnClick.invoke(data) }
                BUTTON_TAG_SECONDARY -> child.setOnClickListener { onSecondaryBtnClick.invoke(data) }
                BUTTON_TAG_DISABLED -> child.setOnClickListener(null)
            }
        }
    }

    // ============================================================
    // 9. 倒计时管理
    // ============================================================

    private fun stopCountdownTimer() {
        // Cancelling stops any further `onTick` or `onFinish`, and clearing the field makes a
        // second call do nothing.
        countdownTimer?.cancel()
        countdownTimer = null
    }
}
