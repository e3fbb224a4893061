package com.synerel.security.mobile.sdks.wrapper.basic;

import com.synerel.security.mobile.utils.light.dynaconf.IVSMLightDynaConf;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;

/**
 * The dynamic config shared by the modules. Modules register an {@link AIOInfoCallBack} and get
 * the stored config first, then each new one from the server.
 */
public abstract class AIOLightDynaConfBase implements IVSMLightDynaConf {

    /** Where a config list came from. */
    public enum REASON {
        LOCAL,
        REMOTE
    }

    public interface AIOInfoCallBack {
        void onAIOConfArrived(List<ConfInfo> list, REASON reason);
    }

    /** The config last stored on the device. */
    public abstract List<ConfInfo> getLocalConfig();

    protected abstract void registerCallBack(AIOInfoCallBack callBack);
}
