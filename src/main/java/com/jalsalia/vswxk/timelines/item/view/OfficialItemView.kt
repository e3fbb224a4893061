/*
 * Builds one timeline item in the official style. It differs from the exchange item only in its
 * layout resource, its style value and its last panel, a TimelinesOfficialPanel under the "bottom"
 * key. Construction inflates the root without attaching it and has each of the five panels set up
 * its views on that root. bindData keeps the same panel instances. It gives all of them one fresh
 * PanelModel and calls initData before displayView for each, in creation order.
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
import com.jalsalia.vswxk.timelines.item.panel.ShareContentPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesOfficialPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTopPanel
import panelmodel.PanelModel

class OfficialItemView : ITimelinesItemView{

    private var rootView: View?=null
    private var context : Context
    private var parentView:ViewGroup?
    private var panelHost: CommonParamsProvider?=null
    private val panels = LinkedHashMap<String,TimelinesPanel>() //LinkedHashMap保证按插入顺序遍历各Panel

    /**
     * The fields are set first because initPanels inflates with context and parentView.
     */
    constructor(context: Context, parentView: ViewGroup?, panelHost: CommonParamsProvider?){
        this.context=context
        this.parentView=parentView
        this.panelHost=panelHost
        initPanels()
    }

    override fun bindData(model: TimelinesItemModel?, position: Int) {
        // A new PanelModel is built per bind, so nothing carries over between binds through it.
        // Only the panels themselves persist.
        val panelModel=PanelModel()
        panelModel.context=context
        panelModel.model=model
        panelModel.position=position
        panelModel.style=ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL
        panelModel.parentView=parentView
        panelModel.panelHost=panelHost
        for((_,panel) in panels){
            panel.initData(panelModel)
            panel.displayView()
        }
    }

    fun initPanels(){
        rootView=inflateRootView()
        panels["action"]=EmptyTimelinesPanel()
        panels["top"]=TimelinesTopPanel()
        panels["ai_summary"] = AiSummaryPanel()
        panels["detail"]=ShareContentPanel()
        panels["bottom"]=TimelinesOfficialPanel()

        // Views are set up once here, and bindData may run any number of times afterward on the
        // same views.
        for ((_,panel) in panels){
            panel.initView(rootView,ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL)
        }
    }

    fun inflateRootView():View{
        return LayoutInflater.from(context).inflate(LayoutRes.timelinesItemOfficial,parentView,false)
    }

    override fun getView(): View? {
        return rootView
    }

}
