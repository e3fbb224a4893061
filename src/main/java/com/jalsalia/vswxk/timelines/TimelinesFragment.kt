package com.jalsalia.vswxk.timelines

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.manager.TimelinesUnreadManager
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter

/**
 * The timelines tab of MainActivity: a "关注" page (TimelinesFollowFragment) and a "动态" page
 * (TimelinesUpdateFragment) under a bar with search, messages and publish. The arguments MainActivity
 * passes ("selected_tab", "groupType", "groupId", "contentId", "ucode", "topTaskNo",
 * "activityStatus") pick the page and go on to it.
 */
class TimelinesFragment : BaseCommonFragment() {

    companion object {
        const val TAB_FOLLOW = "follow"
        const val TAB_TIMELINES = "timelines"
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var searchView: ImageView
    private lateinit var messageView: View
    private lateinit var messageCountView: TextView
    private lateinit var publishView: TextView

    private var followFragment: TimelinesFollowFragment? = null
    private var updateFragment: TimelinesUpdateFragment? = null
    private var publishDialog: TimelinesPublishDialog? = null

    // Start of the current stay on this tab, 0 while the tab is not shown.
    private var stayStartTime = 0L

    override fun provideLayoutResId(): Int = 0

    override fun provideContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        tabLayout = TabLayout(context)
        bar.addView(tabLayout, LinearLayout.LayoutParams(0, (44 * density).toInt(), 1f))

        val iconSize = (24 * density).toInt()
        val iconMargin = (12 * density).toInt()
        searchView = ImageView(context).apply { setImageResource(R.drawable.icon_search) }
        bar.addView(searchView, LinearLayout.LayoutParams(iconSize, iconSize).apply { marginEnd = iconMargin })

        val messageLayout = FrameLayout(context)
        messageLayout.addView(ImageView(context).apply { setImageResource(R.drawable.icon_message) },
            FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
        messageCountView = TextView(context).apply {
            textSize = 10f
            visibility = View.GONE
        }
        messageLayout.addView(messageCountView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        messageView = messageLayout
        bar.addView(messageLayout, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = iconMargin })

        publishView = TextView(context).apply { text = "发布" }
        bar.addView(publishView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = iconMargin })

        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        viewPager = ViewPager(context).apply { id = View.generateViewId() }
        root.addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun initView(rootView: View?) {
        val follow = TimelinesFollowFragment().apply {
            arguments = Bundle().apply { putString("ucode", this@TimelinesFragment.arguments?.getString("ucode")) }
        }
        val update = TimelinesUpdateFragment().apply {
            arguments = Bundle(this@TimelinesFragment.arguments ?: Bundle())
        }
        followFragment = follow
        updateFragment = update
        val pagerAdapter = NewHomeFragViewPagerAdapter(childFragmentManager)
        pagerAdapter.setPages(listOf(follow to "关注", update to "动态"))
        viewPager.adapter = pagerAdapter
        viewPager.offscreenPageLimit = 2
        viewPager.setCurrentItem(pageIndexOf(arguments?.getString("selected_tab")), false)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initListener() {
        searchView.setOnClickListener {
            UrlRouterManager.getInstance().startRoute(it.context, "wxkrouter://main/v_search_timelines")
        }
        messageView.setOnClickListener {
            UrlRouterManager.getInstance().startRoute(it.context, "wxkrouter://main/v_share_circle_message")
        }
        publishView.setOnClickListener {
            val dialog = TimelinesPublishDialog()
            publishDialog = dialog
            dialog.show(childFragmentManager, "TimelinesPublishDialog")
        }
        TimelinesUnreadManager.getUnreadLiveData().observe(viewLifecycleOwner) { unread ->
            val count = unread?.unreadMsgCount ?: 0
            if (count > 0) {
                messageCountView.text = if (count > 99) "99+" else count.toString()
                messageCountView.visibility = View.VISIBLE
            } else {
                messageCountView.visibility = View.GONE
            }
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        TimeLinesConfig.requestTimelinesDataConfig()
        TimelinesUnreadManager.fetchUnreadCount()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            stayStartTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            stayStartTime = SystemClock.elapsedRealtime()
            TimelinesUnreadManager.fetchUnreadCount()
        }
    }

    /**
     * Takes the values of a later jump to this tab: selects the page named by "selected_tab" and
     * hands the rest to it.
     */
    fun updateArguments(bundle: Bundle?) {
        bundle?.let { target ->
            val current = arguments ?: Bundle().also { arguments = it }
            target.keySet().forEach { key -> current.putString(key, target.getString(key)) }
        }
        if (!isAdded || mRootView == null) return
        val index = pageIndexOf(bundle?.getString("selected_tab"))
        viewPager.setCurrentItem(index, false)
        if (index == 0) {
            followFragment?.updateArguments(bundle)
        } else {
            updateFragment?.updateArguments(bundle)
        }
    }

    fun refresh() {
        if (!isAdded || mRootView == null) return
        TimeLinesConfig.requestTimelinesDataConfig()
        TimelinesUnreadManager.fetchUnreadCount()
        if (viewPager.currentItem == 0) {
            followFragment?.refresh()
        } else {
            updateFragment?.refresh()
        }
    }

    /**
     * Gets each touch-down on the screen while this tab is shown: a touch outside closes the open
     * publish menu.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        if (ev.action != MotionEvent.ACTION_DOWN) return
        val dialog = publishDialog ?: return
        val content = dialog.view
        if (content != null && content.isShown) {
            val location = IntArray(2)
            content.getLocationOnScreen(location)
            val inside = ev.rawX >= location[0] && ev.rawX <= location[0] + content.width &&
                ev.rawY >= location[1] && ev.rawY <= location[1] + content.height
            if (inside) return
        }
        if (dialog.isAdded) {
            dialog.dismiss()
        }
        publishDialog = null
    }

    /**
     * Reports how long the user has stayed on this tab since it was last shown or reported.
     */
    fun reportWxqTabStay() {
        if (stayStartTime <= 0L) return
        val now = SystemClock.elapsedRealtime()
        val stayTime = now - stayStartTime
        stayStartTime = if (isResumed && !isHidden) now else 0L
        val param = JsonObject().apply {
            addProperty("stay_time", stayTime)
            addProperty("tab_name", tabLayout.getTabAt(viewPager.currentItem)?.text?.toString() ?: "")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_tab_stay", param)
    }

    private fun pageIndexOf(selectedTab: String?): Int {
        return if (TextUtils.equals(TAB_FOLLOW, selectedTab)) 0 else 1
    }
}
