/*
 * Reads the "wxk_search_intent_detail_refresh" dynamic config map again on every call and turns
 * single fields into an int or a flag. Each getter trims a field's text, parses it as a number and
 * truncates it toward zero. It falls back to a fixed default when the config is not a map, the key
 * is absent, the text is not numeric, or anything throws. A separate process-wide flag lets
 * exactly one caller claim a first run.
 */
package com.jalsalia.vswxk.promotion.search;

import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;
import com.jalsalia.vswxk.base.utils.DisplayUtils;

import java.util.Map;

import kotlin.text.StringsKt;

public final class SearchIntentDetailConfig {

    public static final SearchIntentDetailConfig INSTANCE;

    private static final String CONFIG_CODE = "wxk_search_intent_detail_refresh";

    /**
     * Set only inside tryClaimFirstRun and never cleared by this class, so once claimed it stays
     * claimed while the class is loaded.
     */
    private static volatile boolean firstRunClaimed = false;

    /**
     * The check and the set both run under the class lock, so when threads race only the first
     * gets true and every later call gets false.
     */
    public static final boolean tryClaimFirstRun() {
        synchronized (SearchIntentDetailConfig.class) {
            if (!firstRunClaimed) {
                firstRunClaimed = true;
                return true;
            }
            return false;
        }
    }

    /**
     * Truncation means "12.7" yields 12 and "-3.9" yields -3. A missing, blank or non-numeric
     * value such as "abc" yields the default 10.
     */
    public static final int getMinGoodsGap() {
        try {
            DynamicConfigManager manager = DynamicConfigManager.INSTANCE;
            Object config = manager.getConfigByCode(CONFIG_CODE);
            Map<String, Object> configMap = null;
            if (config instanceof Map) {
                configMap = (Map<String, Object>) config;
            }
            if (configMap != null) {
                Object minGoodsGap = configMap.get("minGoodsGap");
                if (minGoodsGap != null) {
                    Double d = StringsKt.toDoubleOrNull(StringsKt.trim(minGoodsGap.toString()).toString());
                    if (d != null) {
                        return (int) d.doubleValue();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return 10;
    }

    /**
     * Only a value that truncates to 2 selects mode 2, so "2.9" gives 2. Values such as "3" or
     * "0", and unparseable text, all give 1, the same as the default.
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
     * Needs "enable" to truncate to 1, so "1" or "1.5" enable it while "true", "0" or "2" do not.
     * On a low-end device the "lowEndEnable" field must also allow it.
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
                        if (DisplayUtils.isLowEndDevice() && !INSTANCE.isLowEndAllowed(configMap)) {
                            return false;
                        }
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * An absent "lowEndEnable" permits low-end devices; a present value must truncate to 1, so "0"
     * or non-numeric text blocks them. There is no catch here, so it relies on the one in
     * isEnabled.
     */
    private final boolean isLowEndAllowed(Map<String, Object> configMap) {
        Object allow = configMap.get("lowEndEnable");
        if (allow == null) {
            return true;
        }
        Double d = StringsKt.toDoubleOrNull(StringsKt.trim(allow.toString()).toString());
        return d != null && (int) d.doubleValue() == 1;
    }

    private SearchIntentDetailConfig() {
    }

    static {
        INSTANCE = new SearchIntentDetailConfig();
    }

    /**
     * Returns true when the config, the key or the read is missing or fails. A key that is present
     * but non-numeric gives false, so only a missing key defaults to on.
     */
    public static final boolean isToastEnabled() {
        try {
            DynamicConfigManager manager = DynamicConfigManager.INSTANCE;
            Object config = manager.getConfigByCode(CONFIG_CODE);
            Map<String, Object> configMap = null;
            if (config instanceof Map) {
                configMap = (Map<String, Object>) config;
            }
            if (configMap == null) {
                return true;
            }
            Object toastEnable = configMap.get("toastEnable");
            if (toastEnable == null) {
                return true;
            }
            Double d = StringsKt.toDoubleOrNull(StringsKt.trim(toastEnable.toString()).toString());
            return d != null && (int) d.doubleValue() == 1;
        } catch (Throwable t) {
            return true;
        }
    }
}
