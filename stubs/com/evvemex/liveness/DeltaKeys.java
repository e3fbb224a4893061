// Stand-in for the face-liveness SDK's log packing keys (not served): it holds no key
package com.evvemex.liveness;

public class DeltaKeys {
    public static final String LOG_KEY = "";
}
