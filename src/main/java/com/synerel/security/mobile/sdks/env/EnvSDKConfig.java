/*
 * Holds the environment SDK's dynamic settings and updates them as configuration lists arrive
 * through the AIOInfoCallBack. Each setting has a default: collection info "1", the env config
 * decoded from DEFCONF, and empty PL strings. onAIOConfArrived maps conf ids to settings and
 * passes remote arrivals on to the registered RemoteCallBack. The accessors synchronize on the
 * instance, the lock held for a whole update, so a reader never sees a list half applied.
 */
package com.synerel.security.mobile.sdks.env;

import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.List;

/**
 * Config define for EnvSDK
 */

public class EnvSDKConfig implements AIOLightDynaConfBase.AIOInfoCallBack {
    public static final byte[] SDKNAME = new byte[]{126, 115, 82, 5};
    /**
     * EnvSDK decrypts this with VSMLightEncrypto to get the name of the library it loads.
     */
    public static final byte[] LIBNAME = new byte[]{126, 127, 86, 70, -74, -57, 51, -108, 23, -117, -68};
    public static final byte[] ENV_SIGN_KEY = new byte[]{45, 60, 17, 36, -32, -9, 79, -44};
    public static final byte[] ENV_SIGN_P_KEY = new byte[]{53, 89, 127, 2, -102, -100, 44, -13, 58, -128, -119, -47,
            127, 38, -1,
            40, -56, 6, 54, -69, -22, 41, -90, -36, -103, -57, 68, 39, -42,
            33, 101, 125, -94, 103, 4, -46, 51, 111, 76, 69, 75, 49, -38, 38,
            91, 36, -4, 82, 76, -63, -124, -21, -51, 43, -105, -8, -90, 126,
            9, -74, -126, -91, -20, 50, -16, 58, 81, 84, 13, -9, -3, 110,
            112, 16, 42, -100, -36, -78, -60, 57, -66, -24, 115, 83, 88, -68,
            -108, 3, -93};
    /**
     * Encoded default env config, which EnvSDKTools.decStr decodes for each new instance.
     */
    public static final byte[] DEFCONF = new byte[]{89, 98, 71, 37, -17, -62, 22, -44, 2, -36, -96, -38, 71, 3, -10,
            39, -11, 88, 38, -92, -49, 21, -68, -120, -1, -38, 26, 115, -58,
            127, 116, 35, -29, 73, 120, -18, 76, 60, 100, 127, 80, 11, -25,
            43, 105, 63, -12, 83, 55, -124, -94, -81, -43, 26, -84, -122, -13,
            82, 42, -72, -92, -25, -49, 55, -23, 126, 114, 9, 25, -79, -50,
            98, 82, 113, 11, -72, -103, -79, -1, 41, -87, -11, 104, 126, 18,
            -91, -105, 46, -80, 125, 104, 34, -12, 70, 11, -55, -120, -67,
            -6, 83, 119, 36, -106, -83, -121, 18, -9, -12, 77, 110, 115, 79,
            124, 126, 125, 95, 49, -62, 1, -96, -60, 82, -122, -36, 106, -54,
            75, -84, -116, -66, -112, -67, -86, 76, 49, -119, -52, -122, -116,
            -67, -42, 114, 3, -121, -86, -124, 29, -70, -13, 73, 28, -101,
            -109, -55, 8, -76, -128, -48, -68, -30, 24, 46, -33, 31, -97, -35,
            39, -32, 36, -107, 41, -128, 25, -98, -41, 43, -9, 14, -67, -100,
            -25, -44, 44, -1, 120, 45, 81, 36, -106, 43, -48, 4, -113, -49,
            -122, -124, -89, -112, 62, -1, 95, 54, -56, 22, -3, -2, 88, 90,
            22, -53, 62, -104, -79, -78, 34, 80, 33, -12, 39, -58, 80, 60,
            -13, 68, 13, -102, -46, -124};

    /**
     * EnvSDK.initImpl starts the refresh thread only when this equals "1"; conf id "10" replaces
     * it.
     */
    private String collInfo = "1";
    /**
     * Passed to the native call as its config; conf id "62" replaces it, and a null value makes
     * initImpl stop early.
     */
    private String envConfInfo = EnvSDKTools.decStr(DEFCONF);
    /**
     * EnvSDK saves these under "p_l" and "p_l_2"; conf ids "12" and "31" set them.
     */
    private String pl1Info = "";
    private String pl2Info = "";

    /**
     * Called only for REMOTE arrivals with a non-empty list.
     */
    private RemoteCallBack remoteCallBack;

    /**
     * The setters are private, so these values change only through onAIOConfArrived.
     */
    private synchronized void setCollInfo(String collInfo) {
        this.collInfo = collInfo;
    }

    private synchronized void setEnvConfInfo(String envConfInfo) {
        this.envConfInfo = envConfInfo;
    }

    private synchronized void setPL1Info(String pl1Info) {
        this.pl1Info = pl1Info;
    }

    private synchronized void setPL2Info(String pl2Info) {
        this.pl2Info = pl2Info;
    }

    public synchronized String getCollInfo() {
        return collInfo;
    }

    public synchronized String getEnvConfInfo() {
        return envConfInfo;
    }

    public synchronized String getPL1Info() {
        return pl1Info;
    }

    public synchronized String getPL2Info() {
        return pl2Info;
    }

    public synchronized RemoteCallBack getRemoteCallBack() {
        return remoteCallBack;
    }

    /**
     * Entries are matched by conf id, and when an id repeats within one list the last entry wins;
     * unknown ids are ignored. A list with ids "10" then "62" sets collection info and then env
     * config.
     */
    @Override
    public void onAIOConfArrived(List<ConfInfo> list, AIOLightDynaConfBase.REASON reason) {
        synchronized (this) {
            if (list != null && !list.isEmpty()) {
                for (ConfInfo info : list) {
                    if (info.getConfId().equals("62")) {
                        setEnvConfInfo(info.getConfInfo());
                    }
                    if (info.getConfId().equals("10")) {
                        setCollInfo(info.getConfInfo());
                    }
                    if (info.getConfId().equals("12")) {
                        setPL1Info(info.getConfInfo());
                    }
                    if (info.getConfId().equals("31")) {
                        setPL2Info(info.getConfInfo());
                    }
                }
            }

            // A null list under REMOTE makes isEmpty throw, and the catch absorbs it, so no
            // callback runs.
            try {
                if (reason == AIOLightDynaConfBase.REASON.REMOTE) {
                    if (!list.isEmpty()) {
                        RemoteCallBack callBack = getRemoteCallBack();
                        if (callBack != null) {
                            callBack.doCall(list);
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * EnvSDK's constructor registers its callback here; null turns forwarding off.
     */
    public synchronized void setRemoteCallBack(RemoteCallBack remoteCallBack) {
        this.remoteCallBack = remoteCallBack;
    }
}
