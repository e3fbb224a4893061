/*
 * Stores a wake key and a build timestamp through KeyValueStore, passing the value first and the
 * storage key second.
 */
package com.ralvevo.acsdk;

public abstract class WakeKeyRecorder {

    public static final void recordWakeKey(String wakeKey) {
        // An empty string is not stored, and a null argument throws NullPointerException from
        // length().
        if (wakeKey.length() == 0) {
            return;
        }
        KeyValueStore.put(wakeKey, "ac_wkc");
    }

    public static final void recordBuildTimestamp(long value) {
        try {
            // Unlike recordWakeKey, any failure here is caught and logged.
            KeyValueStore.put(Long.valueOf(value), "ac_wkc_build_ts");
        } catch (Throwable e) {
            AcLog.logException(e);
        }
    }
}
