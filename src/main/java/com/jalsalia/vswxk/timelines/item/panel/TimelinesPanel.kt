/*
 * The contract every timelines item panel follows: bind child views, take a PanelModel, then
 * render from it.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.view.View
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import panelmodel.PanelModel

interface TimelinesPanel {

    fun initView(view: View?, itemStyle: ITimelinesItemView.ItemStyle)

    fun initData(panelModel: PanelModel?)

    fun displayView()
}
