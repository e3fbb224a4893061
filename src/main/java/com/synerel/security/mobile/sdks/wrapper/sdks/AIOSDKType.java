package com.synerel.security.mobile.sdks.wrapper.sdks;

/**
 * The modules of the security SDK. The name is the module's key in uploads and dynamic config.
 */
public enum AIOSDKType {
    SIGN("sign"),
    TEST("test"),
    BDS("bds"),
    ENV("env"),
    DFP("dfp"),
    ODSEC("odsec"),
    AIO_CONF("aio_conf");

    private final String name;

    AIOSDKType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
