/*
 * Maps business ids to task handlers; re-registering an id replaces its handler, and dispatch
 * passes the params with no callback, ignoring ids never registered.
 */
package com.jalsalia.vswxk.smartmate.task

import java.util.concurrent.ConcurrentHashMap

object TaskHandlerRegistry {

    private val handlers = ConcurrentHashMap<String, TaskHandler>()

    fun register(bizId: String, taskHandler: TaskHandler) {
        handlers[bizId] = taskHandler
    }

    fun dispatch(bizId: String, params: Map<String, Any> = emptyMap()) {
        handlers[bizId]?.handleTask(params, null)
    }
}
