package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Subclasses supply only initImpl. The final init wraps it with logging.
 */
public abstract class BdsSDKBase implements AIOSDK {
    private final IAIOLogger logger;

    public BdsSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.BDS;
    }

    /**
     * If initImpl throws, logger.after is skipped and the exception propagates to the caller.
     */
    public final String init() {
        logger.before(getSDKType(), "init", commonLogInfo(), null);
        String ret = initImpl();
        logger.after(getSDKType(), "init", commonLogInfo(), ret);
        return ret;
    }

    protected abstract String initImpl();
}
