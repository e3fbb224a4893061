package com.ralvevo.acsdk

/** Business type of a device report. */
enum class BizType {
    ZERO,
    MORE,
    LOGIN,
    LOGOUT,
    RE_REPORT,
    FP_RETRY,
    VM;

    /** Code sent as "bty". */
    fun code(): Int = ordinal

    /** The first full report and its retry move init on to the flushed state. */
    fun needsFlush(): Boolean = this == ZERO || this == FP_RETRY

    /** Fingerprint reports, which the retry throttle follows. */
    fun isRetryable(): Boolean = this == ZERO || this == FP_RETRY
}
