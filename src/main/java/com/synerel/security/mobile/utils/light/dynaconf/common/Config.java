/*
 * Static state shared by the dynaconf classes. The device fields start as null and must be filled
 * through the setters before a VSMLightDynaConf is built, because its constructor rejects empty
 * values; they are plain static fields with no synchronization. The byte arrays are LSFR-encrypted
 * constants that DynaConfManager and HTTPSClient decrypt into JSON keys, the salt and the request
 * path. errType maps exception kinds to the error codes the worker reports after it runs out of
 * retries.
 */
package com.synerel.security.mobile.utils.light.dynaconf.common;

public final class Config {

    /**
     * These are encrypted constants read through VSMLightEncrypto.decrypt. LSFR restarts its
     * keystream from the same seed on every call, so each array decodes on its own. The getters
     * return the arrays themselves, so writing into one changes what every later decrypt yields.
     */
    private static final byte[] strDm = {105, 119};
    private static final byte[] strData = {105, 123, 65, 10};
    private static final byte[] strSign = {126, 115, 82, 5};
    private static final byte[] strBts = {111, 110, 70};
    private static final byte[] strTs = {121, 105};
    private static final byte[] strPath = {34, 108, 4, 68, -92, -53, 63, -52, 0, -116, -66, -19, 6, 62, -55, 47, -14, 91, 10, -15, -48, 16, -107, -116, -68, -66, 69, 33, -3, 113, 75, 38, -10};
    private static final byte[] strId = {100, 126};
    private static final byte[] strConf = {110, 117, 91, 13};
    private static final byte[] strSalt = {110, 115, 31, 89, -80};

    private static String sysVer = null;
    private static String brand = null;
    private static String model = null;
    private static String arch = null;
    private static String platform = null;
    private static String mid = null;

    public static String getArch() {
        return arch;
    }

    public static String getBrand() {
        return brand;
    }

    public static String getMid() {
        return mid;
    }

    public static String getModel() {
        return model;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getSysVer() {
        return sysVer;
    }

    public static void setArch(String arch) {
        Config.arch = arch;
    }

    public static void setBrand(String brand) {
        Config.brand = brand;
    }

    public static void setMid(String mid) {
        Config.mid = mid;
    }

    public static void setModel(String model) {
        Config.model = model;
    }

    public static void setPlatform(String platform) {
        Config.platform = platform;
    }

    public static void setSysVer(String sysVer) {
        Config.sysVer = sysVer;
    }

    public static byte[] getStrBts() {
        return strBts;
    }

    public static byte[] getStrConf() {
        return strConf;
    }

    public static byte[] getStrData() {
        return strData;
    }

    public static byte[] getStrDm() {
        return strDm;
    }

    public static byte[] getStrId() {
        return strId;
    }

    public static byte[] getStrPath() {
        return strPath;
    }

    public static byte[] getStrSalt() {
        return strSalt;
    }

    public static byte[] getStrSign() {
        return strSign;
    }

    public static byte[] getStrTs() {
        return strTs;
    }

    /**
     * DynaConfManager compares the constant names that match exception simple names against the
     * thrown class name by suffix. ERROR_UNKNOW covers anything unmatched, and ERROR_WAIT covers a
     * failed retry pause. Which match wins depends on the order of the checks there, not on the
     * order of the constants here.
     */
    public enum errType {
        ERROR_UNKNOW("4100"),
        ERROR_WAIT("4010"),
        ERROR_IN_JSON("4009"),
        NullPointerException("4008"),
        ConnectException("4007"),
        SSLHandshakeException("4006"),
        UnknownHostException("4005"),
        JSONException("4004"),
        FileNotFoundException("4003"),
        IOException("4002"),
        Exception("4001");

        public final String code;

        errType(String code) {
            this.code = code;
        }
    }
}
