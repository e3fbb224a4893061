/*
 * Runs a background coroutine loop that drains the local event table in batches of up to 20 and
 * posts each event as a log map. An event is deleted once its post succeeds or after its tenth
 * failed attempt; otherwise its retry count is raised. The consecutiveErrors field is shared
 * across batches: each failure increments it and a success resets it. Reaching five failures ends
 * the current batch and causes a 30-second pause before the next fetch. The loop waits 5 s on an
 * empty queue, 10 s without network and 30 s after an unexpected exception, and it rethrows
 * cancellation so it stops with its scope.
 */
package com.jalsalia.vswxk.smartmate.report

import com.jalsalia.vswxk.smartmate.network.SmartNetworkManager
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.smartmate.utils.SmartUtils
import device.DeviceInfo2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DataReporter(private val dbHelper: EventDbHelper) {

    /**
     * Counts failed posts since the last success and is not cleared by a new batch, so three
     * failures at the end of one batch and two at the start of the next still reach five.
     */
    @Volatile
    private var consecutiveErrors = 0

    fun start(scope: CoroutineScope) {
        scope.launch {
            SmartLogger.logD("Data Reporter started.")
            while (isActive) {
                try {
                    // Back off once, then go on fetching the next batch
                    if (consecutiveErrors >= 5) {
                        SmartLogger.logD("Too many consecutive errors. Waiting for 30000 ms.")
                        delay(30000L)
                    }

                    // Rows stay in the table until deleted, so a row that failed without being
                    // deleted comes back in a later fetch with its higher retry count.
                    val events = dbHelper.getEventsToReport(20)
                    if (events.isEmpty()) {
                        delay(5000L)
                        continue
                    }
                    
                    SmartLogger.logD("Fetched ${events.size} events from DB.")

                    for (event in events) {
                        if (!DeviceInfo2.isNetworkConnected()) {
                            SmartLogger.logD("No network available. Waiting for 10000 ms.")
                            delay(10000L)
                            break // Drop the rest of the batch and start over
                        }

                        val logData: MutableMap<String, String> = mutableMapOf()
                        // Common fields are copied first, so the four keys set below replace any
                        // common entry with the same name.
                        logData.putAll(SmartUtils.getLogCommons())
                        logData["activity"] = "edge_feature"
                        logData["data"] = event.content
                        logData["start_time"] = event.createdAt.toString()
                        // For example, retryCount 0 gives "0" and retryCount 2 gives "1", marking
                        // an event that has failed before.
                        logData["repeat"] = if (event.retryCount > 0) "1" else "0"
                        
                        val success = SmartNetworkManager.postLog(logData)

                        if (success) {
                            SmartLogger.logI("Successfully reported event ${event.id}. Deleting.")
                            consecutiveErrors = 0 // Reset error count on success
                            // Each row is deleted right after its own post, so if the loop stops
                            // partway through, only unsent rows remain.
                            dbHelper.deleteEvents(listOf(event.id))
                        } else {
                            SmartLogger.logD("Failed to report event ${event.id}.")
                            consecutiveErrors++
                            
                            // Check if event has reached max retries
                            if (event.retryCount + 1 >= 10) {
                                SmartLogger.logD("Event ${event.id} reached max retries. Deleting.")
                                dbHelper.deleteEvents(listOf(event.id))
                            } else {
                                dbHelper.updateEventOnFailure(event.id)
                            }

                            if (consecutiveErrors >= 5) break // Stop processing batch on max consecutive errors
                        }
                    }
                } catch (e: CancellationException) {
                    // This catch must come before the generic one because CancellationException is
                    // an Exception and would otherwise be logged and swallowed.
                    SmartLogger.logD("Reporter scope was cancelled.")
                    throw e // Re-throw to allow coroutine to terminate
                } catch (e: Exception) {
                    SmartLogger.logE("An unexpected error occurred in reporter loop.", e)
                    delay(30000L)
                }
            }
        }
    }

    companion object
}
