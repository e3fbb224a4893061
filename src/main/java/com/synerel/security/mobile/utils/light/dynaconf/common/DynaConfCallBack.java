package com.synerel.security.mobile.utils.light.dynaconf.common;

import java.util.List;

/**
 * The end of a config request: code "0" with the config list, or an error code with an empty
 * list.
 */
public interface DynaConfCallBack {

    void callDynaConfFinished(String code, List<ConfInfo> confInfos);
}
