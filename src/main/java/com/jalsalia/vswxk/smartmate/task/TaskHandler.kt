package com.jalsalia.vswxk.smartmate.task

import com.jalsalia.vswxk.smartmate.callback.TaskCallback

/**
 * Task handler interface for task routing.
 */
interface TaskHandler {
    /**
     * Handle the task with given parameters.
     * @param params Task input parameters
     * @param callback Optional callback for task result
     */
    fun handleTask(params: Map<String, Any?>, callback: TaskCallback? = null)
}
