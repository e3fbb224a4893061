/*
 * Gives a shared deadline ten minutes (600000 ms) ahead and renews it only once it has passed.
 */
package com.jalsalia.vswxk.main.ui.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 10分钟过期缓存
 */
public final class ExpiryClock {
    public static final ExpiryClock INSTANCE = new ExpiryClock();
    private static AtomicLong expiryTime = new AtomicLong(-1);
    private ExpiryClock() {
    }

    public final static long getExpiryTime() {
        long current = System.currentTimeMillis();
        long expiry = expiryTime.get();
        // Example: a first call at time t sets t+600000, later calls return that value until then,
        // and a call at or after it sets a new deadline.
        if (expiry == -1 || (current - expiry >= 0)) {
            expiryTime.set(current + 10 * 60 * 1000);
        }
        return expiryTime.get();
    }

}
