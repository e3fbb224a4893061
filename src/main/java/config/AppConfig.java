package config;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * Process-wide values the logger and monitor stamp on every record: app identity, session, user
 * and start-up flags. Filled in at start-up (see AppInitHelper) and read when records are built.
 */
public class AppConfig {

    public static final String DIR_NAME = "cpclick";

    public static final String IMAGE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "wxk";

    public static final String[] DOWNLOAD_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String appName;
    public static String appVersion;
    public static String versionName;
    public static String buildNumber;
    public static String defaultName;
    public static String signKey;
    public static String secretKey;
    public static String clientTag;
    public static String appSource;
    public static String mobileChannel;
    public static String campaignId;
    public static String warehouse;
    public static String deviceToken;

    public static String sessionId;
    public static String userId;
    public static String vipRuid;
    public static String vipruid;
    public static String userGroup;
    public static String userClass;
    public static String ucode;
    public static String bindUseId;

    public static String frontFlag;
    public static String wakeFlag;
    public static String backFlag;
    public static String notifyFlag;
    public static String pushFlag;

    public static String frontEventName;
    public static String backEventName;
    public static String backgroundWakeEvent;
    public static String switchingBackEvent;

    /** Server time minus local time, in seconds. */
    public static long timeOffset;

    private static final AppConfig INSTANCE = new AppConfig();

    private boolean debug;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Starts a new session: a fresh session id and the per-session flags and user values cleared. */
    public static synchronized void reset() {
        sessionId = UUID.randomUUID().toString();
        frontFlag = "0";
        wakeFlag = "0";
        backFlag = "0";
        notifyFlag = "0";
        pushFlag = "0";
        userId = null;
        vipRuid = null;
        vipruid = null;
        userGroup = null;
        userClass = null;
        ucode = null;
        bindUseId = null;
        deviceToken = null;
        timeOffset = 0;
    }
}
