/*
 * Collects Java crash, native crash and ANR logs through xCrash and uploads each one as an APM
 * event. init stores the application and installs xCrash with a callback that uploads each new
 * log. scheduleFirstCheck and checkCrashIfDue scan the xCrash log directory on a background task
 * for logs still on disk. Each upload takes its header params either from "key: 'value'" lines in
 * the log file or from live device state. It drops crashes whose stack mentions a listed package,
 * builds a serial id from the device mid and the crash time, and deletes the file once the upload
 * succeeds. The singleton's firstCheckPending, checkInProgress and lastCheckTime fields throttle
 * the scans.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppSysUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.CpPageTransportModel;
import com.synerel.sdk.logger.CpPageTransportQuee;
import com.synerel.sdk.logger.PageTracker;
import com.jalsalia.vswxk.main.VipPush.MqttService;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.ApmEventReporter;
import com.jalsalia.vswxk.smartmate.app.SmartCrashGuard;

import app.config.AppConfig;
import app.flutter.FinalizerTimeoutExceptionHandler;
import app.image2.ImageRequest2;
import device.DeviceNetInfo;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import app.res3.SessionUtils;
import device.DeviceInfo2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import xcrash.TombstoneParser;
import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

/**
 * 基于 xCrash 采集 crash / ANR 日志并上报
 */
public class CrashReporter {
    private static final String TAG = "j";

    /**
     * Cleared by scheduleFirstCheck so the first check runs only once; initXCrash sets it back to
     * true in the main process.
     */
    private boolean firstCheckPending = true;
    /**
     * True from the moment a scan is handed to TaskUtils until findAndReportXCrashFiles finishes;
     * while it is set, non-forced checks return at once.
     */
    private boolean checkInProgress = false;
    /**
     * elapsedRealtime of the last scan that started; 0 means no scan yet. Any check within 60000
     * ms of it is skipped, forced or not.
     */
    private long lastCheckTime = 0;
    /**
     * Set by init; uploadCrash falls back to BaseApplication.getAppContext() when it is null, and
     * initXCrash returns early without it.
     */
    private Application appContext;
    /**
     * Passed to xCrash as the maximum number of Java and of native log files kept in the log
     * directory.
     */
    private static final int CRASH_FILE_MAX = 10;
    /**
     * Matches a whole header line "key: 'value'": "net: 'WIFI'" gives group 1 "net" and group 2
     * "WIFI". Group 1 is greedy, so if a value itself holds ": '", the key ends at the last such
     * occurrence.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("^(.*):\\s'(.*?)'$");

    /**
     * Created eagerly; getInstance returns this one object, so all callers share the throttle
     * flags.
     */
    private static final CrashReporter INSTANCE = new CrashReporter();

    // 多开软件的包名
    private static final String[] VIRTUAL_APP_PACKAGES = new String[]{
            "com.bly.dkplat",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "com.qihoo.magic",
            "com.morgoo.droidplugin",
            "com.dual.dualgenius",
            "com.bly.chaos",
            "info.red.virtual",
            "com.jiubang.commerce.gomultiple"
    };

    private CrashReporter() {
    }


    /**
     * Reads the whole file into one string, re-adding '\n' after each line, and returns
     * Pair(content, timeLine). The first line starting with firstLine becomes the time line. When
     * params is non-null, the first occurrence of each known header key fills params, and later
     * duplicates are ignored through containsKey. An IOException ends the read, and whatever was
     * read so far is returned.
     */
    static private Pair readCrashLog(final String logPath, final String firstLine, HashMap params) {
        File file = new File(logPath);
        StringBuffer crashInfo = new StringBuffer();
        BufferedReader br = null;
        String time = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                crashInfo.append(line);
                crashInfo.append('\n');
                // The time line is only captured while time is still empty, and once captured it
                // skips the header checks below.
                if (!TextUtils.isEmpty(firstLine) && TextUtils.isEmpty(time)) {
                    if (line.startsWith(firstLine)) {
                        time = line;
                        continue;
                    }
                }
                if (params != null) {
                    if (line.startsWith("foreground") && !params.containsKey("foreground")) {
                        continue;
                    }
                    if (line.startsWith("sdk_version:") && !params.containsKey("sdk_version")) {
                        // extractHeaderValue returns null when the line lacks the quoted "key:
                        // 'value'" form (for example "sdk_version:1"). The null is still stored,
                        // so containsKey makes later lines with that key be ignored.
                        String sdk_version = extractHeaderValue(line, "sdk_version");
                        params.put("sdk_version", sdk_version);
                        continue;
                    }
                    if (line.startsWith("available_rom:") && !params.containsKey("available_rom")) {
                        String available_rom = extractHeaderValue(line, "available_rom");
                        params.put("available_rom", available_rom);
                        continue;
                    }
                    if (line.startsWith("fab_status:") && !params.containsKey("fab_status")) {
                        String fab_status = extractHeaderValue(line, "fab_status");
                        params.put("fab_status", fab_status);
                        continue;
                    }
                    if (line.startsWith("net:") && !params.containsKey("net")) {
                        String net = extractHeaderValue(line, "net");
                        params.put("net", net);
                        continue;
                    }
                    if (line.startsWith("dev_status:") && !params.containsKey("dev_status")) {
                        String dev_status = extractHeaderValue(line, "dev_status");
                        params.put("dev_status", dev_status);
                        continue;
                    }
                    if (line.startsWith("ext:") && !params.containsKey("ext")) {
                        String ext = extractHeaderValue(line, "ext");
                        params.put("ext", ext);
                        continue;
                    }
                    if (line.startsWith("build_version:") && !params.containsKey("build_version")) {
                        String build_version = extractHeaderValue(line, "build_version");
                        params.put("build_version", build_version);
                        continue;
                    }
                    if (line.startsWith("page_path:") && !params.containsKey("page_path")) {
                        String pagePath = extractHeaderValue(line, "page_path");
                        params.put("page_path", pagePath);
                        continue;
                    }
                    // The JSON sits on the next line, which is also appended so stack_detail keeps
                    // it. putAll overwrites any header values parsed earlier under the same keys.
                    if (line.startsWith("<Crash_Params>")) {
                        line = br.readLine();
                        if (line != null) {
                            crashInfo.append(line);
                            crashInfo.append('\n');
                            HashMap<String, String> paramsMap = parseCrashParams(line);
                            if (paramsMap != null) {
                                params.putAll(paramsMap);
                            }
                        }
                        continue;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The second element is null when no line starts with firstLine.
        return new Pair(crashInfo.toString(), time);
    }


    // 上报多开环境异常
    private void reportVirtualAppCrash(String packageName) {
        // Sends the matched package name and the lower-cased device model as a separate event;
        // only Error is caught here.
        try {
            JsonObject reportData = new JsonObject();
            reportData.addProperty("dkName", packageName);
            reportData.addProperty("model", Build.MODEL.toLowerCase());
            CpTracker.logEventWithParams("active_weixiangke_dk_crash_report", reportData);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one log. When logcat is non-empty it becomes stack_detail and the header params come
     * from live state. Otherwise the file is read for both. Directory scans pass null; the xCrash
     * callback passes its emergency string. Order: type gate, mid check, read, package filter, map
     * build, async upload.
     */
    private void uploadCrash(final String logPath, final String logcat) {
        boolean isAnr = false;
        try {
            // If the type check throws, the log is treated as a crash and goes through the crash
            // gate.
            isAnr = TombstoneManager.isAnr(new File(logPath));
        } catch (Exception e) {
            AppLog.errorWithThrowable(CrashReporter.class, e);
        }

        if (isAnr) {
            if (!isCanAnrReport()) {
                AppLog.info(CrashReporter.class, "uploadCrash isAnr isCanAnrReport false");
                return;
            }
        } else {
            if (!isCanCrashReport()) {
                AppLog.info(CrashReporter.class, "uploadCrash isCrash isCanCrashReport false");
                return;
            }
        }

        if (appContext == null) {
            appContext = BaseApplication.getAppContext();
        }

        AppLog.info(CrashReporter.class, "uploadCrash logPath:" + logPath);
        final HashMap params = new HashMap();
        try {

            // Without a device mid the serial id cannot be built, so nothing is sent and the file
            // stays on disk for a later scan.
            if (TextUtils.isEmpty(DeviceInfo2.getMid())) {
                AppLog.error(CrashReporter.class, "uploadCrash mid is null, not uploadCrash!");
                return;
            }

            long readFileUseTime = SystemClock.elapsedRealtime();
            String detail = logcat;
            String time = null;

            // 如果detail为空，直接从文件读取数据
            if (TextUtils.isEmpty(detail)) {
                // The time line has the form "Crash time: '<timestamp>'". It is turned into a
                // yyyyMMddHHmmssSSS string, or into null if it is missing or cannot be parsed.
                final Pair pair = readCrashLog(logPath, "Crash time", params);
                detail = (String) pair.first;

                // 从CrashTimeLine获取异常发生时间
                time = parseCrashTimeFromStack((String) pair.second);
            } else {
                // There is no file header on this path, so the same keys are filled from the
                // current device state.
                appendLogHeader(params);
            }
            // 上报多开环境需要将这类异常过滤掉，避免多开环境导致的crash
            String pkgName = findVirtualAppPackage(detail);
            if (!TextUtils.isEmpty(pkgName) && !isAnr) {
                AppLog.error(CrashReporter.class, "不上报多开环境导致的crash： " + detail);
                reportVirtualAppCrash(pkgName);
                return;
            }

            readFileUseTime = SystemClock.elapsedRealtime() - readFileUseTime;
            Log.d(TAG, "uploadCrash readFileContent end:usetime:" + readFileUseTime);

            // Copies params, then adds three keys last, so any same-named values from Crash_Params
            // are replaced.
            final Map map = new HashMap(params);
            map.put("stack_detail", detail);
            // "2" marks an ANR and "1" a crash.
            map.put("event_type", isAnr ? "2" : "1");
            // The raw logcat argument, not detail, is passed as the stack; for directory scans it
            // is null.
            map.put("serial_id", buildSerialId(logPath, logcat, time));

            if (!isAnr) {
                try {
                    // Runs for crashes only; any Throwable is swallowed so that the upload still
                    // goes ahead.
                    SmartCrashGuard.recordNativeCrash(
                            (String) map.get("serial_id"),
                            (String) map.get("stack_detail")
                    );
                } catch (Throwable ignored) {
                }
            }

            ApmEventReporter.uploadApmEvent(map, new ApiCallback() {
                @Override
                public void onSuccess(Object o, int i, String s, String cpReqData) {
                    // The log is deleted only after a successful upload. Failures just log.
                    if (logPath != null) {
                        // Once the file is deleted, later directory scans will not upload it
                        // again. After a failure the file remains and is retried by the next scan.
                        TombstoneManager.deleteTombstone(logPath);
                    }
                }

                @Override
                public void onFailed(Object o, int status, String s) {
                    AppLog.info(CrashReporter.class, "uploadCrash 上传失败：" + logPath);
                }

                @Override
                public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                    AppLog.info(CrashReporter.class, "uploadCrash 上传失败：" + logPath);
                }
            });
        } catch (Exception e) {
            // Any exception here leaves the log file in place for a later scan.
            AppLog.errorWithThrowable(CrashReporter.class, e);
        }
    }

    static private String getTag() {
        return TAG;
    }


    /**
     * Fills params with live values under the same keys that readCrashLog reads from file headers.
     * Each probe that throws keeps its fallback: -99 for ROM and "-99" for state strings, or ""
     * for the page path. ROM is in MiB; for example, 5368709120 bytes / 1024 / 1024 = 5120.
     */
    private void appendLogHeader(HashMap params) {
        long romAvailableM = -99;

        try {
            romAvailableM = DeviceNetInfo.getRomAvailableSize() / 1024 / 1024 ;
        } catch (Exception e) {
            AppLog.error(CrashReporter.class, "appendLogHeader getRomAvailableSize : " + e.getMessage());
        }

        String iaAppInForegound = "-99";
        try {
            // "2" when MqttService reports the app in the background, "1" otherwise.
            iaAppInForegound = MqttService.getInstance().isInBackground() ? "2" : "1";
        } catch (Exception e) {
            AppLog.error(CrashReporter.class, "appendLogHeader isAppInForeground : " + e.getMessage());
        }
        //NetWorkTypeDescription
        String netStatus = "-99";
        try {
            netStatus = NetworkUtils.getNetworkTypeName(appContext);
        } catch (Exception e) {
            AppLog.error(CrashReporter.class, "appendLogHeader getNetWorkTypeDescription : " + e.getMessage());
        }

        String devlopStatus = "-99";
        try {
            // "1" when the AppConfig switch is on, "0" when it is off.
            devlopStatus = AppConfig.getInstance().isSwitchOn() ? "1" : "0";
        } catch (Exception e) {
            AppLog.error(CrashReporter.class, "appendLogHeader isDebug : " + e.getMessage());
        }

        String pagePath = "";
        try {
            pagePath = getPagePath();
        } catch (Exception e) {
            AppLog.error(CrashReporter.class, "appendLogHeader isDebug : " + e.getMessage());
        }


        // Fixed string, written under the same key as the sdk_version header.
        params.put("sdk_version", "1.0.0");
        params.put("available_rom", String.valueOf(romAvailableM));
        params.put("fab_status", iaAppInForegound);
        params.put("net", netStatus);
        params.put("dev_status", devlopStatus);
        params.put("page_path", pagePath);

        // 记录最近的 H5 和 图片 URL
        if (!TextUtils.isEmpty(ImageRequest2.lastUrl)) {
            params.put("last_image_url", ImageRequest2.lastUrl);
        }
        if (!TextUtils.isEmpty(WebViewHelper.cachedHost)) {
            params.put("last_h5_url", WebViewHelper.cachedHost);
        }

        // 添加 WebView 版本
        String webViewVersion = AndroidUtils.getWebViewVersion(appContext);
        if (!TextUtils.isEmpty(webViewVersion)) {
            params.put("webview_version", webViewVersion);
        }

        // ext is a JSON string holding androidPackageType and ucode; if building it fails, ext is
        // left out entirely.
        try {
            JSONObject ext = new JSONObject();

            ext.put("androidPackageType", getAndroidPackageType());
            ext.put("ucode", SessionUtils.getUcode());

            params.put("ext", ext.toString());
        } catch (Exception e) {
            AppLog.errorWithThrowable(CrashReporter.class, e);
        }

        // Fixed value, written under the same key that readCrashLog reads as the build_version
        // header.
        params.put("build_version", "29dfc60d6");
    }


    /**
     * Gates in order: the report switch, then checkInProgress unless bypassThrottle, then the 60 s
     * window, which applies even to forced calls. For example, a check that starts at 100000 ms
     * blocks calls at 130000 ms, while a call at 161000 ms scans again. Fields are stamped before
     * the scan is queued.
     */
    private void checkAndUploadCrash(boolean bypassThrottle) {
        if (!isCanReport()) {
            AppLog.info(CrashReporter.class, "doCheckAndUploadCrash isCanReport is 0!");
            return;
        }

        // 如果正在检查中，且不是强制检查，直接返回
        if (!bypassThrottle && checkInProgress) {
            return;
        }
        if (lastCheckTime > 0 && SystemClock.elapsedRealtime() - lastCheckTime < 60000) {
            return;
        }
        Log.d(TAG, "doCheckAndUploadCrash .......");
        checkInProgress = true;
        lastCheckTime = SystemClock.elapsedRealtime();
        TaskUtils.execTask(() -> findAndReportXCrashFiles());
    }

    /**
     * Uploads, one after another, each regular file that TombstoneManager classifies as an ANR,
     * Java crash or native crash. Other files are ignored. An exception on one file is logged and
     * the loop moves on.
     */
    private void findAndReportXCrashFiles() {
        if (XCrash.getLogDir() == null) {
            return;
        }
        File dir = new File(XCrash.getLogDir());
        if (dir.exists() && dir.isDirectory()) {
            // listFiles returns null on an I/O error; the scan then stops here.
            File[] logs = dir.listFiles();
            if (logs == null) return;
            int logsLen = logs.length;
            AppLog.info(CrashReporter.class, "findAndReportXCrash xCrashLog file length:" + logsLen);
            for (File log : logs) {
                try {
                    if (log.exists() && log.isFile()
                            && (TombstoneManager.isAnr(log) || TombstoneManager.isJavaCrash(log) || TombstoneManager.isNativeCrash(log))) {
                        uploadCrash(log.getAbsolutePath(), null);
                    }
                } catch (Exception e) {
                    AppLog.errorWithThrowable(CrashReporter.class, e);
                }

            }
        }
        checkInProgress = false;
    }

    /**
     * Converts an ISO-style timestamp with an RFC 822 offset (for example, +0800) into the
     * 17-digit form yyyyMMddHHmmssSSS. The output uses the device default time zone, and a
     * mismatch throws ParseException.
     */
    private String parseCrashTime(String line) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        Date date = format.parse(line);

        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        line = format2.format(date);
        return line;
    }


    static public CrashReporter getInstance() {
        return INSTANCE;
    }

    private String getAndroidPackageType() {
        // "1" when the compatible ABI equals arm64-v8a, ignoring case, and "2" otherwise.
        return "arm64-v8a".equalsIgnoreCase(AppSysUtils.getCompatibleAbi()) ? "1" : "2";
    }

    /**
     * 构造 serial_id，优先使用异常时间（crash time）。
     *
     * @param logPath   异常文件路径
     * @param stack     调用方传入的堆栈详情
     * @param crashTime 从堆栈/Tombstone 解析出的异常时间（yyyyMMddHHmmssSSS）
     */
    private String buildSerialId(String logPath, String stack, String crashTime) {
        // Falls back in order: the given crash time, then the time parsed from the tombstone, then
        // the file's last-modified time, and finally the current time. The result is "<mid>-<17
        // digits>"; for mid "m1" it is "m1-" followed by yyyyMMddHHmmssSSS.
        String timeSegment = crashTime;

        if (TextUtils.isEmpty(timeSegment)) {
            File file = logPath != null ? new File(logPath) : null;

            // 再次尝试从 Tombstone 解析时间
            if (TextUtils.isEmpty(timeSegment)) {
                // stack is passed as the parser's default value; any failure yields null and moves
                // on to the next fallback.
                timeSegment = parseCrashTimeFromTombstone(logPath, stack);
            }

            // 兜底：使用文件最后修改时间
            if (TextUtils.isEmpty(timeSegment)) {
                try {
                    if (file != null && file.exists()) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
                        timeSegment = format.format(new Date(file.lastModified()));
                    }
                } catch (Exception e) {
                    AppLog.errorWithThrowable(CrashReporter.class, e);
                }
            }

            // 仍然为空则退回到当前时间
            if (TextUtils.isEmpty(timeSegment)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
                    timeSegment = format.format(new Date());
                } catch (Exception e) {
                    AppLog.errorWithThrowable(CrashReporter.class, e);
                }
            }
        }

        return DeviceInfo2.getMid() + "-" + timeSegment;
    }

    /**
     * Returns "" when CpPage.lastRecord is null. Otherwise it walks the page queue from its head
     * and joins non-empty page names with commas, stopping after 20 names (the head counts as
     * one). The trailing comma is removed, so pages A, "", B give "A,B".
     */
    public static String getPagePath() {
        StringBuilder builder = new StringBuilder();
        try {
            if (CpPage.lastRecord == null) {
                return builder.toString();
            }
            CpPageTransportQuee quee = PageTracker.pageQueue;
            if (quee != null && quee.head != null) {
                int count = 0;
                if (!TextUtils.isEmpty(quee.head.page)) {
                    count++;
                    builder.append(quee.head.page);
                    builder.append(",");
                }
                CpPageTransportModel model = quee.head.next;
                while (model != null) {
                    if (TextUtils.isEmpty(model.page)) {
                        model = model.next;
                        continue;
                    }
                    count++;

                    if (count > 20)
                        break;

                    builder.append(model.page);
                    builder.append(",");

                    model = model.next;
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Gson parses the line into a HashMap whose number values arrive as Double rather than String;
     * an empty input yields null.
     */
    private static HashMap parseCrashParams(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, HashMap.class);
        }

        return null;
    }

    /**
     * Configures xCrash to write logs under filesDir/xcrash, the directory that
     * findAndReportXCrashFiles later scans through XCrash.getLogDir. The same callback handles
     * Java crashes, native crashes and ANRs.
     */
    private void initXCrash(BaseApplication mApp) {
        long time = SystemClock.elapsedRealtime();
        Log.d(TAG, "xCrash SDK init: start");

        if (appContext == null) return;

        // --- 初始化 xCrash SDK ---
        ICrashCallback callback = new ICrashCallback() {
            // onCrash may be called on any thread. On the main thread the upload is moved to a
            // background task.
            private void reportCrash(String logPath, String logcat) {
                // The emergency text from xCrash becomes uploadCrash's logcat argument; when it is
                // non-empty, the file is not read.
                uploadCrash(logPath, logcat);
            }

            @Override
            public void onCrash(String logPath, String emergency) {
                Log.v(getTag(), "xCrash log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency != null ? emergency : "(null)"));
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Log.v(getTag(), "xCrash onCrash main ...");
                    TaskUtils.execTask(() -> reportCrash(logPath, emergency));
                } else {
                    reportCrash(logPath, emergency);
                }
            }

            // Writes one "key: 'value'\n" line per param, the form that LINE_PATTERN and
            // extractHeaderValue parse back; line order follows HashMap iteration.
            public String buildLogHeader() {
                String logcat = "";
                HashMap params = new HashMap();
                appendLogHeader(params);
                if (params.size() > 0) {
                    for (Object key : params.keySet()) {
                        logcat += key + ": '" + params.get(key) + "'\n";
                    }
                }
                return logcat;
            }
        };

        // Rethrow lets each crash reach the handlers that run after xCrash. Ten logcat main lines
        // are kept per log, and three 512 KB placeholder files are requested.
        XCrash.InitParameters parameters = new XCrash.InitParameters()
                .setJavaRethrow(true)
                .setJavaLogcatMainLines(10)
                .setJavaLogCountMax(CRASH_FILE_MAX)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogcatMainLines(10)
                .setNativeLogCountMax(CRASH_FILE_MAX)
                .setNativeCallback(callback)
                .setAnrRethrow(true)
                .setAnrLogcatMainLines(10)
                .setAnrCallback(callback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogDir(appContext.getFilesDir() + "/xcrash")
                .setLogFileMaintainDelayMs(1000);

        if (!isCanCrashReport()) {
            Log.d(TAG, "xCrash disable Crash.");
            parameters.disableJavaCrashHandler();
            parameters.disableNativeCrashHandler();
        }

        if (!isCanAnrReport()) {
            Log.d(TAG, "xCrash disable Anr.");
            parameters.disableAnrCrashHandler();
        }

        XCrash.init(appContext, parameters);
        Log.d(TAG, "xCrash SDK init: end:usetime:" + (SystemClock.elapsedRealtime() - time));

        // 检查上一次的 java crash/anr 是否需要上报
        if (mApp.isMainProcess()) {
            if (!isCanReport()) {
                AppLog.info(CrashReporter.class, "findAndReportXCrash isCanReport is 0!");
                return;
            }
            firstCheckPending = true;
            checkInProgress = true;
        }

        // 安装 Finalizer 超时异常处理器
        FinalizerTimeoutExceptionHandler.getInstance().install(appContext);
    }

    private boolean isCanAnrReport() {
        // Constant true, so ANR reporting is never switched off by this check.
        return true;
    }

    private boolean isCanCrashReport() {
        // Constant true, so crash reporting is never switched off by this check.
        return true;
    }

    /*** 是否上报 crash 或 ANR 日志 */
    private boolean isCanReport() {
        // False only when both crash and ANR reporting are off.
        if (isCanCrashReport() == false && isCanAnrReport() == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 从 detail 中查找多开软件的包名
     */
    private String findVirtualAppPackage(String detail) {
        // A plain substring search anywhere in detail; the first match in array order is returned,
        // and "" means none.
        if (TextUtils.isEmpty(detail)) {
            return "";
        }
        for (String pkg : VIRTUAL_APP_PACKAGES) {
            if (detail.contains(pkg)) {
                return pkg;
            }
        }
        return "";
    }

    private void runDelayedCheck() {
        // The forced check posted by scheduleFirstCheck; it is still subject to the 60 s window.
        checkAndUploadCrash(true);
    }

    /**
     * 检查并上报本地 crash 日志：检查进行中时跳过，60 秒内只执行一次。
     */
    public void checkCrashIfDue() {
        // Non-forced, so it is skipped while a scan is running.
        checkAndUploadCrash(false);
    }


    /**
     * 首次检查本地 crash 日志，只执行一次。
     */
    public void scheduleFirstCheck(boolean needDelay) {
        // One-shot: the flag is cleared before scheduling, so repeated calls do nothing.
        if (!firstCheckPending) return;

        AppLog.info(CrashReporter.class, "firstCheckCrash start needDelayed=" + needDelay);
        firstCheckPending = false;


        if (needDelay) {
            // 延迟 10 秒执行
            long delayMs = 10 * 1000L;
            // Posted on the main looper; the check only stamps fields there and hands the scan to
            // TaskUtils.
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::runDelayedCheck, delayMs
            );
        } else {
            // 不延迟，直接执行
            checkAndUploadCrash(true);
        }
    }


    /**
     * 初始化 xCrash SDK
     */
    public void init(BaseApplication mApp) {

        // Must be set before initXCrash, which returns early when appContext is null.
        this.appContext = mApp;

        // Init failures are logged so that application startup continues.
        if (isCanReport()) {
            try {
                initXCrash(mApp);
            } catch (Exception e) {
                AppLog.errorWithCause(CrashReporter.class, "initXCrash Exception:" + e.getMessage(), e);
            }
        } else {
            AppLog.info(CrashReporter.class, "isCanReport is False!");
            boolean isCanCrashReport = isCanCrashReport();
            AppLog.info(CrashReporter.class, "isCanCrashReport() is " + isCanCrashReport);
            boolean isCanAnrReport = isCanAnrReport();
            AppLog.info(CrashReporter.class, "isCanAnrReport() is " + isCanAnrReport);
        }
    }

    /** 从 Tombstone 文件中解析 Crash 发生时间 */
    private String parseCrashTimeFromTombstone(String logPath, String defaultValue) {
        // Returns null when parsing fails or the "Crash time" entry is missing, since
        // parseCrashTime then throws and the exception is caught.
        String time = null;
        try {
            Map<String, String> map = TombstoneParser.parse(logPath, defaultValue);
            String line = map.get("Crash time");
            time = parseCrashTime(line);
        } catch (Exception e) {
            AppLog.errorWithThrowable(CrashReporter.class, e);
        }
        return time;
    }

    /** 从 Crash time 行中读取时间 */
    private String parseCrashTimeFromStack(String logcat) {
        // Expects the whole time line captured by readCrashLog. The pattern is anchored to line
        // start and end, so any extra text makes it return null.
        if (!TextUtils.isEmpty(logcat)) {
            try {
                // 匹配 "Crash time: '...'" 格式
                Matcher mtch = LINE_PATTERN.matcher(logcat);
                if (mtch.find() && mtch.groupCount() == 2) {
                    if ("Crash time".equals(mtch.group(1))) {
                        String time = mtch.group(2);
                        if (!TextUtils.isEmpty(time)) {
                            return parseCrashTime(time);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable(CrashReporter.class, e);
            }
        }
        return null;
    }


    /**
     * 从日志行中提取指定头字段的值
     */
    static private String extractHeaderValue(String line, String key) {
        // Returns the value only when the line's key equals key exactly: "net: 'WIFI'" gives
        // "WIFI" for key "net" and null for key "ext".
        if (TextUtils.isEmpty(line) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Matcher matcher = LINE_PATTERN.matcher(line);
            if (matcher.find() && matcher.groupCount() == 2) {
                String matchedKey = matcher.group(1);
                if (key.equals(matchedKey)) {
                    return matcher.group(2);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(CrashReporter.class, e);
        }
        return null;
    }

}
