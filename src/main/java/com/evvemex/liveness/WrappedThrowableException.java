/*
 * Wraps any Throwable as a LivenessException by passing it to the superclass.
 */
package com.evvemex.liveness;

public
class WrappedThrowableException extends LivenessException
{
    public WrappedThrowableException(Throwable t)
    {
        super(t);
    }
}
