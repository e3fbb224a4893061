package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Subclasses supply testImpl only. The final test wraps it with logging.
 */
public abstract class TestSDKBase implements AIOSDK {
    private final IAIOLogger logger;

    public TestSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.TEST;
    }

    /**
     * Nothing is passed to either log call, since there are no arguments or result.
     */
    public final void test() {
        logger.before(getSDKType(), "test", commonLogInfo(), null);
        testImpl();
        logger.after(getSDKType(), "test", commonLogInfo(), null);
    }

    protected abstract void testImpl();
}
