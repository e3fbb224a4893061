/*
 * Shows a user's profile page: header stats, avatar, level and badges, an optional promotion
 * summary, an unread-message banner and a tabbed pager of posts, likes or promotion data. initView
 * reads the target ucode from the intent and decides whether the profile belongs to the signed-in
 * user. initData then calls requestUserProfileSummary, whose success path drives setupUserInfo,
 * setupViewPager and setupPromoteInfo. A vertical scroll listener switches the title bar between a
 * transparent look with white icons and an opaque white look with dark icons. Follow and unfollow
 * go through followUser, which redraws the header and posts a ViewState2 event carrying the user
 * id and the new follow state.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.BaseInfo
import com.jalsalia.vswxk.main.model.entity.PromotionInfo
import com.jalsalia.vswxk.main.model.entity.UserProfileInfo
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import res.ColorIds
import res.DrawableIds
import res.LayoutIds
import res.ViewIds
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.model.ViewState2
import app.netresult.BizResult
import app.res3.SessionUtils
import kotlinx.coroutines.launch

/**
 * Holds isMineProfile, userType and profileOwnerUserId, which initView and setupUserInfo write and
 * the click handlers read. A handler that fires before the first successful load sees the null or
 * false defaults.
 */
class UserTimelinesActivity : BaseCommonActivity() {
    /**
     * Level backgrounds are indexed by grade minus one. setupUserInfo clamps grades above 7 to the
     * last entry, so this list must run from level 1 upward.
     */
    private val mLevelColors by lazy {
        intArrayOf(
            DrawableIds.bg_level_1,
            DrawableIds.bg_level_2,
            DrawableIds.bg_level_3,
            DrawableIds.bg_level_4,
            DrawableIds.bg_level_5,
            DrawableIds.bg_level_6,
            DrawableIds.bg_level_7
        )
    }

    /**
     * Title bar and status bar overlay. Both change their look with scroll position and on a load
     * error.
     */
    private val titleBarView by lazy { findViewById<View>(ViewIds.title_bar) }
    private val statusView by lazy { findViewById<View>(ViewIds.status_bar_view) }
    private val viewerCountText by lazy { findViewById<TextView>(ViewIds.tv_viewer_count) }
    private val followerCountText by lazy { findViewById<TextView>(ViewIds.tv_follower_count) }
    private val likedCountText by lazy { findViewById<TextView>(ViewIds.tv_liked_count) }
    private val followerCountView by lazy { findViewById<View>(ViewIds.layout_follower_count) }
    private val likedCountView by lazy { findViewById<View>(ViewIds.layout_liked_count) }

    private val mInformationLayout: View by lazy { findViewById(ViewIds.layout_information) }
    private val mInformationText: TextView by lazy { findViewById(ViewIds.tv_information) }

    private val mInformationAvatar: VipImageView by lazy { findViewById(ViewIds.iv_information_avatar) }

    /** 用户头像 */
    private val avatarView by lazy { findViewById<VipImageView>(ViewIds.iv_avatar) }

    /** 用户昵称 */
    private val nicknameText by lazy { findViewById<TextView>(ViewIds.tv_nickname) }

    /** 用户等级 */
    private val levelText by lazy { findViewById<TextView>(ViewIds.tv_level) }

    /**用户标签*/
    private val verifyText by lazy { findViewById<TextView>(ViewIds.tv_verify) }

    private val starText by lazy { findViewById<TextView>(ViewIds.tv_star) }

    private val scrollerLayout by lazy { findViewById<ConsecutiveScrollerLayout>(ViewIds.scroller_layout) }

    private val topImage by lazy { findViewById<VipImageView>(ViewIds.iv_top_image) }
    private val backBtn by lazy { findViewById<ImageView>(ViewIds.iv_back) }
    private val titleText by lazy { findViewById<TextView>(ViewIds.tv_title) }

    private val notificationBtn by lazy { findViewById<ImageView>(ViewIds.iv_notification) }
    private val settingBtn by lazy { findViewById<ImageView>(ViewIds.iv_setting) }

    private val tabLayout by lazy { findViewById<TabLayout>(ViewIds.tab_layout) }

    private val viewPager by lazy { findViewById<ViewPager>(ViewIds.view_pager) }

    private val promoteIncomeText by lazy { findViewById<TextView>(ViewIds.tv_promote_income) }

    private val promoteOrderAmountText by lazy { findViewById<TextView>(ViewIds.tv_promote_order_amount) }

    private val promoteOrderCountText by lazy { findViewById<TextView>(ViewIds.tv_promote_order_count) }

    private val promoteInfoView by lazy { findViewById<View>(ViewIds.layout_promote_info) }

    /**
     * Switches the page between loading, content and error states. Its retry button reruns the
     * profile request.
     */
    private val loadingView by lazy { findViewById<LoadingLayout4Home>(ViewIds.loading_view) }

    /** 关注按钮 */
    private val followBtn: TextView by lazy { findViewById(ViewIds.tv_follow) }

    // 目标用户ucode
    private var targetUCode: String? = null

    /**
     * Set from the loaded base info in setupUserInfo. It stays null until the first profile
     * response and is cleared again if a response has no base info.
     */
    var profileOwnerUserId: String? = null
        private set

    /**
     * Account type from the profile's base info. Type 0 hides the liked count, shows the 官方账号
     * badge and disables the follower-list click. Null is treated like any non-zero type.
     */
    private var userType: Int? = null

    // 是否是我自己
    private var isMineProfile = false

    /**
     * Becomes true after the first tab-selection callback, so that first callback is never logged
     * as a tab click.
     */
    private var firstLoaded = false

    /**
     * Creates the fragment by reflection, so T needs a public no-argument constructor. argsBuilder
     * fills a fresh Bundle that becomes the fragment's arguments, and the title is paired with it
     * for the pager adapter.
     */
    private inline fun <reified T : Fragment> createFragmentPair(title: String, argsBuilder: Bundle.() -> Unit): Pair<Fragment, String> {
        val fragment = T::class.java.newInstance()
        fragment.arguments = Bundle().apply(argsBuilder)
        return Pair(fragment, title)
    }

    override fun provideLayoutResId(): Int = LayoutIds.activity_user_timelines

    /**
     * Relies on initView having already set targetUCode and isMineProfile, since the request and
     * every later layout choice read them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        requestUserProfileSummary()
    }

    override fun initListener() {
        // The threshold test and the image offset both use the second listener argument, named
        // scrollX. Above 10dp the title bar turns white, with dark icons and a visible title. At
        // or below 10dp it is transparent with white icons, and the title shows only on one's own
        // profile.
        scrollerLayout.setOnVerticalScrollChangeListener { scrollView, scrollX, scrollY, oldScrollY ->
            if (scrollX > DensityUtils.dp2px(10)) {
                statusView.alpha = 1f
                titleBarView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.white))
                backBtn.setImageResource(DrawableIds.ic_back_dark)
                notificationBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.text_dark))
                settingBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.text_dark))
                titleText.visibility = View.VISIBLE
                titleText.setTextColor(ContextCompat.getColor(this, ColorIds.text_dark))
            } else {
                titleBarView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.transparent))
                if (isMineProfile) {
                    titleText.visibility = View.VISIBLE
                    titleText.setTextColor(ContextCompat.getColor(this, ColorIds.white))
                } else {
                    titleText.visibility = View.GONE
                }
                statusView.alpha = 0f

                backBtn.setImageResource(DrawableIds.ic_back_white)
                notificationBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.white))
                settingBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.white))
            }

            // Moves the header image up by the reported amount. For example, a value of 120 puts
            // its top at y = -120.
            topImage.y = -scrollX.toFloat()

            // When the previous vertical offset was 0, the visible page is told to refresh
            // exposure. The promotion tab reports goods exposure, and the posts tab gets
            // onScrollChanged.
            if (oldScrollY == 0) {
                (currentFragment as? TimelinesUserProfilePromoteFragment)?.let {
                    it.goodsListExpose()
                }

                (currentFragment as? TimelinesUserProfileFragment)?.let {
                    it.onScrollChanged()
                }
            }
        }

        // Opens the full message list (onlyUnread "0") and hides the unread banner. The banner's
        // own click opens unread messages only.
        notificationBtn.setOnClickListener {
            mInformationLayout.visibility = View.GONE

            UrlRouterManager.getInstance().startRoute(this, UrlRouterParams().apply {
                pageUrl = "wxkrouter://main/v_share_circle_message"
                paramMap["onlyUnread"] = "0"
            })
            EventTracker.logActivity("active_weixiangke_wxq_mywxq_message")
        }

        // The progress dialog shown here is dismissed by requestUserProfileSummary once any
        // response arrives.
        loadingView.setOnRetryClickListener {
            ProgressDialogHelper.showDialog(this)
            requestUserProfileSummary()
        }

        backBtn.setOnClickListener {
            finish()
        }

        followerCountView.setOnClickListener {
            // Accounts of type 0 never open the follower list. For null or other types, the click
            // is logged with the displayed count and FollowerListActivity opens for this user.
            if (userType == null || userType != 0) {
                EventTracker.logActivityWithParam(
                    "active_weixiangke_wxq_profile_page_fans_click",
                    JsonObject().apply {
                        addProperty("fans_count", followerCountText.text.toString())
                    }
                )

                Intent(this, FollowerListActivity::class.java).apply {
                    putExtra("targetUcode", targetUCode)
                    putExtra("targetUserId", profileOwnerUserId)
                    putExtra("targetNickName", nicknameText.text.toString())
                    startActivity(this)
                }
            }
        }

        // Privacy settings are fetched first; the settings dialog appears only after they arrive.
        settingBtn.setOnClickListener {
            requestUserPromotePrivacy()
            EventTracker.logActivity("active_weixiangke_wxq_mywxq_hidden_settings")
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // On the second page, group_type is 1 on someone else's profile (the promotion tab) or
            // 2 on one's own (the likes tab). Any other position logs 0, with group_id taken from
            // the posts fragment. group_id stays null unless the current fragment is a
            // TimelinesUserProfileFragment.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (firstLoaded) {
                    var id: String? = null
                    val tabType = when (viewPager.currentItem) {
                        1 -> if (isMineProfile != true) 1 else 2
                        else -> {
                            (currentFragment as? TimelinesUserProfileFragment)?.let {
                                id = it.groupId
                            }

                            0
                        }
                    }

                    EventTracker.logActivityWithParam("active_weixiangke_wxq_profile_page_tab_click",
                        JsonObject().apply {
                            addProperty("group_type", tabType)
                            addProperty("group_id", id)
                        })
                }

                // Set after the check, so the very first selection is skipped and every later one
                // is logged.
                firstLoaded = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // The status bar is made transparent. statusView is then sized to the status bar height so
        // the title bar sits just below it.
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, 0, true)
        statusView.layoutParams.height = ScreenUtils.getStatusBarHeight(this)

        notificationBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.white))
        settingBtn.drawable.setTint(ContextCompat.getColor(this, ColorIds.white))

        loadingView.setNeedRecommendData(false)

        // If a custom typeface is available, it is applied to every numeric stat field; otherwise
        // the default font stays.
        FontManager.getInstance().typeface?.let {
            viewerCountText.typeface = it
            followerCountText.typeface = it
            likedCountText.typeface = it
            promoteIncomeText.typeface = it
            promoteOrderAmountText.typeface = it
            promoteOrderCountText.typeface = it
        }

        // A missing extra leaves targetUCode null, and the profile request then sends an empty
        // string. isMineProfile compares it with the session ucode, and every own-versus-other
        // branch in this class reads that flag.
        targetUCode = intent?.getStringExtra("targetUcode")
        isMineProfile = targetUCode == SessionUtils.getUcode()

        // Records a page view whose page_type tells one's own profile apart from others'.
        CpPage("page_weixiangke_wxq_profile_page").apply {
            CpPage.property(this, JsonObject().apply {
                addProperty("page_type", if (isMineProfile) "my_profile_page" else "profile_page")
            })

            CpPage.enter(this)
        }
    }

    /**
     * Toggles follow state: sends "0" to unfollow when already followed, otherwise "1". A null
     * userInfo does nothing. The progress dialog is dismissed after success, an error result and a
     * network failure alike.
     */
    private fun followUser(userInfo: BaseInfo?) {
        userInfo?.let {
            lifecycleScope.launch {
                ProgressDialogHelper.showDialog(this@UserTimelinesActivity)
                val followResult = TimelinesRepository.requestUserFollow2(it, if (it.isFollowed == true) "0" else "1")
                when (followResult) {
                    is BizResult.SuccessResult -> {
                        // On success, the returned isFollowed is copied into the same BaseInfo,
                        // the header is redrawn from it, and an event with the user id and new
                        // state is posted. A null payload leaves everything unchanged.
                        followResult.data?.data?.let { action ->
                            it.isFollowed = action.isFollowed
                            setupUserInfo(userInfo)
                            val eventData = ViewState2().apply {
                                text = it.userId
                                isVisible = action.isFollowed ?: false
                            }
                            EventBusUtils.post(eventData)
                        }
                    }
                    is BizResult.ErrorResult -> {
                        ToastUtils.showLongToast(followResult.errorMsg)
                    }
                    else -> {
                        ToastUtils.showNetworkError()
                    }
                }

                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    /**
     * Null until setupViewPager installs a NewHomeFragViewPagerAdapter. The scroll and tab
     * listeners use safe casts, so they do nothing until then.
     */
    private val currentFragment: Fragment?
        get() = (viewPager.adapter as? NewHomeFragViewPagerAdapter)?.fragmentAt(viewPager.currentItem)

    /**
     * Loads the profile for targetUCode and fills the whole page; it is called from initData and
     * from the retry button. userType and visitSource come from the intent, with userType
     * defaulting to 1. This local userType shadows the field, which is set later from the
     * response.
     */
    @SuppressLint("SetTextI18n")
    private fun requestUserProfileSummary() {
        loadingView.showLoading()

        val userType = intent?.getIntExtra("userType", 1) ?: 1
        val visitSource = intent?.getStringExtra("visitSource")
        lifecycleScope.launch {
            val profileInfo = TimelinesRepository.requestUserProfileInfo(targetUCode ?: "", userType, visitSource)

            // Runs before the outcome is checked, so the retry dialog closes on both success and
            // failure.
            ProgressDialogHelper.dismissDialog()

            when (profileInfo) {
                is BizResult.SuccessResult -> {
                    profileInfo.data?.data?.let { profileInfo: UserProfileInfo ->
                        profileInfo.metrics?.let { metrics ->
                            viewerCountText.text = metrics.visitorCount?.toString()
                            likedCountText.text = metrics.likeCount?.toString()

                            // The follower block shows only when showFollower is exactly true;
                            // null or false hides it.
                            if (metrics.showFollower == true) {
                                followerCountView.visibility = View.VISIBLE
                                followerCountText.text = metrics.followerCount?.toString()
                            } else {
                                followerCountView.visibility = View.GONE
                            }
                        }

                        // Type 0 hides the liked count; null or any other type shows it.
                        if (profileInfo.base?.userType != null && profileInfo.base?.userType == 0) {
                            likedCountView.visibility = View.GONE
                        } else {
                            likedCountView.visibility = View.VISIBLE
                        }

                        setupUserInfo(profileInfo.base)

                        // Rebuilds the pager with a new adapter on every successful load,
                        // including retries.
                        setupViewPager(profileInfo.metrics?.postCount, profileInfo.base?.isBigV ?: false)

                        setupPromoteInfo(profileInfo.promotion)

                        val messageNum = profileInfo.metrics?.unreadMsgCount ?: 0
                        val unreadMsgAvatarUrl = profileInfo.metrics?.unreadMsgAvatarUrl

                        // The banner shows only on one's own profile with a positive unread count.
                        // A null count counts as 0.
                        if (messageNum > 0 && isMineProfile) {
                            mInformationLayout.visibility = View.VISIBLE

                            // Caps the badge text: 5 gives "5", 99 gives "99", and 150 gives
                            // "99+".
                            val messageBadge = if (messageNum > 99) {
                                "99+"
                            } else messageNum.toString()

                            // Opens unread messages only, then hides the banner.
                            mInformationLayout.setOnClickListener {
                                UrlRouterManager.getInstance().startRoute(
                                    this@UserTimelinesActivity,
                                    UrlRouterParams().apply {
                                        pageUrl = "wxkrouter://main/v_share_circle_message"
                                        paramMap["onlyUnread"] = "1"
                                    })
                                mInformationLayout.visibility = View.GONE
                            }
                            mInformationText.text = "你有${messageBadge}条新消息"
                            // A null or empty URL falls back to the default message avatar
                            // drawable. Otherwise the image is resized to 28×28 and drawn as a
                            // circle with no fade or placeholder.
                            if (!unreadMsgAvatarUrl.isNullOrEmpty()) {
                                FrescoHelper
                                    .urlRequest(unreadMsgAvatarUrl)
                                    .options()
                                    .resize(28, 28)
                                    .build()
                                    .asCircle()
                                    .noFade()
                                    .noPlaceholder()
                                    .into(mInformationAvatar)
                            } else {
                                FrescoHelper
                                    .resourceRequest(this@UserTimelinesActivity, DrawableIds.ic_default_message_avatar)
                                    .into(mInformationAvatar)
                            }
                        } else {
                            mInformationLayout.visibility = View.GONE
                        }

                        // Reveals the content with the white back icon, matching the transparent
                        // title bar at the top of the scroll.
                        scrollerLayout.visibility = View.VISIBLE
                        backBtn.setImageResource(DrawableIds.ic_back_white)
                        loadingView.showContent()
                    }
                }
                else -> {
                    // Any non-success result makes the title bar opaque white and shows the error
                    // view with its retry button.
                    statusView.alpha = 1f
                    titleBarView.setBackgroundColor(ContextCompat.getColor(this@UserTimelinesActivity, ColorIds.white))
                    loadingView.showError()
                }
            }
        }
    }

    /**
     * Loads the promote privacy settings and passes them as a Serializable argument to
     * TimelinesUserSettingDialog. An error result shows its message as a toast, and any other
     * failure shows the network-error toast. The progress dialog closes in every case.
     */
    private fun requestUserPromotePrivacy() {
        lifecycleScope.launch {
            ProgressDialogHelper.showDialog(this@UserTimelinesActivity)
            val result = TimelinesRepository.requestUserProfilePromotePrivacy()
            when (result) {
                is BizResult.SuccessResult -> {
                    result.data?.data?.let {
                        TimelinesUserSettingDialog().apply {
                            arguments = Bundle().apply {
                                putSerializable("user_promote_privacy", it)
                            }
                        }.show(supportFragmentManager, TimelinesUserSettingDialog::class.java.name)
                    }
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(result.errorMsg)
                }
                else -> {
                    ToastUtils.showNetworkError()
                }
            }

            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * The promotion summary appears only on other users' profiles. A null PromotionInfo leaves the
     * block's visibility as it was and logs nothing. Every call with data logs the exposure event
     * again.
     */
    private fun setupPromoteInfo(promoteInfo: PromotionInfo?) {
        if (isMineProfile) {
            return
        }

        promoteInfo?.let {
            promoteInfoView.visibility = View.VISIBLE
            promoteIncomeText.text = it.incomeRange
            promoteOrderCountText.text = it.orderCountRange
            promoteOrderAmountText.text = it.orderAmountRange
            EventTracker.logActivity("active_weixiangke_wxq_profile_page_performance_of_promotion_expose")
        }
    }

    /**
     * Fills the header from BaseInfo and stores profileOwnerUserId and userType, clearing them
     * when the info is null. followUser also calls this after a follow change, so each call
     * overwrites texts, visibilities and the follow button listener.
     */
    @SuppressLint("SetTextI18n")
    private fun setupUserInfo(userInfo: BaseInfo?) {
        profileOwnerUserId = userInfo?.userId
        userType = userInfo?.userType
        userInfo?.let {
            FrescoHelper.urlRequest(it.avatarUrl).options().build().into(avatarView)

            FrescoHelper.urlRequest(it.backgroundImageUrl).options().build().into(topImage)

            // The text is set before the check. When curGradeDesc is null or empty, the view is
            // hidden just below.
            levelText.text = it.curGradeDesc.toString()
            if (!it.curGradeDesc.isNullOrEmpty()) {
                // For example, grade 3 maps to index 2 (bg_level_3), and grade 9 is clamped to 7
                // (bg_level_7). Grade 0 or a negative grade uses bg_level_default. A null grade
                // keeps the current background but still shows the view.
                val level = it.curGrade?.toInt()
                var levelBg = 0
                if (level != null) {
                    if (level > 0) {
                        levelBg = mLevelColors[minOf(level, mLevelColors.size) - 1]
                    } else {
                        levelBg = DrawableIds.bg_level_default
                    }

                    levelText.setBackgroundResource(levelBg)
                }
                levelText.visibility = View.VISIBLE
            } else {
                levelText.visibility = View.GONE
            }

            nicknameText.text = it.nickName

            // The big-V badge takes precedence over the official-account badge when both apply. If
            // neither applies, the badge is hidden.
            when {
                it.isBigV == true -> {
                    verifyText.visibility = View.VISIBLE
                    verifyText.text = "大咖推手"
                    verifyText.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableIds.ic_big_v, 0, 0, 0)
                }
                it.userType == 0 -> {
                    verifyText.visibility = View.VISIBLE
                    verifyText.text = "官方账号"
                    verifyText.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableIds.ic_official, 0, 0, 0)
                }
                else -> {
                    verifyText.visibility = View.GONE
                }
            }

            // Only the first identity tag is shown. With no tags, starText keeps its previous text
            // and visibility.
            it.identityTags?.getOrNull(0)?.let { tag ->
                starText.text = tag.tagName
                starText.visibility = View.VISIBLE
            }

            // The notification and settings buttons are only ever made visible here, never hidden.
            // On others' profiles the title text is set but hidden, and the scroll listener
            // reveals it once the page scrolls past 10dp.
            if (isMineProfile) {
                notificationBtn.visibility = View.VISIBLE
                settingBtn.visibility = View.VISIBLE
                titleText.text = "我的动态"
                titleText.visibility = View.VISIBLE
            } else {
                titleText.text = "TA的动态"
                titleText.visibility = View.GONE
            }

            // The follow button appears only on others' profiles when showFollowButton is true.
            // Its label and background reflect isFollowed.
            if (it.showFollowButton == true && isMineProfile != true) {
                followBtn.visibility = View.VISIBLE
                if (it.isFollowed == true) {
                    followBtn.text = "已关注"
                    followBtn.setBackgroundResource(DrawableIds.bg_followed_button)
                } else {
                    followBtn.text = "关注"
                    followBtn.setBackgroundResource(DrawableIds.bg_follow_button)
                }

                // The click first goes through requestLoginForCallback. A followed user gets a
                // confirm dialog before unfollowing; otherwise followUser runs at once.
                followBtn.setOnClickListener { _ ->
                    requestLoginForCallback(true) { _ ->
                        if (it.isFollowed == true) {
                            showCancelFollowConfirmDialog(followBtn.context, it)
                        } else {
                            followUser(it)
                        }
                        // it.isFollowed is read after the follow step starts, but followUser
                        // changes it only after its request returns. So "1" marks a follow click
                        // and "0" an unfollow click.
                        EventTracker.logActivityWithParam("active_weixiangke_wxq_profile_page_follow_click",
                            JsonObject().apply {
                                addProperty("activity", if (it.isFollowed == true) "0" else "1")
                            })
                    }
                }
            } else {
                followBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Builds one or two pages, and the posts list is always first. The second page is likes on
     * one's own profile. On another user's profile it is promotion when the intent userType is 1
     * or absent; otherwise there is no second page.
     */
    private fun setupViewPager(publishedCount: Int?, isBigV: Boolean) {
        val pages = mutableListOf<Pair<Fragment, String>>()

        // A publishedCount of 12 gives "我的发布·12"; null leaves just "我的发布·".
        val tabText = if (isMineProfile) {
            "我的发布·${publishedCount?.toString() ?: ""}"
        } else {
            "TA的发布"
        }
        // sceneType is "3" on one's own profile and "999" on others', each with a matching
        // page_type. contentId is passed through from the intent and may be null.
        pages += createFragmentPair<TimelinesUserProfileFragment>(tabText) {
            when {
                isMineProfile -> {
                    putString("sceneType", "3")
                    putString("page_type", "my_profile_page")
                }
                else -> {
                    putString("sceneType", "999")
                    putString("page_type", "profile_page")
                }
            }

            putString("contentId", intent?.getStringExtra("contentId"))

            putString("targetUcode", targetUCode)
            putInt("userType", intent?.getIntExtra("userType", 1) ?: 1)
            putBoolean("isBigV", isBigV)
        }

        if (isMineProfile == true) {
            pages += createFragmentPair<TimelinesUserProfileFragment>("点赞") {
                putBoolean("isLiked", true)
                putString("page_type", "my_profile_page")
                putInt("userType", intent?.getIntExtra("userType", 1) ?: 1)
            }
        } else if (intent?.getIntExtra("userType", 1) == 1) {
            pages += createFragmentPair<TimelinesUserProfilePromoteFragment>("TA的推广情况") {
                putString("targetUcode", targetUCode)
            }
        }

        viewPager.adapter = NewHomeFragViewPagerAdapter(supportFragmentManager).apply {
            setPages(pages)
        }

        // Links the tabs to the new adapter, so tab selections reach the listener registered in
        // initListener.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * 弹窗确认取消关注
     */
    private fun showCancelFollowConfirmDialog(context: Context, b: BaseInfo) {
        // Only the right-button callback acts. It calls followUser with b, whose isFollowed is
        // true here, so the request sends "0".
        GeneralCommonDialog(
            context,
            "确认不再关注该推手？",
            "我再想想",
            "取消关注",
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(v: View?) {
                }

                override fun onRightClick(v: View?) {
                    followUser(b)
                }

                override fun onLeftClick(v: View?) {
                }
            }
        ).show()
    }
}
