/*
 * Reports 24 build and hardware properties, codes 26 to 49, read through BaseUtil.getProp. Most
 * values are returned as read. The five fingerprint properties (codes 28, 37, 45, 47 and 48) are
 * MD5-hashed first through getHashedProp. Codes 43 and 44 always return an empty string and code
 * 46 returns the deleted marker, so those keys stay in the output with placeholder values.
 */
package com.synerel.security.mobile.sdks.dfp.core.base;

import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.dfp.utils.MD5Util;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

public class BuildInfo extends DInfo {
    /**
     * Must list exactly the codes the switch answers. A code added here without a matching case
     * gets RET_DEF.
     */
    public static DCode[] mCodes = new DCode[]{DCode.a26, DCode.a27, DCode.a28, DCode.a29, DCode.a30, DCode.a31, DCode.a32, DCode.a33, DCode.a34, DCode.a35, DCode.a36, DCode.a37, DCode.a38, DCode.a39, DCode.a40, DCode.a41, DCode.a42, DCode.a43, DCode.a44, DCode.a45, DCode.a46, DCode.a47, DCode.a48, DCode.a49};

    public BuildInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        switch (key) {
            case 26:
                // Values returned unhashed may be null or empty when a property is unset; collect
                // turns both into "".
                return BaseUtil.getProp("ro.product.board");
            case 27:
                return BaseUtil.getProp("ro.product.brand");
            case 28:
                return getHashedProp("ro.product.build.fingerprint");
            case 29:
                return BaseUtil.getProp("ro.product.build.id");
            case 30:
                return BaseUtil.getProp("ro.product.cpu.abilist");
            case 31:
                return BaseUtil.getProp("ro.product.device");
            case 32:
                return BaseUtil.getProp("ro.product.manufacturer");
            case 33:
                return BaseUtil.getProp("ro.product.model");
            case 34:
                return BaseUtil.getProp("ro.board.platform");
            case 35:
                return BaseUtil.getProp("ro.boot.hardware");
            case 36:
                return BaseUtil.getProp("ro.bootloader");
            case 37:
                return getHashedProp("ro.build.fingerprint");
            case 38:
                return BaseUtil.getProp("ro.build.tags");
            case 39:
                return BaseUtil.getProp("ro.build.version.incremental");
            case 40:
                return BaseUtil.getProp("ro.build.version.release");
            case 41:
                return BaseUtil.getProp("ro.build.version.codename");
            case 42:
                return BaseUtil.getProp("ro.gfx.driver_build_time");
            case 43:
                return "";
            case 44:
                return "";
            case 45:
                return getHashedProp("ro.odm.build.fingerprint");
            case 46:
                return Common.RetCode.RET_DEL.getCode();
            case 47:
                return getHashedProp("ro.system.build.fingerprint");
            case 48:
                return getHashedProp("ro.vendor.build.fingerprint");
            case 49:
                return BaseUtil.getProp("gsm.version.baseband");
            default:
                return Common.RetCode.RET_DEF.getCode();
        }
    }

    /**
     * Replaces a property value with its MD5 hash, so the raw fingerprint string never reaches the
     * map. A missing or empty property gives "" rather than a hash, and any exception gives
     * RET_ERR. For example, an unset ro.odm.build.fingerprint yields "".
     */
    private String getHashedProp(String key) {
        String result;
        try {
            String value = BaseUtil.getProp(key);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            result = MD5Util.md5(value);
        } catch (Throwable e) {
            result = Common.RetCode.RET_ERR.getCode();
        }
        return result;
    }

}
