package com.ralvevo.acsdk

/** Wall-clock time of the SDK's first init in this process; 0 until set. */
object LaunchTimes {
    @Volatile
    var startMillis: Long = 0L
}
