/*
 * Configures PopupLimitController for the recommend dialog. It uses dialog-specific close keys,
 * logs a pop negative-control event when the limit triggers, and reads its (close times, show
 * interval) pair from another cross-process JSON entry, with the defaults 3 and 7.
 */
package com.jalsalia.vswxk.main.ui.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.utils.KvStore;

import kotlin.Pair;

import org.json.JSONObject;

public final class RecommendPopLimit extends PopupLimitController {
    public static final RecommendPopLimit instance = new RecommendPopLimit();

    @Override
    public String getCloseDateKey() {
        // These keys differ from those of RecommendCardLimit, so closing the dialog and closing
        // the card are recorded separately.
        return "key_home_recommend_dialog_close_date";
    }

    @Override
    public String getCloseTimerKey() {
        return "key_home_recommend_dialog_close";
    }

    @Override
    public void hitLimitSwitch(String text) {
        JsonObject jsonObj = new JsonObject();
        // A null adCode becomes an empty string in the logged JSON.
        jsonObj.addProperty("adCode", text != null ? text : "");
        EventTracker.logActivityWithParam("active_weixiangke_recommend_pop_negative_control", jsonObj.toString());
    }

    @Override
    public Pair getDynamicConfig() {
        // The defaults hold only for an absent or empty entry. A present entry replaces both
        // values, and any missing field reads as 0: {"advertShowInterval":3} gives (0, 3).
        int limit = 3;
        int interval = 7;
        try {
            String value = KvStore.getCrossProcess().getString("wxk_addweichat_floatwindow_times");
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                limit = jsonObject.optInt("advertCloseTimes");
                interval = jsonObject.optInt("advertShowInterval");
            }
        } catch (Throwable th) {
            // A parse failure is not absorbed; the JSONException escapes getDynamicConfig
            // unchanged.
            throw rethrow(th);
        }
        return new Pair<>(limit, interval);
    }

    private RecommendPopLimit() {
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any throwable, checked or not, is thrown exactly
        // as received.
        throw (T) thrown;
    }
}
