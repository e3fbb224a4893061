/*
 * Shows the user's own timeline page. initView sets a transparent status bar and title bar, shows
 * the big-V labels when TimeLinesConfig says so, and embeds a TimelinesUpdateListFragment with
 * sceneType "3" and the contentId extra. initData loads a profile summary in lifecycleScope, then
 * fills in the published, follower and like counts and an unread-message banner that routes to the
 * message page when tapped. The banner and the title bar's message icon open the same route and
 * differ only in the onlyUnread flag.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import app.image.FrescoHelper
import kotlinx.coroutines.launch
import app.netresult.BizResult
import res.Drawables
import res.Layouts
import res.ViewIds

/**
 * 我的动态
 */
class MyTimelinesActivity : BaseCommonActivity() {

    /**
     * These views are looked up lazily on first access, so nothing may read them before the layout
     * is set.
     */
    private val titleBarView: TitleBarView by lazy { findViewById(ViewIds.titleBarView) }
    private val publishedCountText: TextView by lazy { findViewById(ViewIds.publishedCountText) }
    private val followerCountText: TextView by lazy { findViewById(ViewIds.followerCountText) }
    private val likedCountText: TextView by lazy { findViewById(ViewIds.likedCountText) }

    private val mInformationLayout: View by lazy { findViewById(ViewIds.informationLayout) }
    private val mInformationText: TextView by lazy { findViewById(ViewIds.informationText) }
    private val mInformationAvatar: VipImageView by lazy { findViewById(ViewIds.informationAvatar) }

    override fun provideLayoutResId(): Int {
        return Layouts.activityMyTimelines
    }

    @SuppressLint("SetTextI18n")
    private fun requestUserProfileSummary() {
        // The request is tied to lifecycleScope, so it is cancelled if the activity is destroyed
        // first; a failed result leaves the counts and banner untouched.
        lifecycleScope.launch {
            val userProfileSummary = TimelinesRepository.requestUserProfileSummary()
            if (userProfileSummary is BizResult.SuccessResult) {
                userProfileSummary.data?.data?.let {
                    publishedCountText.text = it.publishedCount.toString()
                    followerCountText.text = it.followerCount.toString()
                    likedCountText.text = it.totalLikeCount.toString()

                    // A missing unread count is treated as zero, which hides the banner.
                    val unread = it.unreadMsgCount ?: 0
                    if (unread > 0) {
                        mInformationLayout.visibility = View.VISIBLE
                        // After routing with onlyUnread "1", the banner hides itself and stays
                        // hidden until a later summary load makes it visible again.
                        mInformationLayout.setOnClickListener { v ->
                            val intent = UrlRouterParams()
                            intent.pageUrl = "wxkrouter://main/v_share_circle_message"
                            intent.paramMap["onlyUnread"] = "1"
                            UrlRouterManager.getInstance().startRoute(this@MyTimelinesActivity, intent)
                            mInformationLayout.setVisibility(View.GONE)
                        }
                        // Counts above 99 are capped in the text: 120 shows "99+", while 99 shows
                        // "99".
                        val unreadText = if (unread > 99) "99+" else unread.toString()
                        mInformationText.text = "你有" + unreadText + "条新消息"
                        // With an avatar URL, Fresco loads it at 28 by 28 as a centre-cropped
                        // circle without a fade; otherwise the bundled default avatar drawable is
                        // shown.
                        if (!it.avatarUrl.isNullOrEmpty()) {
                            FrescoHelper.urlRequest(it.avatarUrl)
                                .options()
                                .resize(28, 28)
                                .asCircle()
                                .centerCrop()
                                .noFade()
                                .build()
                                .into(mInformationAvatar)
                        } else {
                            FrescoHelper.resourceRequest(
                                this@MyTimelinesActivity,
                                Drawables.defaultAvatar
                            )
                                .into(mInformationAvatar)
                        }
                    } else {
                        mInformationLayout.setVisibility(View.GONE)
                    }

                }
            }

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        requestUserProfileSummary()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, true)
        val statusBar = findViewById<View>(ViewIds.statusBarSpace)
        statusBar.layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        titleBarView.setTitle("我的动态")
        titleBarView.updateBackground(Color.TRANSPARENT)
        titleBarView.setRightIvVisiable(true)
        titleBarView.setRightIvImage(Drawables.messageEntryIcon)
        // The message icon always hides the banner and opens all messages with onlyUnread "0",
        // unlike the banner's unread-only route.
        titleBarView.setRightIvClickListener { view ->
            mInformationLayout.setVisibility(View.GONE)
            val intent = UrlRouterParams()
            intent.pageUrl = "wxkrouter://main/v_share_circle_message"
            intent.paramMap["onlyUnread"] = "0"
            UrlRouterManager.getInstance().startRoute(this@MyTimelinesActivity, intent)
        }
        // The big-V label and divider appear only when the config's userInfo has isBigV set to
        // true; a null config, null userInfo or false leaves them as the layout defines them.
        val dataConfig = TimeLinesConfig.getDataConfig()
        if (dataConfig != null) {
            val userInfo = dataConfig.userInfo
            if (userInfo != null && userInfo.isBigV == true) {
                findViewById<View>(ViewIds.bigVOnlyLabel)
                    .visibility = View.VISIBLE
                findViewById<View>(ViewIds.bigVOnlyDivider)
                    .visibility = View.VISIBLE
            }
        }
        val fragment: Fragment = TimelinesUpdateListFragment()
        val bundle = Bundle()
        val intent = intent
        // sceneType and contentId are set only when an intent exists; otherwise the fragment is
        // created with no arguments.
        if (intent != null) {
            bundle.putString("sceneType", "3")
            bundle.putString("contentId", intent.getStringExtra("contentId"))
            fragment.arguments = bundle
        }
        // Because this is a replace, a fragment restored into the container after recreation is
        // swapped for this fresh one.
        supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss()
        // The entry is logged once per initView, unlike the label timeline activity, which logs on
        // every onStart.
        val entryPage = CpPage("page_weixiangke_wxq_mywxq")
        CpPage.enter(entryPage)

        initInformationLayout()
    }

    override fun initListener() {}

    @SuppressLint("SetTextI18n")
    private fun initInformationLayout() {
    }
}
