/*
 * Shows a horizontally paged carousel of activity entries inside a single list item. The inner
 * RecyclerView snaps to one page at a time. Its adapter reports Integer.MAX_VALUE items and maps
 * each position modulo the list size, so scrolling keeps wrapping around. onBindView loads the
 * data, scrolls to a starting point far from either end and sets up the indicator. When a scroll
 * settles, the scroll listener updates currentIndex and the indicator, and exposure logging uses
 * the ad code of the page currently shown.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.CommonParams
import app.res2.ResourceIds2
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityListItem
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.ui.view.Indicator
import org.json.JSONObject

class DordaNorActivityListHolder(context: Context, itemView: View) : AbsDordaNorViewHolder<DordaNorActivityListItem>(context, itemView) {
    /**
     * The recyclerView field is assigned even when the lookup fails, and the indicator is looked
     * up either way.
     */
    override fun initView(view: View) {
        val rv = view.findViewById<RecyclerView>(ResourceIds2.recyclerView)
        recyclerView = rv
        if (rv != null) {

            val layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = Adapter()
            this.adapter = adapter
            rv.adapter = adapter
            rv.layoutManager = layoutManager

            // Makes each scroll settle on exactly one page.
            PagerSnapHelper().attachToRecyclerView(rv)

            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    // Only runs once scrolling is idle, which is after the snap has finished.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                        // Converts the adapter position into a list index. For example, with 3
                        // entries and position 3001, 3001 % 3 = 2, so the indicator moves to index
                        // 2.
                        currentIndex = findFirstCompletelyVisibleItemPosition % this@DordaNorActivityListHolder.adapter?.dataList?.size!!
                        indicator?.setCurrentIndex(currentIndex)
                    }
                }
            })
        }

        indicator = view.findViewById(ResourceIds2.indicator)
    }

    /**
     * This is a nested class rather than an inner class, so it holds no reference to the outer
     * holder.
     */
    class Adapter : RecyclerView.Adapter<DordaNorActivityHolder>() {

        var dataList: List<MixStreamActivityItem.ActivityItem>? = null

        /**
         * Reports zero items when the list is null or empty. Otherwise it reports
         * Integer.MAX_VALUE items so the carousel can keep wrapping.
         */
        override fun getItemCount(): Int {
            return if (dataList.isNullOrEmpty()) {
                0
            } else {
                Integer.MAX_VALUE
            }
        }

        fun setData(list: List<MixStreamActivityItem.ActivityItem>?) {
            this.dataList = list
            notifyDataSetChanged()
        }

        /**
         * Maps the position into the list. For example, with 4 entries, position 4002 gives index
         * 2. The child holder receives that index as its position, so its click and exposure logs
         * carry the list index. Each bind creates a fresh DordaNorActivityItem in which only
         * activityItem is set.
         */
        override fun onBindViewHolder(holder: DordaNorActivityHolder, position: Int) {
            val index = position % dataList!!.size
            val activityItem = dataList?.get(index)
            if (activityItem != null) {
                val dordaNorActivityItem = DordaNorActivityItem()
                dordaNorActivityItem.activityItem = activityItem
                holder.onBindView(dordaNorActivityItem, index, holder.itemView)
            }
        }

        /**
         * Uses the constructor that inflates the view and runs initView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DordaNorActivityHolder {
            return DordaNorActivityHolder(parent.context, parent, LayoutInflater.from(parent.context))
        }
    }

    private var data: DordaNorActivityListItem? = null
    /**
     * Index into activityListItem of the page currently shown.
     */
    private var currentIndex: Int = 0
    private var position: Int = 0
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(CommonParams.layout_activity_list, parent, false)) {
        initView(itemView)
    }

    /**
     * initView reassigns recyclerView, adapter and indicator, so after this call those fields
     * refer to the newly inflated view instead of itemView.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(CommonParams.layout_activity_list, parent, false)
        initView(view)
        return view
    }

    /**
     * Logs this item's position in the outer list, not the page shown in the carousel.
     */
    override fun doExpose() {
        cpExpose(position)
    }

    /**
     * # 广 告 码
     * # 页面模块	比如：奖励活动-jianglihuodong
     * # 坑位
     */
    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose",
            JSONObject()
                .put("ad_code", adCode()) // 广告码
                .put("module", "jianglihuodong") // 页面模块
                .put("index", pos) // 坑位
        )
    }
    /**
     * Uses the list item's adCode first. Otherwise it takes the adCode of the entry currently
     * shown, and returns an empty string if neither is available.
     */
    private fun adCode(): String {
        var adcode = this.data?.adCode
        if (adcode.isNullOrEmpty()) {
            adcode = this.data?.activityListItem?.get(currentIndex)?.adCode
        }
        return adcode ?: ""
    }

    override fun onBindView(data: DordaNorActivityListItem, position: Int, view: View) {
        this.data = data
        this.position = position
        // Reset so it matches the starting page chosen below.
        this.currentIndex = 0
        adapter?.setData(data.activityListItem)
        // size * 1000 is a multiple of size, so the carousel starts on index 0. For example, with
        // 3 entries it scrolls to 3000, and 3000 % 3 = 0. Starting far from position 0 also leaves
        // room to scroll backward.
        recyclerView?.scrollToPosition(data.activityListItem.size * 1000)
        // Only the page count is set here; the scroll listener moves the current index later.
        indicator?.init(data.activityListItem.size)
    }

    /**
     * These fields are filled in by initView.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: Adapter? = null
    private var indicator: Indicator? = null

}
