/*
 * Holds the outcome of one task keyed by bizId, where code "0" means success and the default "-1"
 * does not. The loosely typed data map is read by key for the "res" value and the "is_trigger"
 * flag, and toMap lays all five fields back out as a map.
 */
package com.jalsalia.smartmate.bean

import androidx.annotation.Keep

@Keep
data class TaskResult(
    val bizId: String,
    val code: String = "-1",
    val msg: String? = null,
    val data: Map<String, Any?>? = null,
    val duration: String? = null
) {

    /**
     * 是否执行成功
     */
    val isSuccess: Boolean
        get() = code == "0"

    fun getDataRes() = data?.get("res")

    /**
     * 判断任务是否被有效触发
     */
    fun isTrigger(): Boolean {
        val triggerFlag = data?.get("is_trigger") ?: return false

        // Counts as triggered: 1L, 1, true, "1", "TRUE", or any other Number truncating to 1, so
        // 1.9 gives true while 2 or "yes" give false.
        return when (triggerFlag) {
            is Long -> triggerFlag == 1L
            is Int -> triggerFlag == 1
            is Boolean -> triggerFlag
            is Number -> triggerFlag.toInt() == 1
            is String -> triggerFlag == "1" || triggerFlag.equals("true", ignoreCase = true)
            else -> false
        }
    }

    fun toMap(): Map<String, Any?> = mapOf(
        "bizId" to bizId,
        "code" to code,
        "msg" to msg,
        "data" to data,
        "duration" to duration
    )
}
