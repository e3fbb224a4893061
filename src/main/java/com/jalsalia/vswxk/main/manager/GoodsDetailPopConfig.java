/*
 * Supplies the goods-detail popup's settings to PopupLimitController through one eagerly created
 * instance. It gives fixed keys for the close timer and close date and a fixed (1, 1) dynamic
 * config. It does nothing when the limit is hit and needs no separate ucode. The show frequency is
 * read from a JSON string in the cross-process key-value store, and 15 is used when that string is
 * missing or cannot be parsed.
 */
package com.jalsalia.vswxk.main.manager;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.ui.manager.PopupLimitController;

import java.lang.ref.WeakReference;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoodsDetailPopConfig extends PopupLimitController {

    static WeakReference reference;

    public static final GoodsDetailPopConfig instance = new GoodsDetailPopConfig();

    private GoodsDetailPopConfig() {}

    public static final int readShowFrequency(GoodsDetailPopConfig config) {
        return config.getShowFrequency();
    }

    @Override
    public String getCloseTimerKey() {
        return "key_good_detail_pop_close";
    }

    @Override
    public String getCloseDateKey() {
        return "key_good_detail_pop_close_date";
    }

    @Override
    public Pair getDynamicConfig() {
        return new Pair<>(1, 1);
    }


    @Override
    public void hitLimitSwitch(String cdata) {}

    @Override
    public boolean isNeedDifferentUcode() {
        return false;
    }

    private final int getShowFrequency() {
        String text = KvStore.getCrossProcess().getString("wxk_goodsdetail_qdtips_times");
        JSONObject jSONObject = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                jSONObject = new JSONObject(text);
            } catch (JSONException e) {
                AppLog.error(GoodsDetailPopConfig.class, e.getMessage());
            }
        }
        // Example: {"showFrequency":3} gives 3, while {}, an empty string or malformed text gives
        // 15. A showFrequency value that cannot be read as a number gives optInt's default of 0.
        if (jSONObject == null || !jSONObject.has("showFrequency")) {
            return 15;
        }
        return jSONObject.optInt("showFrequency");
    }

}
