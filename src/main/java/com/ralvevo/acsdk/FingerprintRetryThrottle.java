/*
 * Decides whether a fingerprint fetch may be retried, using static state shared by all callers. A
 * retry is allowed only for fetch source 1, while the count is below CacheConfig.getMaxRetries(),
 * and after resetRetryState() has stamped lastRetryMs. Enough time must also have passed since
 * that stamp. Winning the in-flight flag lets only one concurrent caller through, so
 * resetRetryState() must follow each retry to free the flag.
 */
package com.ralvevo.acsdk;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FingerprintRetryThrottle {

    public static final AtomicInteger retryCount = new AtomicInteger(0);
    public static final AtomicBoolean retryInFlight = new AtomicBoolean(false);
    public static volatile long startTimeMs = 0;
    public static volatile long lastRetryMs = 0;

    public static boolean shouldRetryFingerprint(int fetchSource) {
        if (fetchSource != 1) {
            return false;
        }
        int maxRetries = CacheConfig.getMaxRetries();
        if (maxRetries == 0) {
            return false;
        }
        AtomicInteger retries = retryCount;
        if (retries.get() >= maxRetries || lastRetryMs == 0) {
            return false;
        }
        long now = System.currentTimeMillis() - startTimeMs;
        // The throttle widens once more than 16 s have passed since startTimeMs; for example,
        // 20000 ms elapsed gives a 16000 ms gap, and 5000 ms gives 1000 ms.
        long retryInterval = now > 16000 ? 16000L : 1000L;
        // compareAndSet runs only after the time check passes, so a throttled call leaves the flag
        // untouched.
        if (System.currentTimeMillis() - lastRetryMs <= retryInterval || !retryInFlight.compareAndSet(false, true)) {
            return false;
        }
        AcLog.logInfo("AcSdkLog-biz", "fp_retry_trigger count=" + retries.incrementAndGet() + " throttle=" + retryInterval + "ms");
        return true;
    }

    public static void resetRetryState() {
        lastRetryMs = System.currentTimeMillis();
        retryInFlight.set(false);
    }
}
