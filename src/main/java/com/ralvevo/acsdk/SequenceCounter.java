/*
 * Shares one process-wide atomic integer, starting at zero, for lock-free updates by callers.
 */
package com.ralvevo.acsdk;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SequenceCounter {

    public static final AtomicInteger counter = new AtomicInteger(0);
}
