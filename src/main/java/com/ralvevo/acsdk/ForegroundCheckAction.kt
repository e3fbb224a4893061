package com.ralvevo.acsdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

/**
 * Runs when the app comes to the foreground: opens the session if the owner is still started, and
 * lets the cross-day check run.
 */
internal class ForegroundCheckAction(private val owner: LifecycleOwner) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The app may have left the foreground again before this ran.
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        SessionState.active = true
        CrossDayMonitor.checkCrossDay()
    }
}
