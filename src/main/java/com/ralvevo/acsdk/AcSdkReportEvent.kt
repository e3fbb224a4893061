package com.ralvevo.acsdk

import org.json.JSONObject

/** One queued event of the event report. */
class AcSdkReportEvent(val type: String, val content: String, val time: Long = System.currentTimeMillis()) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("type", type)
        put("content", content)
        put("time", time)
    }
}
