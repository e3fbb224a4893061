// Stand-in for the device SDK's once-per-process device info (device internals, not in the tree): it reads empty.
package com.ralvevo.acsdk;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static final Lazy<String> lazyInfo = LazyKt.lazy(() -> "");
}
