/*
 * Caches LightArt template source per module in the cross-process KvStore, with a write timestamp
 * per module and one bind version shared by all modules. putTemplate writes the source, the
 * timestamp and the current bind version. getTemplate returns the source only when the stored bind
 * version matches, a timestamp exists and its age is within maxAgeMs. A storage error makes a read
 * return null and makes a write log the error and stop.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.util.concurrent.atomic.AtomicReference;

/**
 * LA 模板缓存工具类
 *
 * <pre>
 *   get  →  Bind Version 不匹配 → 返回 null
 *        →  maxAgeMs 非正数      → 返回 null
 *        →  TTL 计算             → 未过期返回值，已过期返回 null
 *   put  →  同时写入当前 Bind Version 和当前时间戳
 * </pre>
 *
 * <h3>Bind Version</h3>
 * 格式为 {@code "v1@<appVersionCode>"}，同样存入 KvStore。
 */
public abstract class LaTemplateCache {
    private static final String KEY_CACHE_BIND_VERSION = "la_tpl_cache_bind_ver";
    private static final String KEY_CACHE_VALUE_PREFIX = "la_tpl_cache_";
    private static final String KEY_CACHE_TS_PREFIX    = "la_tpl_cache_ts_";

    /** 进程内 Bind Version 缓存，appVersionCode 运行期不可变 */
    private static final AtomicReference<String> cachedBindVersion = new AtomicReference<>();

    /**
     * 计算 Bind Version：{@code "v1@<appVersionCode>"}
     */
    private static String getBindVersion() {
        String cached = cachedBindVersion.get();
        if (cached != null) {
            return cached;
        }
        String version = "v1@" + computeAppVersion();
        // compareAndSet keeps the first stored value if two threads compute at once, and each
        // caller still returns its own computed string.
        cachedBindVersion.compareAndSet(null, version);
        return version;
    }

    /**
     * 获取缓存的模板源码。
     *
     * @param moduleCode 模块标识
     * @param maxAgeMs   最大缓存时长（毫秒），非正数时不读缓存
     * @return 缓存的模板源码，无缓存或已过期返回 null
     */
    public static String getTemplate(String moduleCode, long maxAgeMs) {
        // An empty module code or a non-positive maxAgeMs skips the cache, so passing 0 disables
        // reading.
        if (TextUtils.isEmpty(moduleCode) || maxAgeMs <= 0L) {
            return null;
        }
        try {
            String storedBind = KvStore.getCrossProcess().getString(KEY_CACHE_BIND_VERSION);
            // The bind version key is shared, so a mismatch, such as after versionCode changes,
            // hides every module's entry at once.
            if (!TextUtils.equals(getBindVersion(), storedBind)) {
                return null;
            }
            long writeTime = KvStore.getCrossProcess().getLong(KEY_CACHE_TS_PREFIX + moduleCode, 0L);
            if (writeTime <= 0L) {
                return null;
            }
            // Example: written at 1000 and read at 6000 gives elapsed 5000, so maxAgeMs 3000
            // returns null and maxAgeMs 5000 returns the value.
            long elapsed = SignedParams.getElapsedTime() - writeTime;
            if (elapsed > maxAgeMs) {
                return null;
            }
            String cached = KvStore.getCrossProcess().getString(KEY_CACHE_VALUE_PREFIX + moduleCode);
            return !TextUtils.isEmpty(cached) ? cached : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 存入模板源码并记录写入时间戳。
     *
     * @param moduleCode 模块标识
     * @param templateSource LA 模板源码
     */
    public static void putTemplate(String moduleCode, String templateSource) {
        if (TextUtils.isEmpty(moduleCode) || TextUtils.isEmpty(templateSource)) {
            return;
        }
        try {
            KvStore.getCrossProcess().setString(KEY_CACHE_VALUE_PREFIX + moduleCode, templateSource);
            KvStore.getCrossProcess().setLong(KEY_CACHE_TS_PREFIX + moduleCode, SignedParams.getElapsedTime());
            // The bind version is rewritten on each put, so it reflects the app version of the
            // latest write for any module.
            KvStore.getCrossProcess().setString(KEY_CACHE_BIND_VERSION, getBindVersion());
        } catch (Throwable t) {
            AppLog.infoWithTag("HomeLaTemplateCache", "put.ex ex=" + t.getClass().getSimpleName());
        }
    }

    /**
     * 返回字符串形式的 versionCode，取不到时返回 "0"
     */
    private static String computeAppVersion() {
        try {
            Context app = AppContext.getInstance().getApplication();
            // Returns "0" when there is no application or the lookup fails, giving the bind
            // version v1@0.
            if (app == null) {
                return "0";
            }
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Throwable t) {
            return "0";
        }
    }
}
