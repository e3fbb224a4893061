/*
 * Acts as a coroutine exception handler that logs only the exception's message, after a fixed
 * prefix, as an error; neither the stack trace nor the context is recorded.
 */
package com.ralvevo.acsdk;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Coroutine code finds a handler in a context by CoroutineExceptionHandler's key, and the
     * constructor registers this element under the key it is given.
     */
    public CoroutineExceptionLogger(CoroutineExceptionHandler.Key companion) {
        super(companion);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        AcLog.logError("协程异常: " + exception.getMessage());
    }
}
