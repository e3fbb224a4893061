package com.synerel.lightart.utils;

import com.eclipsesource.v8.V8;

/**
 * The script runtime the native template parser evaluates expressions in. init loads the j2v8
 * library through the linker the host gave (when it gave one) and creates the runtime once.
 */
public class JSEvalBridgeApi {

    private static LightArtBridge.SoLinker reLinker;
    private static V8 runtime;

    public static void setReLinker(LightArtBridge.SoLinker linker) {
        reLinker = linker;
    }

    public static synchronized void init() {
        if (runtime != null) {
            return;
        }
        if (reLinker != null) {
            reLinker.loadLibrary();
        }
        runtime = V8.createV8Runtime();
        // Created on the parser's init thread; released so the native parser's thread can take it.
        runtime.getLocker().release();
    }
}
