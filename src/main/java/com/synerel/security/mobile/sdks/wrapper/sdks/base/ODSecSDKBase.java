package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

public abstract class ODSecSDKBase implements AIOSDK {

    private final IAIOLogger logger;

    /**
     * Only subclasses can construct this, supplying the logger for doCommand.
     */
    protected ODSecSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    /**
     * Neither log call receives the command or its result. Only the type, method name and common
     * info are logged.
     */
    public final Object doCommand(Object cmd) {
        logger.before(getSDKType(), "doCommand", commonLogInfo(), null);
        Object ret = doCommandImpl(cmd);
        logger.after(getSDKType(), "doCommand", commonLogInfo(), null);
        return ret;
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.ODSEC;
    }

    protected abstract Object doCommandImpl(Object cmd);
}
