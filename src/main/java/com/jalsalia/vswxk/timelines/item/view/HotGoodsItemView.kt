/*
 * Builds one timeline item in the hot goods style from six panels. Construction inflates the hot
 * goods layout detached from the parent and creates the panels in order: action, top, AI summary,
 * hot goods detail, a hot goods panel under "bottom", and a generic bottom panel under "bottom2".
 * Each panel then sets up its views on the shared root. On every call, bindData builds a single
 * PanelModel and passes it to each panel's initData and then displayView, following that creation
 * order. The caller attaches the view returned by getView.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.LayoutRes
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.panel.AiSummaryPanel
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import com.jalsalia.vswxk.timelines.item.panel.EmptyTimelinesPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesBottomPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesHotGoodsDetailPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesHotGoodsPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTopPanel
import panelmodel.PanelModel

class HotGoodsItemView : ITimelinesItemView {

    private var rootView: View? = null
    private var context: Context
    private var parentView: ViewGroup?
    private var panelHost: CommonParamsProvider? = null
    private val panels = LinkedHashMap<String, TimelinesPanel>() //LinkedHashMap保证按插入顺序遍历各Panel

    constructor(context: Context, parentView: ViewGroup?, panelHost: CommonParamsProvider?) {
        this.context = context
        this.parentView = parentView
        this.panelHost = panelHost
        initPanels()
    }

    override fun bindData(model: TimelinesItemModel?, position: Int) {
        val panelModel = PanelModel()
        panelModel.context = context
        panelModel.model = model
        panelModel.position = position
        panelModel.style = ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS
        panelModel.parentView = parentView
        panelModel.panelHost = panelHost
        for ((_, panel) in panels) {
            panel.initData(panelModel)
            panel.displayView()
        }
    }

    fun initPanels() {
        rootView = inflateRootView()
        panels["action"] = EmptyTimelinesPanel()
        panels["top"] = TimelinesTopPanel()
        panels["ai_summary"] = AiSummaryPanel()
        panels["detail"] = TimelinesHotGoodsDetailPanel()
        // panelHost is assigned before initPanels runs, so this check sees it. A null host makes
        // the ?. call yield null and the flag false. For example, sceneType "3" gives true, while
        // "03" or null gives false.
        panels["bottom"] = TimelinesHotGoodsPanel(panelHost?.sceneType=="3")
        // The keys must differ. Reusing "bottom" here would replace the hot goods panel's value
        // but keep its original position in the map.
        panels["bottom2"] = TimelinesBottomPanel()

        for ((_, panel) in panels) {
            panel.initView(rootView, ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS)
        }
    }

    fun inflateRootView(): View {
        // Inflated without attaching. parentView only provides layout params, and it may be null.
        return LayoutInflater.from(context).inflate(LayoutRes.timelinesItemHotGoods, parentView, false)
    }

    override fun getView(): View? {
        return rootView
    }

}
