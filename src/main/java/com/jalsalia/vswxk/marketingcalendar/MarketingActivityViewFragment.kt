/*
 * Shows status tabs above a ViewPager whose pages come from MarketingActivityViewPagerAdapter, and
 * keeps tab selection, pager position and tab styling in sync both ways. initView builds the
 * adapter, then setupStatusTabs creates one custom tab view per page and hooks the page listeners,
 * then tab-click handling is added. Swipes move the tab through TabLayoutOnPageChangeListener. Tab
 * clicks move the pager without animation. hasInitialStatusTab and lastTrackedStatusPosition gate
 * analytics, so only a move to a different page after setup is reported.
 */
package com.jalsalia.vswxk.marketingcalendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.res2.ColorRes
import res.IdRes
import res.LayoutRes
import app.res2.StringRes
import com.google.android.material.tabs.TabLayout
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.marketingcalendar.ui.MarketingActivityViewPagerAdapter

/**
 * 营销日历活动浏览页：顶部状态 Tab + ViewPager。
 */
class MarketingActivityViewFragment : BaseCommonFragment() {
    private lateinit var tabStatus: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: MarketingActivityViewPagerAdapter
    /**
     * Becomes true once tabs and page listeners exist, and tracking is skipped before that.
     */
    private var hasInitialStatusTab = false
    /**
     * Last position sent to analytics. It is reset to the current page during setup, so the
     * starting page is never reported.
     */
    private var lastTrackedStatusPosition = -1

    companion object {
        const val TAG = "MarketingActivityViewFragment"
        fun create(): MarketingActivityViewFragment {
            return MarketingActivityViewFragment()
        }
    }

    override fun provideLayoutResId(): Int {
        return LayoutRes.fragment_marketing_activity_view
    }

    override fun initView(rootView: View?) {
        if (rootView == null) return
        tabStatus = rootView.findViewById(IdRes.tab_status)
        viewPager = rootView.findViewById(IdRes.view_pager)
        pagerAdapter = MarketingActivityViewPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        // Keeps every page alive. With a single page this is 0, which ViewPager raises to its
        // minimum of 1.
        viewPager.offscreenPageLimit = pagerAdapter.count - 1
        setupStatusTabs(pagerAdapter.count)

        // TabLayout 点击 -> 同步 ViewPager
        tabStatus.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Skips a redundant jump when the pager already shows this page, for example when
                // the selection came from a swipe.
                if (viewPager.currentItem != tab.position) {
                    viewPager.setCurrentItem(tab.position, false)
                }
                updateTabStyle(tab, true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // TabLayout selected the first added tab before this listener existed, so the selected
        // style is applied by hand here.
        val initialTab = tabStatus.getTabAt(viewPager.currentItem)
        initialTab?.let { updateTabStyle(it, true) }
    }

    override fun initListener() {}
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {}

    private fun createTabView(position: Int): View {
        val tabView = LayoutInflater.from(requireContext()).inflate(LayoutRes.item_status_tab, tabStatus, false)
        // Every position from 2 upward gets the third text.
        val textId = when (position) {
            0 -> StringRes.status_tab_first
            1 -> StringRes.status_tab_second
            else -> StringRes.status_tab_third
        }
        tabView.findViewById<TextView>(IdRes.tab_text).setText(textId)
        return tabView
    }

    private fun setupStatusTabs(tabCount: Int) {
        // Clearing tabs and page listeners first keeps a repeated setup from duplicating them. It
        // also removes page listeners added elsewhere.
        tabStatus.removeAllTabs()
        for (i in 0 until tabCount) {
            tabStatus.addTab(tabStatus.newTab().setCustomView(createTabView(i)))
        }

        viewPager.clearOnPageChangeListeners()
        // Moves the tab selection and indicator as the user swipes, which in turn fires
        // onTabSelected.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabStatus))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Restyles every tab, since a page change from code may not pass through the tab
            // listener for each tab.
            override fun onPageSelected(position: Int) {
                tabStatus.getTabAt(position)?.let { updateTabStyle(it, true) }
                for (i in 0 until tabStatus.tabCount) {
                    if (i != position) {
                        tabStatus.getTabAt(i)?.let { updateTabStyle(it, false) }
                    }
                }
                trackStatusFilterIfNeeded(position)
            }
        })
        hasInitialStatusTab = true
        lastTrackedStatusPosition = viewPager.currentItem
    }

    private fun trackStatusFilterIfNeeded(position: Int) {
        // For example, starting on page 0, swiping to 1 reports once, and reselecting 1 reports
        // nothing.
        if (!hasInitialStatusTab || position == lastTrackedStatusPosition) return
        lastTrackedStatusPosition = position
        val pageType = pagerAdapter.getPageType(position)
        MarketingCalendarAnalytics.trackStatusFilter(MarketingCalendarAnalytics.statusFilterValue(pageType))
    }

    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view are left unstyled.
        val customView = tab.customView ?: return
        val textView = customView.findViewById<TextView>(IdRes.tab_text)
        val indicator = customView.findViewById<View>(IdRes.tab_indicator)
        val context = requireContext()
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(context, ColorRes.tab_text_selected))
            indicator.visibility = View.VISIBLE
        } else {
            textView.setTextColor(ContextCompat.getColor(context, ColorRes.tab_text_normal))
            // INVISIBLE keeps the indicator's space, so tab size does not change on selection.
            indicator.visibility = View.INVISIBLE
        }
    }
}
