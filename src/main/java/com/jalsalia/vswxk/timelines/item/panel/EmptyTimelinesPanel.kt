/*
 * A TimelinesPanel whose three callbacks do nothing, so binding, data and display calls have no
 * effect.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.view.View
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import panelmodel.PanelModel

class EmptyTimelinesPanel : TimelinesPanel {

    override fun initView(view: View?, itemStyle: ITimelinesItemView.ItemStyle) {
    }

    override fun initData(panelModel: PanelModel?) {
    }

    override fun displayView() {
    }
}
