/*
 * Builds the team-report timeline list item. It inflates the shared team layout and divides it
 * into six section panels, kept in a LinkedHashMap, including a team-task section. When the object
 * is created, every panel binds its widgets once through initView with the report style. Each
 * later bindData call packs the item, position, style, parent and callback into one PanelModel. It
 * then gives that model to every panel in insertion order.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.LayoutIds
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.panel.AiSummaryPanel
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import com.jalsalia.vswxk.timelines.item.panel.EmptyTimelinesPanel
import com.jalsalia.vswxk.timelines.item.panel.ShareContentPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesBottomPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTeamTaskPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTopPanel
import panelmodel.PanelModel

class TeamReportTimelinesItemView(private val context: Context, private val parent: ViewGroup?, private val panelCallback: CommonParamsProvider?) : ITimelinesItemView {

    private lateinit var rootView: View
    // 每个部分统一实现为一个Panel
    private val panels by lazy { LinkedHashMap<String, TimelinesPanel?>() }

    init {
        initPanels()
    }



    override fun bindData(data: TimelinesItemModel?, position: Int) {
        val panelModel = PanelModel().apply {
            this.context = this@TeamReportTimelinesItemView.context
            this.model = data
            this.position = position
            this.style = ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT
            this.parent = this@TeamReportTimelinesItemView.parent
            this.panelCallback = this@TeamReportTimelinesItemView.panelCallback
        }
        // For each panel, initData comes before displayView, so the panel draws from the model it
        // just got. All panels share the same PanelModel instance.
        panels.forEach{ item ->
            val panel = item.value
            panel?.initData(panelModel)
            panel?.displayView();
        }
    }

    fun initPanels() {
        rootView = inflateView()

        panels["action"] = EmptyTimelinesPanel()
        panels["top"] = TimelinesTopPanel()
        panels["ai_summary"] = AiSummaryPanel()
        panels["detail"] = ShareContentPanel()
        panels["team_task"] = TimelinesTeamTaskPanel()
        panels["bottom"] = TimelinesBottomPanel()

        // 初始化View
        panels.forEach{ item ->
            item.value?.initView(this.rootView, ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT)
        }
    }

    fun inflateView(): View {
        // With attachToRoot false, the parent only supplies layout params, and the RecyclerView
        // attaches the view later. If parent is null, the root gets no params from it.
        return LayoutInflater.from(context).inflate(LayoutIds.timelinesTeamItem, this.parent, false)
    }

    override fun getView(): View {
        return rootView
    }



}
