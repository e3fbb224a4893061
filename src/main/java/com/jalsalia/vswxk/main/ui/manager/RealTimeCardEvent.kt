/*
 * Carries a card event together with its list position and task id.
 */
package com.jalsalia.vswxk.main.ui.manager

data class RealTimeCardEvent(
    var event: CardEvent,
    val position: Int,
    val taskId: Int
)
