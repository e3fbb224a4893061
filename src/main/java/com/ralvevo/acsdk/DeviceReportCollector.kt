package com.ralvevo.acsdk

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * One collection of the device report's fields (DeviceInfoReporter.collectLog): runs the field
 * tasks side by side, keeps their timed results in results and writes the fields into builder as
 * one JSON object of field code to value, with the costs under "t".
 */
internal class DeviceReportCollector(
    private val results: MutableList<TimedResult>,
    private val builder: StringBuilder,
    private val useElapsed: Boolean,
    private val reporter: DeviceInfoReporter,
    private val stageTimings: StageTimings,
) {
    suspend fun collect() {
        val collected = coroutineScope {
            // Fields given as (key, value) pairs are timed by measureTimings, the others time
            // themselves.
            suspend fun timed(key: ConfigKeys, block: suspend () -> Pair<ConfigKeys, Any?>) =
                reporter.measureTimings(key, listOf(key), useElapsed) { mapOf(block()).mapValues { it.value?.toString().orEmpty() } }
            listOf(
                async { listOf(TimedLockedCallLambda(reporter)()) },
                async { listOf(DeviceInfoTask().run()) },
                async { listOf(DeviceNameTask(reporter).run()) },
                async { listOf(with(ThreadTimedCollectLambda()) { invoke() }) },
                async { listOf(with(ThreadTimedFetchLambda()) { invoke() }) },
                async { listOf(ThreadTimeProbeLambda()(this)) },
                async { listOf(TimedNativeLambda()()) },
                async {
                    listOf(suspendCoroutineUninterceptedOrReturn<Any?> { TimedProbeLambda(null).invoke(this, it) } as TimedResult)
                },
                async { timed(ConfigKeys.A41) { Key41ValueLambda.value() } },
                async { timed(ConfigKeys.A56) { AccessibilityInfoTask(reporter).run() } },
                async { timed(ConfigKeys.A59) { DeviceStatusLambda()(this) } },
                async { timed(ConfigKeys.A209) { Key209ValueLambda.value() } },
                async { timed(ConfigKeys.A230) { SuspendPairLambda()() } },
                async { timed(ConfigKeys.A273) { configValue() } },
                async {
                    reporter.measureTimings(ConfigKeys.A119, listOf(ConfigKeys.A119, ConfigKeys.A120), useElapsed) {
                        ThreadInfoMapLambda(ProcessStatsSource())()
                    }
                },
            ).awaitAll().flatten()
        }
        results.addAll(collected)
        stageTimings.markStage(InitStage.T_FIELD_DONE)

        val fields = JSONObject()
        val costs = JSONObject()
        for (result in results) {
            // A failed field is reported empty; a map value (the a000 fields) gives one field per
            // entry.
            when (val value = result.value.getOrNull()) {
                is Map<*, *> -> value.forEach { (k, v) -> fields.put((k as? ConfigKeys)?.code ?: k.toString(), v?.toString().orEmpty()) }
                else -> fields.put(result.callKey, value?.toString().orEmpty())
            }
            costs.put(result.callKey, result.durationMs)
        }
        fields.put("t", costs)
        builder.append(fields.toString())
    }
}
