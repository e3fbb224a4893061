package com.evvemex.liveness;

/**
 * Unchecked failure of the liveness flow, carrying the throwable that caused it.
 */
public class LivenessException extends RuntimeException {

    public LivenessException(Throwable cause) {
        super(cause);
    }
}
