/*
 * Shows one activity entry by handing the work to a MixStreamActivityViewHolder that shares this
 * holder's itemView. On each bind, the DordaNorActivityItem's activityItem is copied into a
 * MixStreamActivityItem that is reused across binds. Clicks are first logged as module clicks and
 * then passed to the inner holder. doExpose logs an exposure. onBindView has to run first: until
 * then, data is null, so the ad code is empty and the logged index is 0.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.CommonParams
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivityViewHolder
import org.json.JSONObject

class DordaNorActivityHolder(context: Context, itemView: View) : AbsDordaNorViewHolder<DordaNorActivityItem>(context, itemView), View.OnClickListener {

    private var data: DordaNorActivityItem? = null

    /**
     * A single instance is reused on every bind, and only its activityItem is replaced each time.
     */
    private val mixStreamActivityItem = MixStreamActivityItem().apply {
        itemType = 12
    }
    /**
     * Because it shares itemView, the inner holder works on the same views as this holder.
     */
    private val mixStreamActivityViewHolder = MixStreamActivityViewHolder(context, itemView)

    private var pos = 0
    /**
     * forDordaNor is set before the inner initView so that flag is already in place during
     * initialization.
     */
    override fun initView(view: View) {
        mixStreamActivityViewHolder.forDordaNor = true
        mixStreamActivityViewHolder.initView(itemView)
        adjust(view)
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the view itself. Only this
     * constructor calls initView; the primary constructor does not.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(CommonParams.layout_activity_entry_item, parent, false)) {
        initView(itemView)
    }

    /**
     * Only acts when the root is a FrameLayout. It then gives the first child the same pixel value
     * for its left padding, right padding and bottom margin, while keeping its top and bottom
     * padding.
     */
    private fun adjust(view: View) {
        if (view is FrameLayout) {
            val child = view.getChildAt(0)
            val paddingPX = DensityUtils.scaleIntToPx(9f, 351)
            child.setPadding(paddingPX, child.paddingTop, paddingPX, child.paddingBottom)


            AndroidUtils.setViewMargins(child, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, paddingPX)
        }
    }

    /**
     * The click is logged before it is handed to the inner holder.
     */
    override fun onClick(v: View) {
        cpClick(pos)
        mixStreamActivityViewHolder.onClick(v)
    }

    /**
     * # 广 告 码
     * # 页面模块	比如：奖励活动-jianglihuodong
     * # 坑位
     */
    private fun cpClick(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_click",
            JSONObject()
                .put("ad_code", adCode()) // 广告码
                .put("module", "jianglihuodong") // 页面模块
                .put("index", pos) // 坑位
        )
    }

    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose",
            JSONObject()
                .put("ad_code", adCode()) // 广告码
                .put("module", "jianglihuodong") // 页面模块
                .put("index", pos) // 坑位
        )
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        mixStreamActivityViewHolder.forDordaNor = true
        val view = mixStreamActivityViewHolder.onCreateView(parent, inflater)
        adjust(view)
        return view
    }

    /**
     * Uses the item's own adCode first. If that is null or empty, it falls back to activityItem's
     * adCode, and it returns an empty string when neither is set or nothing is bound.
     */
    private fun adCode(): String {
        val code = data?.adCode
        return if (code.isNullOrEmpty()) {
            data?.activityItem?.adCode
        } else {
            code
        } ?: ""
    }

    /**
     * The click listener is set again on each bind so clicks always go through onClick. pos is
     * stored for the click and exposure logs.
     */
    override fun onBindView(data: DordaNorActivityItem, position: Int, view: View) {
        this.data = data
        mixStreamActivityItem.activityItem = data.activityItem
        mixStreamActivityViewHolder.onBindView(mixStreamActivityItem, position, view)

        view.setOnClickListener(this)

        pos = position
    }
}
