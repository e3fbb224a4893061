/*
 * Awaits the process stats from source, then maps A119 to "cpuTime,memoryKb,threadCount" and A120
 * to "maxHeap,usedHeap".
 */
package com.ralvevo.acsdk

class ThreadInfoMapLambda(val source: ProcessStatsSource) {
  suspend operator fun invoke(): Map<ConfigKeys, String> {
    val stats = source.loadStatsAsync().await()
    return buildMap {
      put(
        key = ConfigKeys.A119,
        value = "${stats.cpuTime()},${stats.memoryKb()},${stats.threadCount()}"
      )
      put(
        key = ConfigKeys.A120,
        value = "${RuntimeInfo.maxHeap()},${RuntimeInfo.usedHeap()}"
      )
    }
  }
}
