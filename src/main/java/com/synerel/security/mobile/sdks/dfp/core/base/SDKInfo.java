package com.synerel.security.mobile.sdks.dfp.core.base;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

/**
 * The SDK's own group of collected items. The tree names none of its item codes, so the group
 * collects nothing and adds no entry to the device map.
 */
public class SDKInfo extends DInfo {
    public static DCode[] mCodes = new DCode[]{};

    public SDKInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        return Common.RetCode.RET_DEF.getCode();
    }
}
