/*
 * Keeps one process-wide timelines config and turns a post's group data into an item style and a
 * style name. requestTimelinesDataConfig fetches the config, stores it and posts
 * ConfigChangedEvent. The permission checks and buildTabs read that stored value, and they read as
 * false or leave out the team tab until a config is present. getGroupStyleType feeds getItemStyle,
 * which feeds getStyleName; getContentType runs this whole chain for one post. The routing helpers
 * open the detail page or the timelines tab.
 */
package com.jalsalia.vswxk.timelines

import android.content.Context
import android.text.TextUtils

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.main.model.entity.TimelinesDataConfig
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView

import app.model.ConfigChangedEvent
import app.model.ContentInfo
import app.gson.EventBusUtils
import app.netresult.BizResult

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TimeLinesConfig {

    /**
     * Stays null until a fetch succeeds or setDataConfig assigns it; getDataConfigOrNull and
     * getDataConfig return this same value.
     */
    private var dataConfig: TimelinesDataConfig? = null

    fun getDataConfigOrNull(): TimelinesDataConfig? {
        return dataConfig
    }

    fun getDataConfig(): TimelinesDataConfig? = dataConfig

    fun setDataConfig(config: TimelinesDataConfig?) {
        dataConfig = config
    }

    /**
     * Returns null for a null style and for any style not listed here.
     */
    fun getStyleName(style: ITimelinesItemView.ItemStyle?): String? {
        return when (style) {
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA -> {
                "qa_reward"
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE -> {
                "exp_share"
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS -> {
                "order_post"
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL -> {
                "official"
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT -> {
                "team_recruit"
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT -> {
                "team_report"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Example: groupType 1 with groupId "1001000" gives 1, then EXCHANGE, then "exp_share";
     * groupType 1 with another groupId gives 3, then QA, then "qa_reward"; a null model gives 0,
     * then "official".
     */
    fun getContentType(model: TimelinesItemModel?): String? {
        var type = getGroupStyleType(model?.shareContentInfo)
        return getStyleName(getItemStyle(type))
    }

    fun openShareDetail(context: Context?, contentId: String?) {
        // A null context or a null or empty id returns early without routing.
        if (context == null || contentId.isNullOrEmpty()) return
        val params = UrlRouterParams().also {
            it.pageUrl = "wxkrouter://main/v_share_circle_timelines_detail"
            it.paramMap["contentId"] = contentId
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    fun openTimelinesTab(context: Context?) {
        UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/v_share_circle?tab=timelines&groupType=2")
        // The posted content "2" matches the groupType=2 query of the route above.
        EventBusUtils.post(ContentInfo().apply {
            content = "2"
        })
    }

    //是否允许查看影响力排行
    fun isAllowInfluenceRank(): Boolean {
        // Comparing with true makes a missing config, missing otherInfo or null flag read as
        // false; the checks below do the same.
        return dataConfig?.otherInfo?.allowInfluenceRank == true
    }

    //是否允许编辑爆品推发布的内容
    fun isAllowEditHotPushContent(): Boolean {
        return dataConfig?.otherInfo?.allowEditHotPushContent ?: false
    }

    //是否显示临时群
    fun isShowTempGroup(): Boolean {
        return dataConfig?.otherInfo?.showTempGroup == true
    }

    //是否允许查看任务
    fun isAllowTask(): Boolean {
        return dataConfig?.otherInfo?.allowTask == true
    }

    //是否允许分享
    fun isAllowShare(): Boolean {
        return dataConfig?.otherInfo?.allowShare == true
    }

    fun getItemStyle(groupStyleType: Int): ITimelinesItemView.ItemStyle {
        // 3 and every value not listed, negatives included, fall through to the QA style.
        return when (groupStyleType) {
            0 -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL
            1 -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE
            2 -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS
            4 -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT
            5 -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT
            else -> ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA
        }
    }

    //请求timelines的配置信息
    fun requestTimelinesDataConfig() {
        MainScope().launch {
            val result = TimelinesRepository.requestTimelinesConfig()
            // A failed result or a null payload keeps the previous config and posts no event.
            if (result is BizResult.SuccessResult) {
                val config = result.data?.data
                if (config != null) {
                    dataConfig = config
                    // The event is posted only after the new config is stored, so listeners that
                    // read it get the new value.
                    EventBusUtils.post(ConfigChangedEvent())
                }
            }
        }
    }

    fun getGroupStyleType(shareContentInfo: TimelinesItemModel.ShareContentInfo?): Int {
        // A null group info counts as 0, which getItemStyle renders as official.
        if (shareContentInfo == null) return 0
        // The team groupIds are checked before groupType, so they win whatever groupType the post
        // has.
        return when {
            //组队招募
            TextUtils.equals(
                "1005000",
                shareContentInfo?.groupId
            ) -> {
                4
            }
            //组队战报
            TextUtils.equals(
                "1006000",
                shareContentInfo?.groupId
            ) -> {
                5
            }
            // groupType 1 splits in two: the exchange groupId gives 1, and any other groupId gives
            // 3, which getItemStyle renders as QA.
            shareContentInfo?.groupType == 1 -> {
                if (TextUtils.equals(
                        "1001000",
                        shareContentInfo?.groupId
                    )
                ) {
                    1 //交流专区
                } else {
                    3
                }
            }
            else -> shareContentInfo?.groupType ?: 0
        }
    }

    /**
     * 组队动态时需要一个组队分组id和组队类型
     */
    fun getGroupIdPair(teamStyle: String?): Pair<String, String>? {
        // "3" matches the team tab's groupType in buildTabs, and the two groupIds are the ones
        // getGroupStyleType maps to 4 and 5; any other style, or null, gives null.
        if (teamStyle == "TEAM_RECRUIT") {
            return Pair("3", "1005000")
        } else if (teamStyle == "TEAM_REPORT") {
            return Pair("3", "1006000")
        }
        return null
    }

    /**
     * Tabs come in a fixed order: hot (-1), then team (3) when allowed, then exchange (1), hot
     * goods (2) and official (0). A list built before the config loads has no team tab.
     */
    fun buildTabs(): List<TabInfo> {
        val list = ArrayList<TabInfo>()
        val hot = TabInfo()
        hot.setKind("1")
        hot.setGroupType("-1")
        hot.setTitle("热门")
        list.add(hot)

        //判断是否需要显示组队Tab
        if (isAllowTask()) {
            val team = TabInfo()
            team.setKind("1")
            team.setGroupType("3")
            team.setTitle("组队活动")
            list.add(team)
        }

        val group1 = TabInfo()
        group1.setKind("1")
        group1.setGroupType("1")
        group1.setTitle("交流专区")
        list.add(group1)

        val group2 = TabInfo()
        group2.setKind("1")
        group2.setGroupType("2")
        group2.setTitle("爆品跟推")
        list.add(group2)

        val group3 = TabInfo()
        group3.setKind("1")
        group3.setGroupType("0")
        group3.setTitle("官方素材")
        list.add(group3)
        return list
    }

    /**
     * Holds one tab's values; every field is null until its setter runs.
     */
    class TabInfo {
        private var kind: String? = null
        private var groupType: String? = null
        private var title: String? = null

        fun getKind(): String? {
            return kind
        }

        fun setKind(kind: String?) {
            this.kind = kind
        }

        fun getGroupType(): String? {
            return groupType
        }

        fun setGroupType(groupType: String?) {
            this.groupType = groupType
        }

        fun getTitle(): String? {
            return title
        }

        fun setTitle(title: String?) {
            this.title = title
        }
    }
}
