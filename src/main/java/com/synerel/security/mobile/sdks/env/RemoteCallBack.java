package com.synerel.security.mobile.sdks.env;

import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;

/**
 * Called with the config list that came from the server.
 */
public interface RemoteCallBack {
    void doCall(List<ConfInfo> list);
}
