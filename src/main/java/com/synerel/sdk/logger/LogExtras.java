/*
 * Holds per-page Serializable values keyed by int, in a SparseArray created on first use. of()
 * returns the extras of an ExtrasProvider, or a single shared, lazily built default instance when
 * the object is not a provider or its provider returns null. Reads and writes lock on the
 * instance.
 */
package com.synerel.sdk.logger;

import android.util.SparseArray;

import com.synerel.sdk.base.utils.AppLog;

import java.io.Serializable;

/**
 * 功能描述: 页面附加字段
 */
public abstract class LogExtras {
    public static LogExtras of(Object obj) {
        LogExtras store = (obj instanceof ExtrasProvider) ? ((ExtrasProvider) obj).getExtras() : null;
        return store == null ? getDefault() : store;
    }

    private SparseArray store;

    /**
     * Double-checked creation with an initial capacity of 5, so objects that never store a value
     * allocate no array.
     */
    private SparseArray getStore() {
        SparseArray m = store;
        if (m == null) {
            synchronized (this) {
                if ((m = store) == null) {
                    m = store = new SparseArray<>(5);
                }
            }
        }
        return m;
    }

    private static DefaultLogExtras defaultInstance;

    /**
     * Built once under the class lock, then shared by every caller that lacks its own extras.
     */
    private static DefaultLogExtras getDefault() {
        DefaultLogExtras extras = LogExtras.defaultInstance;
        if (extras == null) {
            synchronized (DefaultLogExtras.class) {
                {
                    extras = LogExtras.defaultInstance;
                    if (extras == null) {
                        extras = LogExtras.defaultInstance = new DefaultLogExtras();
                    }
                }
            }
        }
        return extras;
    }

    private static final class DefaultLogExtras extends LogExtras {

    }

    /**
     * A stored value that is not Serializable makes the cast fail; that is logged and null is
     * returned.
     */
    public synchronized Serializable getSerializable(int key) {
        try {
            return (Serializable) getStore().get(key);
        } catch (Exception e) {
            AppLog.errorWithCause(LogExtras.class, "obj cast error", e);
            return null;
        }

    }

    /**
     * Null data is ignored, so an existing value under the key is kept; returns this for chaining.
     */
    public synchronized LogExtras putSerializable(int key, Serializable data) {
        if (data != null) {
            getStore().put(key, data);
        }
        return this;
    }


}
