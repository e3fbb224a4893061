package com.ralvevo.acsdk

/**
 * Outcome of one timed collector run: its value or failure, the time it took in ms, and the code
 * of the report field it fills ("a44", "a000" ...).
 */
class TimedResult(
    val value: Result<Any?>,
    val durationMs: Long,
    val callKey: String
)
