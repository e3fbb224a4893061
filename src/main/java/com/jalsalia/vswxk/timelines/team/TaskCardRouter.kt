/*
 * Sends task-card clicks to their destinations: card taps and the secondary button open the task's
 * detail URL through UrlRouterManager, while the primary button first tests the view-goods
 * conditions, then resolves a card state and picks the temporary group chat, the plain detail page
 * or the detail page with a create-team query flag. Every path stops silently when the context is
 * null or the needed URL or taskNo is empty. The object keeps no state between calls, so the
 * methods can be called in any order.
 */
package com.jalsalia.vswxk.timelines.team

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.team.data.TimelinesTaskCardState
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail

import com.jalsalia.vswxk.timelines.team.TaskCardStateResolver as TaskStateResolver

/**
 * 任务广场复用的卡片点击出口：按任务状态决定跳转目标。
 *
 * 主按钮规则：
 * - 满足 [shouldShowViewGoodsButton] 时跳推广商品；
 * - FULL_NORMAL → 不跳转；
 * - ENROLLED_ON_WAY / ENDED_WITH_DELIVER → 开启临时群时进临时群，否则进详情；
 * - 其余状态进详情，团长态在 URL 上追加 [PARAM_CREATE_TEAM]=1。
 */
object TaskCardRouter {
    /**
     * Added only for captain states; appendCreateTeamFlag leaves a URL unchanged if it already
     * carries a non-empty value for this key.
     */
    private const val PARAM_CREATE_TEAM = "isCreateTeam"

    fun routeDetail(context: Context?, detail: WxqTasksListDetail) {
        routeToDetailUrl(context, detail.detailUrl)
    }

    fun routePrimaryAction(context: Context?, detail: WxqTasksListDetail) {
        // Runs before state resolution, so a not-yet-started task where the user is neither
        // enrolled nor in a team opens goods whatever state resolve would return.
        if (shouldShowViewGoodsButton(detail)) {
            routeViewGoods(context, detail)
            return
        }

        // Resolved once and reused both for the branch choice and for isCreateTeamAction.
        val state = TaskStateResolver.resolve(detail)
        when (state) {
            // A full normal card does nothing, with no fallback to the detail page.
            TimelinesTaskCardState.FULL_NORMAL -> Unit
            TimelinesTaskCardState.ENROLLED_ON_WAY,
            TimelinesTaskCardState.ENDED_WITH_DELIVER -> {
                if (TimeLinesConfig.isShowTempGroup()) {
                    routeTempGroupChat(context, detail)
                } else {
                    routeToDetailUrl(context, detail.detailUrl)
                }
            }
            else -> {
                val url = detail.detailUrl
                val finalUrl = if (isCreateTeamAction(state)) {
                    appendCreateTeamFlag(url)
                } else {
                    url
                }
                routeToDetailUrl(context, finalUrl)
            }
        }
    }

    fun routeSecondaryAction(context: Context?, detail: WxqTasksListDetail) {
        routeToDetailUrl(context, detail.detailUrl)
    }

    fun routeTempGroupChat(context: Context?, detail: WxqTasksListDetail) {
        if (context == null) return
        // Checked again because this method is public, so direct callers also fall back to detail
        // when temporary groups are off.
        if (!TimeLinesConfig.isShowTempGroup()) {
            routeToDetailUrl(context, detail.detailUrl)
            return
        }
        val taskNo = detail.taskNo
        // Without a taskNo nothing opens, not even the detail page.
        if (taskNo.isNullOrEmpty()) return
        val urlRouterParams = UrlRouterParams().apply {
            pageUrl = "wxkrouter://main/v_temp_group_chat"
            paramMap["taskNo"] = taskNo
        }
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
    }

    private fun routeToDetailUrl(context: Context?, detailUrl: String?) {
        // The detail URL is handed to the router verbatim as the route string.
        if (context == null || detailUrl.isNullOrEmpty()) return
        UrlRouterManager.getInstance().startRoute(context, detailUrl)
    }

    /**
     * 跳推广商品：经 MainJumpEntity → MainJumpController.pageJump。
     *
     * - adCode：直接取 targetDestModel.adCode。
     * - destUrl：targetValue 优先，空时回退 destUrl。
     * - destUrlType：destUrlType 解析为 Int，默认 1。
     */
    private fun routeViewGoods(context: Context?, detail: WxqTasksListDetail) {
        if (context == null) return
        val target = detail.targetDestModel ?: return

        val entity = MainJumpEntity()
        entity.adCode = target.adCode
        // targetValue 为空时回退 destUrl
        entity.destUrl = target.targetValue?.takeIf { it.isNotEmpty() } ?: target.destUrl
        // "2" gives 2, while null or non-numeric text such as "abc" gives 1.
        entity.destUrlType = target.destUrlType?.toIntOrNull() ?: 1

        // Checked after the fallback, so the jump is skipped only when both targetValue and
        // destUrl are empty.
        if (entity.destUrl.isNullOrEmpty()) return
        MainJumpController.pageJump(context, entity)
    }

    /**
     * 是否走「看商品」动作：
     * - 已报名（enrollCheckResult == "ENROLLED"）不走；
     * - 仅在未开始（secondToStart > 0）且未建团、未入团时走。
     */
    private fun shouldShowViewGoodsButton(detail: WxqTasksListDetail): Boolean {
        if (detail.enrollCheckResult == "ENROLLED") return false
        // A null secondToStart counts as 0, meaning already started, so no goods action.
        if ((detail.secondToStart ?: 0L) <= 0L) return false
        // Only the value 1 counts as being in a team; null or any other value passes.
        if (detail.createTeam == 1 || detail.joinTeam == 1) return false

        return true
    }

    /**
     * 团长态（可加入 / 空团 / 满团）时需要在详情页跳转 URL 上拼接 [PARAM_CREATE_TEAM]。
     */
    private fun isCreateTeamAction(state: TimelinesTaskCardState): Boolean {
        return state == TimelinesTaskCardState.JOINABLE_CAPTAIN ||
            state == TimelinesTaskCardState.EMPTY_CAPTAIN ||
            state == TimelinesTaskCardState.FULL_CAPTAIN
    }

    private fun appendCreateTeamFlag(detailUrl: String?): String? {
        if (detailUrl.isNullOrEmpty()) return detailUrl
        // If parsing throws, the original string is returned untouched.
        val uri = runCatching { Uri.parse(detailUrl) }.getOrElse { return detailUrl }
        // "?isCreateTeam=0" is kept as is, while an empty value such as "?isCreateTeam=" gets
        // another isCreateTeam=1 appended.
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_CREATE_TEAM))) return detailUrl
        return uri.buildUpon()
            .appendQueryParameter(PARAM_CREATE_TEAM, "1")
            .build()
            .toString()
    }
}
