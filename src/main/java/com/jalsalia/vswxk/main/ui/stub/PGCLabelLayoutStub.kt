/*
 * Fills a TabLayout found under a root view with one tab per publisher entry and passes tab
 * selections to the onTabSelected callback. initView must run before initData, because scrollTab
 * is lateinit and initData uses it on its first line. Each initData call clears the old tabs and
 * replaces the previous selection listener, so repeated calls do not stack listeners.
 */
package com.jalsalia.vswxk.main.ui.stub

import android.content.Context
import android.view.View
import android.widget.TextView
import app.res2.ResourceIds2
import com.google.android.material.tabs.TabLayout
import com.jalsalia.vswxk.main.model.entity.PgcTabListEntity
import com.jalsalia.vswxk.main.ui.view.PGCLabelTabView

class PGCLabelLayoutStub(val context: Context) {
    private lateinit var scrollTab: TabLayout
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Set to true only after initData has added at least one tab; the early return for a null or
     * empty list leaves it unchanged.
     */
    var hasTab = false
    var onTabSelected: ((PgcTabListEntity.ShareContentPublisherInfo?) -> Unit)? = null

    fun initData(labelList: List<PgcTabListEntity.ShareContentPublisherInfo>?) {
        if (labelList.isNullOrEmpty()){
            scrollTab.visibility = View.GONE
            return
        }
        scrollTab.visibility = View.VISIBLE
        scrollTab.removeAllTabs()
        for (labelInfo in labelList) {
            val tab = scrollTab.newTab()
            val pgcLabelTabView: TextView = PGCLabelTabView(context)
            pgcLabelTabView.setText(labelInfo.publisherName)
            tab.customView = pgcLabelTabView
            // The entry is kept as the tab's tag so the listener can hand it back on selection;
            // the safe cast yields null if the tag holds anything else.
            tab.tag = labelInfo
            scrollTab.addTab(tab)
        }
        // TabLayout selects the first added tab before this listener is attached, so that initial
        // selection is not reported to onTabSelected.
        tabSelectedListener?.let { scrollTab.removeOnTabSelectedListener(it) }
        scrollTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected?.invoke(tab.tag as? PgcTabListEntity.ShareContentPublisherInfo)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        }.also { tabSelectedListener = it })
        hasTab = labelList.isNotEmpty()
    }

    fun initView(rootView: View) {
        scrollTab = rootView.findViewById(ResourceIds2.scroll_tab)
    }


}
