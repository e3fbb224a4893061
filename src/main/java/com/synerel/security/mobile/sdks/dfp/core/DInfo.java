/*
 * Base class for the fingerprint collectors. Each subclass receives the codes it answers and
 * implements doFun, and collect turns that code list into a map from code string to result string.
 * Each code's result is the doFun value, an error marker if doFun throws, or a closed marker when
 * Config has switched the code off.
 */
package com.synerel.security.mobile.sdks.dfp.core;

import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

import java.util.HashMap;
import java.util.Map;

public abstract class DInfo {
    public AIOContext aioContext;
    public Common.DCode[] codes;

    /**
     * Produces the value for one numeric code. It may return null or empty, which collect stores
     * as "", and it may throw, which collect turns into RET_ERR.
     */
    protected abstract String doFun(int key);

    public DInfo(Common.DCode[] codes, AIOContext aioContext) {
        this.codes = codes;
        this.aioContext = aioContext;
    }

    Map collect() {
        // 根据开关调用DFP
        Map map = new HashMap();
        // A null or empty code list yields an empty map rather than null.
        if (null != codes && codes.length != 0) {
            for (Common.DCode code : codes) {
                String res = Common.RetCode.RET_DEF.getCode();
                if (Config.isOpen(code.getCodeInt())) {
                    try {
                        res = doFun(code.getCodeInt());
                        // TextUtils.isEmpty is true for null, so null results are stored as "" and
                        // the map never holds null values.
                        if (TextUtils.isEmpty(res)) {
                            res = "";
                        }
                    } catch (Throwable e) {
                        res = Common.RetCode.RET_ERR.getCode();
                    }
                } else {
                    res = Common.RetCode.RET_CLOSE.getCode();
                }
                // Keys come from getCodeStr, so a code listed twice keeps only its last result.
                map.put(code.getCodeStr(), res);
            }
        }
        return map;
    }
}
