/*
 * Lists the states a task card can show; most come in NORMAL and CAPTAIN pairs.
 */
package com.jalsalia.vswxk.timelines.team.data

enum class TimelinesTaskCardState {
    JOINABLE_NORMAL,
    JOINABLE_CAPTAIN,
    EMPTY_NORMAL,
    EMPTY_CAPTAIN,
    FULL_NORMAL,
    FULL_CAPTAIN,
    ENROLLED_ON_WAY,
    ENDED_NOT_JOINED,
    ENDED_WITH_DELIVER,
    UNKNOWN
}
