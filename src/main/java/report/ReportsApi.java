package report;

import com.google.gson.JsonObject;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.table.controller.ReportsController;
import com.jalsalia.vswxk.table.manager.ReportsManager;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.EventTracker;

/**
 * Reports: the app-open report (the first open after install is reported as an activation, every later open as a
 * silent open) and the income reports: the report pages, the effect report (answered through the
 * ACTION_API_EFFECTS_REQUEST broadcast), today's order count and the spread type names. The income work is
 * done by ReportsController and ReportsManager.
 */
public class ReportsApi {

    private static final String KEY_APP_ACTIVATED = "KEY_APP_ACTIVATED";

    private static final ReportsApi INSTANCE = new ReportsApi();

    public static ReportsApi getInstance() {
        return INSTANCE;
    }

    private ReportsApi() {
    }

    /**
     * 激活或者静默上报
     */
    public void reportAppOpen() {
        KvStore store = KvStore.getInstance();
        boolean activated = store.getBool(KEY_APP_ACTIVATED, false);
        JsonObject params = new JsonObject();
        params.addProperty("open_type", activated ? "silent" : "activate");
        EventTracker.logActivityWithParam("active_app_open", params.toString());
        if (!activated) {
            store.setBool(KEY_APP_ACTIVATED, true);
        }
    }

    /**
     * Takes the latest count of today's orders; the order point shows when it is above the count
     * already shown.
     */
    public void updateTodayOrderCount(int total) {
        ReportsManager.getInstance().notifyToadyOrdesNow(total);
    }

    /**
     * Requests the effect report of datesType; with fromCache a report of the last minutes is
     * answered from memory.
     */
    public void requestEffectReports(int datesType, boolean fromCache) {
        ReportsController.getInstance().requestEffectsDatas(datesType, fromCache);
    }

    /**
     * Starts the income page afresh: the orders counted so far count as seen, so the today-orders
     * point is cancelled.
     */
    public void reset() {
        ReportsController.getInstance().cancelPointShow();
    }

    /**
     * Requests one page of the report of reportsType and answers through callback.
     */
    public static void requestReports(int reportsType, int datesType, int pageSize, int pageIndex, final BaseApiCallback callback) {
        ReportsController.loadReportsData(reportsType, datesType, pageSize, pageIndex, new VipAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                callback.onSuccess(data, code, msg);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                callback.onNetWorkError(status);
            }

            @Override
            public void onNoResult() {
                callback.onNoResult();
            }

            @Override
            public void onResponse(VipAPIStatus status, Object result) {
                callback.onResponse(status, result);
            }
        });
    }

    public static String getSpreadTypeName(int spreadType) {
        return ReportsController.getSpreadTypeStr(spreadType);
    }
}
