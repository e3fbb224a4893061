/*
 * Builds a JSON page-load event from a page record's name, extras and elapsed times. It logs the
 * event to logcat on debuggable builds and sends it through MonitorLog otherwise, and it also
 * holds the DefaultTracker that TrackerBase forwards to.
 */
package app.albedor;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DeviceUtil;

import app.monitor2.MonitorLog;
import toast.ToastHelper;
import toast.ViewTag;

import java.util.Map;

public abstract class PageTracking {

  private static DefaultTracker tracker;

  static {
    setTracker(new DefaultTracker());
  }

  public static DefaultTracker getTracker() {
    return tracker;
  }

  public static void reportPageLoad(ViewTag pageRecord) {
    if (pageRecord == null) {
      return;
    }
    String pageName = pageRecord.pageName;
    if (TextUtils.isEmpty(pageName)) {
      return;
    }

    JsonObject kV = new JsonObject();
    // Extras go in first, so an extra keyed page_name, user_action or a time key is replaced by
    // the fixed values added below.
    if (pageRecord.extras != null && pageRecord.extras.size() > 0) {
      for (Map.Entry<String, String> entry : pageRecord.extras.entrySet()) {
        kV.addProperty(entry.getKey(), entry.getValue());
      }
    }
    kV.addProperty("page_name", pageName);
    kV.addProperty("user_action", pageRecord.isUserAction ? "1" : "0");
    if (!pageRecord.isUserAction) {
      // Elapsed times are plain differences: startTime 1000 and endTime 1450 give load_time "450",
      // and user actions report action_time from the same start.
      kV.addProperty("load_time", String.valueOf(pageRecord.endTime - pageRecord.startTime));
    } else {
      kV.addProperty("action_time", String.valueOf(pageRecord.actionTime - pageRecord.startTime));
    }
    if (pageRecord.startupMarker != null) {
      // Startup time is added only when the record has a startup marker, and is measured from the
      // hot-load or cold-start time in ToastHelper.StartupInfo.
      if (ToastHelper.StartupInfo.isHotLoad) {
        kV.addProperty("startup_time", String.valueOf(pageRecord.endTime - ToastHelper.StartupInfo.hotLoadTime));
        kV.addProperty("isHotLoad", "1");
      } else {
        kV.addProperty("startup_time", String.valueOf(pageRecord.endTime - ToastHelper.StartupInfo.coldStartTime));
        kV.addProperty("isHotLoad", "0");
      }
    }
    if (DeviceUtil.isDebuggable(BaseApplication.getAppContext())) {
      Log.d("hhh", kV.toString());
    } else {
      MonitorLog.send("m_native_page_load_new", kV.toString(), null);
    }
  }

  public static void setTracker(DefaultTracker tracker) {
    // Null is ignored, so the current tracker stays in place.
    if (tracker == null) {
      return;
    }
    synchronized (PageTracking.class) {
      PageTracking.tracker = tracker;
    }
  }
}
