/*
 * Holds ad results in static fields shared across the process. The singleton's getters read those
 * statics, and the ad list result is written through a static setter, so every caller sees the
 * last value set.
 */
package com.jalsalia.vswxk.main.ui.manager;

import com.jalsalia.vswxk.main.model.entity.MixStreamResult;
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult;

/**
 * 广告数据缓存
 */
public final class AdCacheManager {
    public static final AdCacheManager instance = new AdCacheManager();

    public static final void setAdListInfoResult(AdListInfoResult value) {
        adListInfoResult = value;
    }

    /**
     * Starts as null, so the getter returns null until setAdListInfoResult runs.
     */
    private static AdListInfoResult adListInfoResult = null;

    public final AdListInfoResult getAdListInfoResult() {
        return adListInfoResult;
    }

    private static MixStreamResult mixStreamResult = null;

    public final MixStreamResult getMixStreamResult() {
        return mixStreamResult;
    }

    private static boolean ready = false;

    public final void setReady(boolean value) {
        ready = value;
    }

    private AdCacheManager() {}
}
