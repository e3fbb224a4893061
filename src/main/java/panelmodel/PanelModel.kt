package panelmodel

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView

/**
 * What a timelines item view hands to each of its panels when it binds an item: the item, its
 * position and style, the parent list and the page's parameter provider.
 */
class PanelModel {
    var context: Context? = null
    var model: TimelinesItemModel? = null
    var position: Int = 0
    var style: ITimelinesItemView.ItemStyle? = null
    var parent: ViewGroup? = null
    var panelCallback: CommonParamsProvider? = null

    val timelinesItemModel: TimelinesItemModel?
        get() = model

    val itemModel: TimelinesItemModel?
        get() = model

    val itemStyle: ITimelinesItemView.ItemStyle?
        get() = style

    val commonParamsProvider: CommonParamsProvider?
        get() = panelCallback

    var parentView: ViewGroup?
        get() = parent
        set(value) {
            parent = value
        }

    var panelHost: CommonParamsProvider?
        get() = panelCallback
        set(value) {
            panelCallback = value
        }
}
