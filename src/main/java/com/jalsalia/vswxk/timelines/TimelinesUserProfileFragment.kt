/*
 * Shows one user's content list under a horizontal bar of group filter chips. Tapping an
 * unselected chip stores its group id, restyles the bar, passes fresh arguments to the child list
 * fragment and logs a tap event. initView runs the bar setup before creating the child list, and
 * the list fragment and targetUcode set there are needed before any refresh can reach the list. A
 * config event received on the main thread clears a team filter that is no longer allowed. Chip
 * visibility is re-read from the arguments and TimeLinesConfig each time the bar is rebuilt.
 */
package com.jalsalia.vswxk.timelines

import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.gson.EventBusUtils
import app.model.ConfigChangedEvent
import app.res2.ResourceIds
import resources.ViewIds
import resources.LayoutIds
import com.google.gson.JsonObject
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人主页内容列表
 */
class TimelinesUserProfileFragment : BaseCommonFragment() {

    /**
     * 当前筛选的分组Id，为空表示全部
     */
    var groupId: String? = null
    /**
     * Read from the arguments in setupFragment and copied into every refresh bundle.
     */
    private var targetUcode: String? = null
    /**
     * Guards against binding the chip click listeners more than once.
     */
    private var filterInitialized = false
    private var filterScrollView: HorizontalScrollView? = null
    /**
     * Child list that receives every refresh; it stays null until setupFragment runs.
     */
    private var mFragment: TimelinesUpdateListFragment? = null

    private fun bindFilterClickListeners(root: View) {
        for (chip in buildFilterChips()) {
            val view = root.findViewById<TextView>(chip.viewId)
            view.setOnClickListener {
                // Tapping the chip that is already selected does nothing: no reload and no event.
                if (groupId != chip.groupId) {
                    groupId = chip.groupId
                    updateFilterBar()
                    refreshTimelines()
                    sendClickEvent()
                }
            }
        }
    }

    /**
     * Builds a new list on each call, so each chip's visible lambda reads the isBigV argument and
     * TimeLinesConfig at that moment.
     */
    private fun buildFilterChips(): List<ProfileFilterChip> {
        val isBigV = arguments?.getBoolean("isBigV") == true
        return listOf(
            ProfileFilterChip(null, ViewIds.filterAll),
            ProfileFilterChip("1001000", ViewIds.filterGroup1001000) { isBigV },
            ProfileFilterChip("1003000", ViewIds.filterGroup1003000),
            ProfileFilterChip("1002000", ViewIds.filterGroup1002000),
            ProfileFilterChip("1005000", ViewIds.filterTeam1005000) { TimeLinesConfig.isAllowTask() },
            ProfileFilterChip("1006000", ViewIds.filterTeam1006000) { TimeLinesConfig.isAllowTask() }
        )
    }

    /**
     * 内容筛选栏
     */
    private fun initExchangeView() {
        val rootView = rootView ?: return
        // In liked mode the whole filter bar is hidden and no listeners are bound.
        if (arguments?.getBoolean("isLiked") == true) {
            rootView.findViewById<View>(ViewIds.exchangeView).visibility = View.GONE
            return
        }

        rootView.findViewById<View>(ViewIds.exchangeView).visibility = View.VISIBLE
        filterScrollView = rootView.findViewById(ViewIds.filterScrollViewId)
        if (!filterInitialized) {
            bindFilterClickListeners(rootView)
            filterInitialized = true
        }
        updateFilterBar()
    }

    /**
     * Matches the two chips shown only when TimeLinesConfig.isAllowTask() is true.
     */
    private fun isTeamGroupId(id: String?): Boolean = id == "1005000" || id == "1006000"

    private fun refreshTimelines() {
        ProgressDialogHelper.showDialog(fragmentActivity)
        val bundle = Bundle()
        bundle.putString("groupId", groupId)
        bundle.putString("targetUcode", targetUcode)
        // The new bundle carries only these keys, so listType is added again here to keep the
        // liked list in liked mode.
        if (arguments?.getBoolean("isLiked") == true) {
            bundle.putString("listType", "LIKED")
        }
        mFragment?.updateArguments(bundle)
    }

    /**
     * Scrolls the bar just far enough to bring the chip fully into view. For example, with a width
     * of 300, padding of 10 on each side, content 800 wide and scrollX 0, a chip spanning 350 to
     * 420 gives a target of 420 − 10 − 280 = 130, within the maximum of 520.
     */
    private fun scrollFilterToVisible(selectedView: TextView) {
        val scrollView = filterScrollView ?: return
        // Posted so that the widths are read after layout. A width of zero or less skips the
        // scroll.
        scrollView.post {
            val content = scrollView.getChildAt(0) ?: return@post
            val paddingStart = scrollView.paddingStart
            val paddingEnd = scrollView.paddingEnd
            val visibleWidth = scrollView.width - paddingStart - paddingEnd
            if (visibleWidth <= 0) return@post

            val maxScrollX = (content.width - scrollView.width + paddingStart + paddingEnd).coerceAtLeast(0)
            val viewportStart = scrollView.scrollX + paddingStart
            val viewportEnd = viewportStart + visibleWidth
            val targetScrollX = when {
                // A chip cut off on the left is aligned to the start of the visible area; a chip
                // cut off on the right is aligned to its end.
                selectedView.left < viewportStart -> selectedView.left - paddingStart
                selectedView.right > viewportEnd -> selectedView.right - paddingStart - visibleWidth
                else -> return@post
            }
            scrollView.smoothScrollTo(targetScrollX.coerceIn(0, maxScrollX), 0)
        }
    }

    /**
     * 发送点击事件
     */
    private fun sendClickEvent() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("group_type", 0)
        jsonObject.addProperty("group_id", groupId)
        EventTracker.logActivityWithParam("active_weixiangke_wxq_profile_page_tab_click", jsonObject)
    }

    /**
     * 加载内容列表
     */
    private fun setupFragment() {
        mFragment = TimelinesUpdateListFragment()
        val isLiked = arguments?.getBoolean("isLiked") == true
        if (isLiked) {
            // Written into this fragment's own arguments, which the child list then shares.
            arguments?.putString("listType", "LIKED")
        }
        mFragment?.arguments = arguments
        targetUcode = arguments?.getString("targetUcode")
        childFragmentManager.beginTransaction().replace(ViewIds.listContainer, mFragment!!).commitAllowingStateLoss()
        // Deferred with post so the empty-state text is applied after this call returns, not
        // straight after the commit.
        rootView?.post {
            if (isLiked) {
                mFragment?.updateLoadingResource("暂无点赞内容", ResourceIds.emptyContentImage)
            } else {
                mFragment?.updateLoadingResource("这个人很神秘，什么都没发～", ResourceIds.emptyContentImage)
            }
        }
    }

    /**
     * 刷新内容筛选栏
     */
    private fun updateFilterBar() {
        val rootView = rootView ?: return
        var selectedView: TextView? = null
        for (chip in buildFilterChips()) {
            val textView = rootView.findViewById<TextView>(chip.viewId)
            val visible = chip.visible()
            textView.visibility = if (visible) View.VISIBLE else View.GONE
            // A hidden chip is never marked selected. If the current groupId belongs to a hidden
            // chip, no chip is selected and the bar does not scroll.
            textView.isSelected = visible && chip.groupId == groupId
            if (textView.isSelected) {
                selectedView = textView
            }
        }
        selectedView?.let(::scrollFilterToVisible)
    }

    override fun initView(rootView: View?) {
        // Registers for ConfigChangedEvent; onDestroy unregisters.
        EventBusUtils.register(this)
        // 内容筛选栏
        initExchangeView()
        // 加载内容列表
        setupFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * Forwards scroll changes to the child list, if it exists.
     */
    fun onScrollChanged() {
        mFragment?.onScrollChanged()
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.fragmentTimelinesUserProfile
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelinesConfig(event: ConfigChangedEvent) {
        // When tasks become disallowed while a team chip is selected, the filter falls back to all
        // and the list reloads. The bar is refreshed in every case so the chip visibility follows
        // the new config.
        if (isTeamGroupId(groupId) && !TimeLinesConfig.isAllowTask()) {
            groupId = null
            refreshTimelines()
        }
        updateFilterBar()
    }

    /**
     * visible defaults to always shown. A null groupId stands for the all chip.
     */
    private data class ProfileFilterChip(
        val groupId: String?,
        val viewId: Int,
        val visible: () -> Boolean = { true }
    )
}
