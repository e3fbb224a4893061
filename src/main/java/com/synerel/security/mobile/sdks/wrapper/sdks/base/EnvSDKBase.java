package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

public abstract class EnvSDKBase implements AIOSDK {

    private final IAIOLogger logger;

    /**
     * Only subclasses can construct this. They must supply the logger used by both wrapped calls.
     */
    protected EnvSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    /**
     * Returns whatever getInfoImpl returns. The same string is passed to logger.after.
     */
    public final String getInfo() {
        logger.before(getSDKType(), "getInfo", commonLogInfo(), null);
        String ret = getInfoImpl();
        logger.after(getSDKType(), "getInfo", commonLogInfo(), ret);
        return ret;
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.ENV;
    }

    /**
     * If initImpl throws, logger.after is skipped and the exception propagates.
     */
    public final void init() {
        logger.before(getSDKType(), "init", commonLogInfo(), null);
        initImpl();
        logger.after(getSDKType(), "init", commonLogInfo(), null);
    }

    protected abstract String getInfoImpl();
    protected abstract void initImpl();
}
