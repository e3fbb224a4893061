/*
 * Reads the "wxk_surprise_coupon_list" dynamic config map on every call and parses two fields as
 * trimmed numbers truncated toward zero. A non-map config, a missing key, non-numeric text or any
 * throwable gives the defaults: splice mode 1 and disabled.
 */
package com.jalsalia.vswxk.promotion.search;

import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;

import java.util.Map;

import kotlin.text.StringsKt;

public final class SurpriseCouponListConfig {

    public static final SurpriseCouponListConfig INSTANCE;

    private static final String CONFIG_CODE = "wxk_surprise_coupon_list";

    /**
     * Only a value that truncates to 2, such as "2" or "2.4", returns 2; every other case returns
     * 1.
     */
    public static final int getSpliceMode() {
        try {
            DynamicConfigManager manager = DynamicConfigManager.INSTANCE;
            Object config = manager.getConfigByCode(CONFIG_CODE);
            Map<String, Object> configMap = null;
            if (config instanceof Map) {
                configMap = (Map<String, Object>) config;
            }
            if (configMap != null) {
                Object spliceMode = configMap.get("spliceMode");
                if (spliceMode != null) {
                    Double d = StringsKt.toDoubleOrNull(StringsKt.trim(spliceMode.toString()).toString());
                    Integer intVal = d != null ? (int) d.doubleValue() : null;
                    if (intVal != null && intVal == 2) {
                        return 2;
                    }
                    if (intVal != null) {
                        intVal.intValue();
                        return 1;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return 1;
    }

    /**
     * Enabled only when "enable" truncates to 1, so "1.0" enables it and "true" does not. Unlike
     * SearchIntentDetailConfig, there is no low-end device check.
     */
    public static final boolean isEnabled() {
        try {
            DynamicConfigManager manager = DynamicConfigManager.INSTANCE;
            Object config = manager.getConfigByCode(CONFIG_CODE);
            Map<String, Object> configMap = null;
            if (config instanceof Map) {
                configMap = (Map<String, Object>) config;
            }
            if (configMap != null) {
                Object enable = configMap.get("enable");
                if (enable != null) {
                    Double d = StringsKt.toDoubleOrNull(StringsKt.trim(enable.toString()).toString());
                    if (d != null && (int) d.doubleValue() == 1) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private SurpriseCouponListConfig() {
    }

    static {
        INSTANCE = new SurpriseCouponListConfig();
    }
}
