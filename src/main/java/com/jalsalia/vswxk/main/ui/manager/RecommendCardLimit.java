/*
 * Configures PopupLimitController for the recommend card as an eager singleton. It supplies its
 * own close-date and close-timer keys and logs an event when the limit triggers. It also returns a
 * (close times, show interval) pair read from a JSON entry in the cross-process KvStore,
 * defaulting to 3 and 7.
 */
package com.jalsalia.vswxk.main.ui.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.utils.KvStore;

import kotlin.Pair;

import org.json.JSONObject;

public final class RecommendCardLimit extends PopupLimitController {
    public static final RecommendCardLimit instance = new RecommendCardLimit();

    private RecommendCardLimit() {
    }

    @Override
    public String getCloseDateKey() {
        return "key_home_sale_pop_close_date";
    }

    @Override
    public String getCloseTimerKey() {
        return "key_home_sale_pop_close";
    }

    @Override
    public void hitLimitSwitch(String adCode) {
        JsonObject jsonObj = new JsonObject();
        // A null adCode is logged as an empty string, so the event always carries the field.
        jsonObj.addProperty("adCode", adCode == null ? "" : adCode);
        EventTracker.logActivityWithParam("active_weixiangke_recommend_card_negative_control", jsonObj.toString());
    }

    @Override
    public Pair getDynamicConfig() {
        // The defaults apply only when the stored string is null or empty. Once a string is
        // present, optInt gives 0 for any missing field, so {"advertCloseTimes":5} yields (5, 0).
        int limit = 3;
        int interval = 7;
        try {
            String value = KvStore.getCrossProcess().getString("wxk_recommend_card_negative_feedback_times");
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                limit = jsonObject.optInt("advertCloseTimes");
                interval = jsonObject.optInt("advertShowInterval");
            }
        } catch (Throwable th) {
            // A malformed stored string raises JSONException, which propagates unchanged rather
            // than falling back to the defaults.
            throw rethrow(th);
        }
        return new Pair<>(Integer.valueOf(limit), Integer.valueOf(interval));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is never checked at
        // runtime and the original throwable propagates as is. The return type exists only so
        // callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
