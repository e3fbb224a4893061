/*
 * Reports two values about the host app: the path of its installed package file for code 2, and an
 * MD5 fingerprint of its first signing certificate for code 15.
 */
package com.synerel.security.mobile.sdks.dfp.core.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;

public class ApkInfo extends DInfo {
    public static DCode[] mCodes = new DCode[]{DCode.a2, DCode.a15};

    public ApkInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        // Any key other than 2 or 15 falls back to RET_DEF. The switch cases must stay in step
        // with mCodes.
        switch (key) {
            case 2:
                return getApkPath();
            case 15:
                return getApkSignature();
            default:
                return Common.RetCode.RET_DEF.getCode();
        }
    }

    /* 签名 */
    private String getApkSignature() {
        try {
            // GET_SIGNATURES asks the package manager to fill in signatures, and only the first
            // certificate is fingerprinted. Any failure, including an empty signature array,
            // returns RET_ERR.
            PackageInfo p = aioContext.androidContext().getPackageManager().getPackageInfo(aioContext.androidContext().getPackageName(), PackageManager.GET_SIGNATURES);
            return BaseUtil.doFingerprint(p.signatures[0].toByteArray(), "MD5");
        } catch (Throwable e) {
            return Common.RetCode.RET_ERR.getCode();
        }
    }

    /* 取APK路径 */
    private String getApkPath() {
        // This call is not wrapped in a try, so an exception here reaches collect and is reported
        // as RET_ERR.
        return aioContext.androidContext().getPackageCodePath();
    }


}
