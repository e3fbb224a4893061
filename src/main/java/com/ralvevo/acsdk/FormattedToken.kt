/*
 * Holds a token with three Long ids and a step number, and compares, hashes and prints it by all
 * five values.
 */
package com.ralvevo.acsdk

/** Token with its global, daily and session ids and the current step. */
class FormattedToken(val globalId: Long, val dailyId: Long, val sessionId: Long, val currentStep: Int, val token: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormattedToken) return false
        return globalId == other.globalId &&
            dailyId == other.dailyId &&
            sessionId == other.sessionId &&
            currentStep == other.currentStep &&
            token == other.token
    }
    /**
     * Folds the same five fields that equals compares, using multiplier 31, so equal tokens always
     * hash alike; currentStep is added as its raw Int.
     */
    override fun hashCode(): Int {
        var r = globalId.hashCode()
        r = 31 * r + dailyId.hashCode()
        r = 31 * r + sessionId.hashCode()
        r = 31 * r + currentStep
        r = 31 * r + token.hashCode()
        return r
    }
    override fun toString(): String = "FormattedToken(globalId=$globalId, dailyId=$dailyId, sessionId=$sessionId, currentStep=$currentStep, token=$token)"
}
