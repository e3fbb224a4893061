package com.synerel.security.mobile.sdks.dfp.utils;

/**
 * Entry points of the DFP native library (loaded by DFPSDK through Tools.ld). Without the
 * library a call throws UnsatisfiedLinkError, which the callers catch.
 */
public class JniUtil {

    /** Collects the device items switched on in the collection string. */
    public static native Object call(Object context, Object collConf);

    /** Reads or stores a value of the native side, as the command says. */
    public static native Object doCommand(Object context, Object command);
}
