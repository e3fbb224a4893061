// Stand-in for the Baidu map SDK initializer (SDK not served): the map SDK is never initialised here.
package com.baidu.mapapi;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
