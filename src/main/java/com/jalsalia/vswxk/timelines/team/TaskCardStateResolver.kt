package com.jalsalia.vswxk.timelines.team

import com.jalsalia.vswxk.timelines.team.data.TimelinesTaskCardState
import com.jalsalia.vswxk.timelines.team.data.WxqTaskListType
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail

/**
 * Works out which card a team task shows. taskStatus carries the task list's stage values
 * (WxqTaskListType: 1 enrolling, 2 on the way, 3 ended); enrollCheckResult "ENROLLED" means the
 * user has joined. For a task not joined and not ended, createTeam == 1 gives the captain
 * variants, fullUser == 1 the full card, joinTeam == 1 a team to join, otherwise no team yet.
 */
object TaskCardStateResolver {

    fun resolve(detail: WxqTasksListDetail): TimelinesTaskCardState {
        val joined = detail.enrollCheckResult == "ENROLLED"
        return when (detail.taskStatus) {
            WxqTaskListType.ENDED.value ->
                if (joined) TimelinesTaskCardState.ENDED_WITH_DELIVER else TimelinesTaskCardState.ENDED_NOT_JOINED
            WxqTaskListType.ENROLLING.value, WxqTaskListType.ON_WAY.value -> {
                val captain = detail.createTeam == 1
                when {
                    joined -> TimelinesTaskCardState.ENROLLED_ON_WAY
                    detail.fullUser == 1 ->
                        if (captain) TimelinesTaskCardState.FULL_CAPTAIN else TimelinesTaskCardState.FULL_NORMAL
                    detail.joinTeam == 1 ->
                        if (captain) TimelinesTaskCardState.JOINABLE_CAPTAIN else TimelinesTaskCardState.JOINABLE_NORMAL
                    else ->
                        if (captain) TimelinesTaskCardState.EMPTY_CAPTAIN else TimelinesTaskCardState.EMPTY_NORMAL
                }
            }
            else -> TimelinesTaskCardState.UNKNOWN
        }
    }
}
