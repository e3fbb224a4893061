package com.synerel.security.mobile.sdks.wrapper.sdks.base;

import com.synerel.security.mobile.sdks.wrapper.basic.IAIOLogger;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDK;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;

/**
 * Both public calls are final, so subclasses cannot bypass the before/after logging.
 */
public abstract class DFPSDKBase implements AIOSDK {

    private final IAIOLogger logger;

    public DFPSDKBase(IAIOLogger logger) {
        this.logger = logger;
    }

    public final String getEVGID() {
        logger.before(getSDKType(), "getEVGID", commonLogInfo(), null);
        String ret = getEVGIDImpl();
        logger.after(getSDKType(), "getEVGID", commonLogInfo(), ret);
        return ret;
    }

    /**
     * logger.after runs as soon as getEVGIDAsyncImpl returns, which may be before the callback
     * fires. So there is no result to log.
     */
    public final void getEVGIDAsync(EVGIDCallBack callBack) {
        logger.before(getSDKType(), "getEVGIDAsync", commonLogInfo(), null);
        getEVGIDAsyncImpl(callBack);
        logger.after(getSDKType(), "getEVGIDAsync", commonLogInfo(), null);
    }

    @Override
    public AIOSDKType getSDKType() {
        return AIOSDKType.DFP;
    }

    protected abstract void getEVGIDAsyncImpl(EVGIDCallBack callBack);
    protected abstract String getEVGIDImpl();

    /**
     * The implementation decides which method is called and on which thread.
     */
    public interface EVGIDCallBack {
        void onError(String errorInfo);
        void onReceived(String evgid);
    }
}
