package factory

import android.content.Context
import android.view.ViewGroup
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import com.jalsalia.vswxk.timelines.item.view.ExchangeItemView
import com.jalsalia.vswxk.timelines.item.view.HotGoodsItemView
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.OfficialItemView
import com.jalsalia.vswxk.timelines.item.view.QaTimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.TeamRecruitTimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.TeamReportTimelinesItemView

/**
 * 按动态样式创建对应的条目视图
 */
object TimelinesItemViewFactory {

    @JvmStatic
    fun create(
        context: Context,
        parent: ViewGroup?,
        style: ITimelinesItemView.ItemStyle,
        provider: CommonParamsProvider?
    ): ITimelinesItemView {
        return when (style) {
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE -> ExchangeItemView(context, parent, provider)
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS -> HotGoodsItemView(context, parent, provider)
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL -> OfficialItemView(context, parent, provider)
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA -> QaTimelinesItemView(context, parent, provider)
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT -> TeamRecruitTimelinesItemView(context, parent, provider)
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT -> TeamReportTimelinesItemView(context, parent, provider)
        }
    }
}
