package com.ralvevo.acsdk

/** The app's foreground session: opened when the app comes to the foreground, ended when it leaves. */
internal object SessionState {

    @Volatile
    var active: Boolean = false

    /** The app went to the background: the queued events are sent now rather than at the next period. */
    fun endSession() {
        CoroutineDispatchers.workScope.launch { ReportFlushLambda2()() }
    }
}
