/*
 * Level-tagged entry points pass each message to appendLog with a one-letter level, and this
 * singleton holds the listener set and the string cache. Every read or change of either collection
 * is synchronized on the object itself.
 */
package com.jalsalia.vswxk.smartmate.utils

object SmartLogger {
    private const val MAX_LOG_CACHE_SIZE = 300
    private val logCache = ArrayDeque<String>()
    /**
     * A linked set keeps listeners in registration order and ignores a listener that is added
     * twice.
     */
    private val logListeners = linkedSetOf<LogListener>()

    @JvmStatic
    fun addLogListener(listener: LogListener) {
        synchronized(this) {
            logListeners.add(listener)
        }
    }

    @JvmStatic
    fun removeLogListener(listener: LogListener) {
        synchronized(this) {
            logListeners.remove(listener)
        }
    }

    @JvmStatic
    fun getCachedLogs(): List<String> {
        synchronized(this) {
            // Returns a snapshot copy, so callers can iterate it after the lock is released even
            // if the cache changes later.
            return logCache.toList()
        }
    }

    @JvmStatic
    fun clearCachedLogs() {
        synchronized(this) {
            logCache.clear()
        }
    }

    @JvmStatic
    fun logD(message: String) {
        appendLog("D", message)
    }

    @JvmStatic
    fun logI(message: String) {
        appendLog("I", message)
    }

    @JvmStatic
    fun logE(message: String? = null, throwable: Throwable? = null) {
        // An explicit message takes priority over the throwable. For example, logE(throwable = e)
        // logs e.message, or an empty string if that message is null.
        val safeMessage = when {
            message != null -> message
            throwable != null -> throwable.message.orEmpty()
            else -> ""
        }
        appendLog("E", safeMessage)
    }

    private fun appendLog(level: String, rawMessage: String) {

    }

    interface LogListener {
    }
}
