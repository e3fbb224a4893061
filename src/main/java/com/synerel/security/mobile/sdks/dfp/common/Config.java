/*
 * Holds runtime settings as a lazily created singleton that is also the dynamic-configuration
 * callback. onAIOConfArrived matches each incoming ConfInfo id against decrypted code constants
 * and stores the value in the matching field. The getters and setters synchronize on the instance,
 * so readers see whole updates. isOpen reads the collection string as per-position flags, and a
 * list that arrives from a remote fetch is later handed to the registered RemoteCallBack on a
 * background thread.
 */
package com.synerel.security.mobile.sdks.dfp.common;

import com.synerel.security.mobile.sdks.wrapper.basic.AIOLightDynaConfBase;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Config implements AIOLightDynaConfBase.AIOInfoCallBack {

    /**
     * These byte constants are held encrypted and turned into strings only through
     * VSMLightEncrypto.decrypt where they are used; the *_CODE arrays are the ids compared against
     * incoming ConfInfo entries.
     */
    public static final byte[] PREFERENCES_NAME =
            new byte[]{125, 104, 80, 13, -92, -15, 40, -40};
    public static final byte[] ENCRYPTION_KEY =
            new byte[]{74, 86, 2, 57, -114, -28, 26, -54, 26, -126, -117, -3, 108, 120, -2, 125, -84, 15, 24, -23, -1, 32, -104, -98, -95, -48, 71, 8, -7, 66};
    public static final byte[] SDKNAME =
            new byte[]{105, 124, 69};
    public static final byte[] DFP_OPEN_CONF_CODE =
            new byte[]{60, 41};
    public static final byte[] DFP_COLL_CONF_CODE =
            new byte[]{60, 44};
    public static final byte[] DFP_EVG_E_TIME_CODE =
            new byte[]{60, 45};
    public static final byte[] DFP_EVG_D_TIME_CODE =
            new byte[]{60, 34};
    public static final byte[] DFP_EVG_RATE_CODE =
            new byte[]{63, 43};
    public static final byte[] DFP_CACHE_LOCAL_CODE =
            new byte[]{57, 47};
    public static final byte[] LIBNAME =
            new byte[]{126, 127, 86, 70, -74, -57, 51, -108, 22, -125, -70};
    public static final byte[] LOCAL_S_NAME =
            new byte[]{125, 104, 80, 13, -92, -15, 40, -40};
    public static final byte[] LOCAL_S_KEY =
            new byte[]{74, 86, 2, 57, -114, -28, 26, -54, 26, -126, -117, -3, 108, 120, -2, 125, -84, 15, 24, -23, -1, 32, -104, -98, -95, -48, 71, 28, -7, 91};
    public static final byte[] DFP_SIGN_KEY =
            new byte[]{25, 7, 101, 67, -12, -111, 30, -68};
    public static final byte[] DFP_SIGN_P_KEY =
            new byte[]{53, 75, 7, 2, -124, -9, 31, -9, 57, -100, -80, -45, 71, 56, -31, 63, -82, 78, 29, -24, -48, 49, -73, -94, -123, -14, 82, 6, -56, 102, 83, 29, -22, 18, 22, -20, 68, 112, 62, 122, 123, 43, -52, 43, 91, 63, -50, 74, 30, -108, -85, -86, -55, 10, -72, -126, -12, 91, 72, -74, -128, -106, -103, 37, -43, 65, 86, 94, 39, -95, -53, 85, 85, 124, 33, -50, -44, -80, -56, 38, -84, -34, 75, 85, 15, -30, -57, 29, -93};
    public static final byte[] DFP_EVG_KEY =
            new byte[]{104, 108, 82};
    public static final byte[] DFP_SP_DSN =
            new byte[]{105, 69, 70, 5};
    public static final byte[] DFP_SP_DSNH =
            new byte[]{105, 69, 70, 5, -65};
    public static final byte[] DFP_SP_DILI =
            new byte[]{105, 69, 70, 2, -120, -62, 53};
    public static final byte[] DFP_SP_DIGR =
            new byte[]{105, 69, 70, 2, -120, -55, 46};
    public static final byte[] DFP_SP_DIAC =
            new byte[]{105, 69, 70, 2, -120, -49, 63};
    public static final byte[] DFP_SP_DIGY =
            new byte[]{105, 69, 70, 2, -120, -55, 37};
    public static final byte[] DFP_COMMAND_1 =
            new byte[]{52, 40, 0, 70};
    public static final byte[] DFP_COMMAND_2 =
            new byte[]{56, 34, 3, 70};
    public static Map<String, String> externalConfMap = new LinkedHashMap<>();
    public static final byte[] EC_NET =
            new byte[]{90, 124, 76, 94, -70, -105, 56, -20, 17, -117, -7, -90, 64, 56, -23, 40, -6, 109, 55, -23, -58, 0, -122, -67, -8, -63, 91, 28, -94, 68, 82, 26, -30, 108, 51, -40, 104, 110, 100, 122, 26, 18, -58, 70, 94, 123, -41, 5, 25, -90, -37, -66, -43, 68, -34, -28, -54, 74, 60, -71, -116, -88, -105, 7, -66, 94, 66, 83, 40, -106, -59, 88, 106, 13, 61, -104, -88, -127, -3, 5, -111, -53, 127, 4, 25, -112, -97, 121};
    public static final byte[] EC_COL =
            new byte[]{117, 85, 111, 14, -66, -24, 16, -35, 93, -36, -80, -57, 126, 96, -27, 58, -41, 109, 39, -26, -56, 51, -59, -120, -114, -95, 116, 22, -40, 37, 107, 34, -11, 81, 36, -86, 90, 110, 48, 112, 112, 48, -80, 71, 99, 27, -28, 111, 9, -61, -36, -90, -50, 42, -108, -128, -44, 119, 72, -67, -119, -93, -13, 57, -41, 103, 76, 67, 3, -69, -50, 36, 43, 73, 72, -68, -88, -101, -128, 46, -74, -61, 124, 125, 15, -74, -97, 121};
    public static final byte[] EC_CLO =
            new byte[]{75, 83, 83, 32, -127, -29, 37, -50, 54, -94, -114, -25, 17, 16, -108, 21, -19, 71, 38, -113, -26, 19, -80, -68, -117, -41, 18, 9, -22, 70, 80, 28, -90, 98, 45, -29, 72, 72, 120, 91, 13, 8, -60, 71, 80, 37, -23, 115, 41, -112, -103, -23, -29, 62, -73, -94, -48, 85, 32, -52, -123, -88, -53, 53, -15, 120, 92, 95, 34, -89, -46, 75, 76, 77, 23, -105, -35, -20, -64, 38, -114, -55, 88, 93, 32, -74, -97, 121};
    /**
     * Created on the first getInstance call, under the Config.class lock.
     */
    private static Config instance = null;
    public static String LOGTAG = "";
    /**
     * Static, so one callback is shared by every user of the class; the synchronized accessors
     * read and write it, while notifyRemoteCallBack reads it directly.
     */
    private static RemoteCallBack remoteCallBack;

    private static void notifyRemoteCallBack(List<ConfInfo> confs) {
        try {
            // Waits one second before delivering and reads the field only after the wait, so a
            // callback registered within that second still receives this list; any exception from
            // the sleep or the callback is swallowed and the thread ends quietly.
            Thread.sleep(1000);
            if (remoteCallBack != null) {
                remoteCallBack.doCall(confs);
            }
        } catch (Throwable t) {
        }
    }
    private String dfpOpenConfInfo = "1";
    /**
     * Default collection flags: every letter is uppercase, so isOpen returns true for each
     * position from 1 to the string's length until a received config replaces it.
     */
    private String dfpCollConfInfo = "FJIQDCHAUTKDOPILMVNCBSFWHQJGKXGFHTUKSLXIDFBNSKAHGWIEQQIDOFKXMCBAKDFCDKALSKDJFCXSDSDSJFIUYTMXLLAFCESFRDE";
    /**
     * Defaults: 60*60*1000 = 3,600,000 ms, which is one hour, and 24*60*60*1000 = 86,400,000 ms,
     * which is one day.
     */
    private long dfpEvgETimeInfo = 60 * 60 * 1000L;
    private long dfpEvgDTimeInfo = 24 * 60 * 60 * 1000L;
    private String dfpEvgRateInfo = "";
    /**
     * Stays -1 until setExternalConfig is called.
     */
    private int externalConfig = -1;
    private String dfpCacheLocalInfo = "";

    private synchronized void setDfpCollConfInfo(String collConfInfo) {
        this.dfpCollConfInfo = collConfInfo;
    }

    private synchronized void setDfpEvgDTimeInfo(long evgDTimeInfo) {
        this.dfpEvgDTimeInfo = evgDTimeInfo;
    }

    private synchronized void setDfpEvgETimeInfo(long evgETimeInfo) {
        this.dfpEvgETimeInfo = evgETimeInfo;
    }

    private synchronized void setDfpEvgRateInfo(String evgRateInfo) {
        this.dfpEvgRateInfo = evgRateInfo;
    }

    private synchronized void setDfpOpenConfInfo(String openConfInfo) {
        this.dfpOpenConfInfo = openConfInfo;
    }

    /**
     * The lock covers both the null check and the creation, so concurrent first calls still
     * produce a single instance.
     */
    public static Config getInstance() {
        synchronized (Config.class) {
            if (instance == null) {
                instance = new Config();
            }
        }
        return instance;
    }

    public static synchronized RemoteCallBack getRemoteCallBack() {
        return remoteCallBack;
    }

    /**
     * Codes are 1-based positions in the collection string, and an uppercase letter means open.
     * With "aB", isOpen(1) is false because of the lowercase letter, isOpen(2) is true, and
     * isOpen(0) and isOpen(3) are false because they are out of range. getInstance re-enters the
     * Config.class lock already held here.
     */
    public static synchronized boolean isOpen(int code) {
        if (code < 1 || code > Config.getInstance().getDfpCollConfInfo().length()) {
            return false;
        }
        return Character.isUpperCase(Config.getInstance().getDfpCollConfInfo().charAt(code - 1));
    }

    public static synchronized void setRemoteCallBack(RemoteCallBack callBack) {
        Tools.log("remoteCallBack:setRemoteCallBack");
        remoteCallBack = callBack;
    }

    public synchronized String getDfpCacheLocalInfo() {
        return this.dfpCacheLocalInfo;
    }

    public synchronized String getDfpCollConfInfo() {
        return this.dfpCollConfInfo;
    }

    public synchronized long getDfpEvgDTimeInfo() {
        return this.dfpEvgDTimeInfo;
    }

    public synchronized long getDfpEvgETimeInfo() {
        return this.dfpEvgETimeInfo;
    }

    public synchronized String getDfpEvgRateInfo() {
        return this.dfpEvgRateInfo;
    }

    public synchronized String getDfpOpenConfInfo() {
        return this.dfpOpenConfInfo;
    }

    public synchronized int getExternalConfig() {
        return this.externalConfig;
    }

    @Override
    public void onAIOConfArrived(final List<ConfInfo> confs, AIOLightDynaConfBase.REASON method) {
        // The instance lock is held for the whole batch, so a reader never sees a partly applied
        // list; the setters re-enter the same lock.
        synchronized (this) {
            // A null or empty list updates no field.
            if (confs != null) {
                if (!confs.isEmpty()) {
                    for (ConfInfo conf : confs) {
                        // Each entry's id is compared with every decrypted code; an entry whose id
                        // matches none is ignored.
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_OPEN_CONF_CODE)))) {
                            setDfpOpenConfInfo(conf.getConfInfo());
                        }
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_COLL_CONF_CODE)))) {
                            setDfpCollConfInfo(conf.getConfInfo());
                        }
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_EVG_E_TIME_CODE)))) {
                            // Parsing starts from the current value, so input that is not a
                            // number, such as "abc" or null, throws inside the try and leaves the
                            // field unchanged; "7200000" sets it to 7,200,000 ms.
                            long temp = getDfpEvgETimeInfo();
                            try {
                                temp = Long.valueOf(conf.getConfInfo()).longValue();
                            } catch (Throwable th) {
                            }
                            setDfpEvgETimeInfo(temp);
                        }
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_EVG_D_TIME_CODE)))) {
                            long temp = getDfpEvgDTimeInfo();
                            try {
                                temp = Long.valueOf(conf.getConfInfo()).longValue();
                            } catch (Throwable th2) {
                            }
                            setDfpEvgDTimeInfo(temp);
                        }
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_EVG_RATE_CODE)))) {
                            setDfpEvgRateInfo(conf.getConfInfo());
                        }
                        if (conf.getConfId().equals(new String(VSMLightEncrypto.getInstance().decrypt(DFP_CACHE_LOCAL_CODE)))) {
                            setDfpCacheLocalInfo(conf.getConfInfo());
                        }
                    }
                }
            }
            try {
                // Only a REMOTE arrival with a non-empty list is forwarded. If confs is null, this
                // isEmpty call throws and the catch below swallows it, so no thread starts. The
                // new thread keeps the one-second wait and the callback out of the caller's thread
                // and out of this lock.
                if (method == AIOLightDynaConfBase.REASON.REMOTE && !confs.isEmpty()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Config.notifyRemoteCallBack(confs);
                        }
                    }).start();
                }
            } catch (Throwable th3) {
            }
        }
    }

    public synchronized void setDfpCacheLocalInfo(String cacheLocalInfo) {
        this.dfpCacheLocalInfo = cacheLocalInfo;
    }

    public synchronized void setExternalConfig(int config) {
        this.externalConfig = config;
    }
}
