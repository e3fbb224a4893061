/*
 * Contract for timeline list items: each implementation builds its root view once and refills it
 * through bindData. ItemStyle names the supported item kinds.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.view.View
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel

interface ITimelinesItemView {

    enum class ItemStyle{
        TIMELINES_ITEM_STYLE_EXCHANGE,
        TIMELINES_ITEM_STYLE_HOT_GOODS,
        TIMELINES_ITEM_STYLE_OFFICIAL,
        TIMELINES_ITEM_STYLE_QA,
        TIMELINES_ITEM_STYLE_TEAM_RECRUIT,
        TIMELINES_ITEM_STYLE_TEAM_REPORT,
    }

    fun bindData(model:TimelinesItemModel?,position:Int)

    fun getView():View?
}
