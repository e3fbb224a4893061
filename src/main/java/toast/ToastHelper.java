package toast;

import android.graphics.Rect;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-load timer. A page starts its record by name when it is created ({@link #show(String, Callback)}
 * and the other start methods) and finishes it once its data is on screen ({@link #show(View, String)}
 * and the other finish methods); the finished record goes to the callback given at the start.
 */
public final class ToastHelper {

    public static final ToastHelper INSTANCE = new ToastHelper();

    public static final ToastHelper Companion = INSTANCE;

    public static final ToastHelper instance = INSTANCE;

    public interface Callback {
        void onReport(ViewTag record);
    }

    /** Start-up reference times used by the first page after a start. */
    public static final class StartupInfo {
        public static boolean isHotLoad;
        public static long hotLoadTime;
        public static long coldStartTime = System.currentTimeMillis()
                - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

        private StartupInfo() {
        }
    }

    private static final Map<String, ViewTag> RECORDS = new HashMap<>();
    private static final Map<String, Callback> CALLBACKS = new HashMap<>();

    private ToastHelper() {
    }

    public static void show(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void setTrackingTag(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void showLoading(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void runWithPageName(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void handle(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void onPageCreate(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void register(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void start(String pageName, Callback callback) {
        begin(pageName, callback);
    }

    public static void startMonitor(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void showToastWatcher(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void showToastWithCallback(String pageName, Callback callback) {
        start(pageName, callback);
    }

    public static void onPageLoaded(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void end(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void finishMonitor(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void showTip(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    /** The page failed to load: its record is dropped unreported. */
    public static void reportError(View rootView, String pageName) {
        showError(rootView, pageName, null);
    }

    /** True when the view is shown and some of it is on screen. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isVisibleOnScreen(View view) {
        return isViewVisible(view);
    }

    public static void show(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void showToast(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void showOnView(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void showToastOnView(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void showMessage(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    public static void hideLoading(View rootView, String pageName) {
        finish(rootView, pageName);
    }

    /** The page failed to load: its record is dropped unreported. */
    public static void showError(View rootView, String pageName, Map<String, String> extras) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        synchronized (RECORDS) {
            RECORDS.remove(pageName);
            CALLBACKS.remove(pageName);
        }
    }

    /** Drops the given record unreported, if it is still the open record of its page. */
    public static void cancel(ViewTag record) {
        if (record == null || TextUtils.isEmpty(record.pageName)) {
            return;
        }
        synchronized (RECORDS) {
            if (RECORDS.get(record.pageName) == record) {
                RECORDS.remove(record.pageName);
                CALLBACKS.remove(record.pageName);
            }
        }
    }

    public static ViewTag findTag(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        synchronized (RECORDS) {
            return RECORDS.get(pageName);
        }
    }

    private static void begin(String pageName, Callback callback) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        ViewTag record = new ViewTag(pageName);
        record.startTime = System.currentTimeMillis();
        synchronized (RECORDS) {
            RECORDS.put(pageName, record);
            if (callback != null) {
                CALLBACKS.put(pageName, callback);
            } else {
                CALLBACKS.remove(pageName);
            }
        }
    }

    private static void finish(View rootView, final String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        synchronized (RECORDS) {
            if (!RECORDS.containsKey(pageName)) {
                return;
            }
        }
        if (rootView == null) {
            report(pageName);
            return;
        }
        // The record ends after the next frame of the root view, when the loaded content is drawn.
        rootView.post(() -> report(pageName));
    }

    private static void report(String pageName) {
        ViewTag record;
        Callback callback;
        synchronized (RECORDS) {
            record = RECORDS.remove(pageName);
            callback = CALLBACKS.remove(pageName);
        }
        if (record == null) {
            return;
        }
        record.endTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onReport(record);
        }
    }
}
