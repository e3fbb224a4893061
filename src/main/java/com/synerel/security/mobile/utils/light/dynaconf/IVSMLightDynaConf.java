package com.synerel.security.mobile.utils.light.dynaconf;

import com.synerel.security.mobile.utils.light.dynaconf.common.ConfBizType;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfCallBack;
import com.synerel.security.mobile.utils.light.dynaconf.common.DynaConfException;

import java.util.List;

/**
 * Asks the server for the config of the given business types; the answer goes to the callback.
 */
public interface IVSMLightDynaConf {

    void getConf(List<ConfBizType> confBizTypeList, DynaConfCallBack callBack) throws DynaConfException;
}
