/*
 * Builds the tracking values for a task card. fillTrackParams writes the taskNo, the card position
 * and a status string into a JsonObject. The status and the button action both come from mapping
 * the state returned by TaskCardStateResolver.resolve onto fixed strings. An enrollCheckResult of
 * "NOT_QUALIFIED" overrides the resolved state for the status, and the view-goods check overrides
 * it for the button action.
 */
package com.jalsalia.vswxk.timelines.team

import com.google.gson.JsonObject
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.team.data.TimelinesTaskCardState
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail
import com.jalsalia.vswxk.timelines.team.TaskCardStateResolver

/**
 * 任务卡片埋点参数工具
 *
 * - activity_id  : 活动 taskNo
 * - item_position: 列表卡片位置
 * - card_status  : 用户侧卡片状态
 */
object TaskCardTracker {

    /** btn_type of the secondary button, which always opens the activity detail page */
    const val SECONDARY_BTN_ACTION = "view_detail"

    /**
     * 向 [json] 填充三个通用卡片埋点参数。
     *
     * 入参含义：
     *  - [detail]: 活动实体，提供 taskNo 和状态计算所需字段
     *  - [index]:  卡片位置
     */
    fun fillTrackParams(json: JsonObject, detail: WxqTasksListDetail, index: Int) {
        // A null taskNo is sent as an empty string, so the activity_id key is always written.
        json.addProperty("activity_id", detail.taskNo ?: "")
        json.addProperty("item_position", index)
        json.addProperty("card_status", getCardStatus(detail))
    }

    /**
     * 当前卡片落在哪个用户卡片状态。
     */
    fun getCardStatus(detail: WxqTasksListDetail): String = when {
        // NOT_QUALIFIED（资格冲突）：最高优先级
        detail.enrollCheckResult == "NOT_QUALIFIED" -> "conflict"
        else -> when (TaskCardStateResolver.resolve(detail)) {
            // The inner when is used as an expression and has no else, so a new
            // TimelinesTaskCardState entry will not compile until it is mapped here.
            TimelinesTaskCardState.JOINABLE_NORMAL,
            TimelinesTaskCardState.JOINABLE_CAPTAIN,
            TimelinesTaskCardState.UNKNOWN -> "default"
            TimelinesTaskCardState.EMPTY_NORMAL,
            TimelinesTaskCardState.EMPTY_CAPTAIN -> "no_team"  // 暂无团队
            TimelinesTaskCardState.FULL_NORMAL,
            TimelinesTaskCardState.FULL_CAPTAIN  -> "full"     // 已满员
            TimelinesTaskCardState.ENROLLED_ON_WAY -> "joined"
            TimelinesTaskCardState.ENDED_NOT_JOINED,
            TimelinesTaskCardState.ENDED_WITH_DELIVER -> "ended"
        }
    }

    /**
     * 底部按钮对应的行为（view_goods / enter_group / join_team / create_team / view_detail）。
     *
     * 单商品优先展示: 未入队 + secondToStart>0 + joinTeam/createTeam均无权限 → 查看商品
     */
    fun getButtonAction(detail: WxqTasksListDetail): String {
        // This check runs before resolve. A card that is not enrolled, has secondToStart above
        // zero and has neither createTeam nor joinTeam equal to 1 gets view_goods, whatever its
        // resolved state.
        if (isViewGoodsOnly(detail)) return "view_goods"
        return when (TaskCardStateResolver.resolve(detail)) {
            // Every captain state maps to create_team, including the full one.
            TimelinesTaskCardState.FULL_CAPTAIN,
            TimelinesTaskCardState.EMPTY_CAPTAIN,
            TimelinesTaskCardState.JOINABLE_CAPTAIN  -> "create_team"
            TimelinesTaskCardState.JOINABLE_NORMAL   -> "join_team"
            // ENROLLED_ON_WAY / ENDED_WITH_DELIVER: 开关开启时"进入群聊"，关闭时走默认"查看详情"
            TimelinesTaskCardState.ENROLLED_ON_WAY
            , TimelinesTaskCardState.ENDED_WITH_DELIVER ->
                if (TimeLinesConfig.isShowTempGroup()) "enter_group" else "view_detail"
            else -> "view_detail"
        }
    }

    /** 单商品优先展示条件: 未入队 + 非开队/进队 + secondToStart>0 */
    private fun isViewGoodsOnly(detail: WxqTasksListDetail): Boolean {
        // Only "ENROLLED" exits early. Any other value, null included, goes on to the checks
        // below. Example: secondToStart 120 with createTeam 0 and joinTeam null gives true, while
        // a null secondToStart counts as 0 and gives false.
        if (detail.enrollCheckResult == "ENROLLED") return false
        return ((detail.secondToStart ?: 0L) > 0L) &&
            detail.createTeam != 1 && detail.joinTeam != 1
    }

    /**
     * 默认按钮行为
     */
    fun getDefaultButtonAction(): String {
        // Returns a constant and reads no card data.
        return "join_team"
    }

}
