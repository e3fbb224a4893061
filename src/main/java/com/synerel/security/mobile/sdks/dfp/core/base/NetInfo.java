/*
 * Reports a single externally supplied value for code 17, taken from Config.externalConfMap under
 * the key "i6".
 */
package com.synerel.security.mobile.sdks.dfp.core.base;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

public class NetInfo extends DInfo {
    public static DCode[] mCodes = new DCode[]{DCode.a17};

    public NetInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        switch (key) {
            case 17:
                return getExternalConfig();
            default:
                return Common.RetCode.RET_DEF.getCode();
        }
    }

    /* 外部 */
    private String getExternalConfig() {
        String rValue;
        try {
            // A missing key gives null, which collect stores as "". An exception, for example when
            // the map itself is null, gives RET_ERR.
            rValue = Config.externalConfMap.get("i6");
        } catch (Throwable e) {
            rValue = Common.RetCode.RET_ERR.getCode();
        }
        return rValue;
    }
}
