/*
 * Loads locally stored dynamic configuration at construction and on each refreshLocal, keeps only
 * ids "4" and "8", and exposes them as an on/off switch and a 0–100 rate. Both accessors fall back
 * to off or 0 when the value is missing or malformed.
 */
package com.synerel.security.mobile.sdks.aio;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.security.mobile.sdks.aio.basic.conf.DynaConfLocal;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AIOLocalConfig {

    /**
     * Entries from the loaded list whose id is not in this set are dropped.
     */
    private static final Set allowedConfIds;

    private final Context context;
    private final Map confValues;

    static {
        allowedConfIds = new HashSet();
        allowedConfIds.add("4");
        allowedConfIds.add("8");
    }


    public AIOLocalConfig(Context context) {
        this.confValues = new HashMap();
        this.context = context;
        this.refreshLocal();
    }

    /**
     * Overwrites matching ids but never removes an id missing from a new load. Returns this so
     * calls can chain, as runSignCheck does.
     */
    public AIOLocalConfig refreshLocal() {
        DynaConfLocal local = new DynaConfLocal(context);
        List<ConfInfo> infos = local.load();
        for (ConfInfo info : infos) {
            if (allowedConfIds.contains(info.getConfId())) {
                confValues.put(info.getConfId(), info.getConfInfo());
            }
        }
        return this;
    }

    /**
     * True only when id "4" holds exactly "enable", case-sensitive.
     */
    public boolean getAndroidID() {
        String value = (String) confValues.get("4");
        if (TextUtils.isEmpty(value)) return false;
        return value.equals("enable");
    }

    /**
     * Examples: "25" gives 25, while "150", "-1", "abc" or a missing entry give 0.
     */
    public int signTestRate() {
        try {
            String value = (String) confValues.get("8");
            if (value == null) return 0;
            int value_i = Integer.parseInt(value);
            if (value_i < 0 || value_i > 100) return 0;
            return value_i;
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private static class IDS {
    }

}
