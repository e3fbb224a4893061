/*
 * Collects device and app attributes into a keyed map, times collection steps, and packs
 * risk-check results into a small JSON summary. collectLog and collectLocked build a text log by
 * handing a fresh string builder and results list to a DeviceReportCollector; collectLocked runs
 * that same path under the companion mutex. measureTimings turns one block's key/value output into
 * per-key TimedResult entries. buildDeviceInfo reads build fields, system properties, stored
 * strings, app paths and cached telephony values. buildReportJson waits for the extra JSON and the
 * SIM check, then reduces seven check results to a count and a bit mask.
 */
package com.ralvevo.acsdk

import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class DeviceInfoReporter {
    /**
     * The returned string is whatever the collector appends to the builder. coroutineScope makes
     * this call return only after collect() finishes, and an exception from it propagates out of
     * collectLog.
     */
    suspend fun collectLog(
        stageTimings: StageTimings,
        useElapsed: Boolean
    ): String = buildString {
        // Inside coroutineScope the receiver this is the CoroutineScope, so the StringBuilder from
        // buildString is kept under its own name for the collector.
        val builder = this
        ProcessInfo.cachedUid = null
        // The collector gets this list, but collectLog never reads it afterwards; only the builder
        // text is returned.
        val results = ArrayList<TimedResult>()
        coroutineScope {
            DeviceReportCollector(results, builder, useElapsed, this@DeviceInfoReporter, stageTimings).collect()
        }
    }

    // Only one collection runs at a time across all reporters.
    suspend fun collectLocked(
        stageTimings: StageTimings,
        useElapsed: Boolean
    ): String = mutex.withLock {
        // kotlinx Mutex is not reentrant, so a call to collectLocked from a collection already
        // holding the lock would suspend forever.
        collectLog(stageTimings, useElapsed)
    }

    // Runs the block and attributes its duration to rawKey only; a failing block yields empty
    // values (cancellation is rethrown).
    suspend fun measureTimings(
        rawKey: ConfigKeys,
        keys: List<ConfigKeys>,
        useElapsed: Boolean,
        block: suspend () -> Map<ConfigKeys, String>
    ): List<TimedResult> {
        // useElapsed selects uptimeMillis, which counts time since boot excluding deep sleep;
        // otherwise currentThreadTimeMillis, which counts CPU time of the calling thread. The end
        // reading uses the same clock, so the difference stays in one unit.
        val start = if (useElapsed) SystemClock.uptimeMillis() else SystemClock.currentThreadTimeMillis()
        // A failing block still records its cost, and every key then reports an empty string
        // (cancellation is rethrown).
        val data = runCatching { block() }.getOrElse { if (it is CancellationException) throw it; emptyMap() }
        val cost = (if (useElapsed) SystemClock.uptimeMillis() else SystemClock.currentThreadTimeMillis()) - start
        // One entry per requested key, in the order of keys; a key missing from the block's map
        // becomes "". Example: keys [K1, K2], rawKey K2, block took 12 ms gives costs 0 and 12. If
        // rawKey is not in keys, no entry carries the cost.
        return keys.map { key ->
            TimedResult(
                Result.success(data[key].orEmpty()),
                if (key == rawKey) cost else 0L,
                key.code
            )
        }
    }

    companion object {
        @JvmField
        val mutex = Mutex()

        /**
         * Zero and negative values both give 0, so toBit(-1) is 0 and toBit(5) is 1.
         */
        @JvmStatic
        fun toBit(v: Int) = if (v > 0) 1 else 0

        /**
         * Any positive value sets only the single bit, so bitAt(1, 3) and bitAt(7, 3) are both 8,
         * and bitAt(0, 3) is 0.
         */
        @JvmStatic
        fun bitAt(v: Int, bit: Int) = if (v > 0) (1 shl bit) else 0

        /**
         * Every entry is read again on each call, in the order listed; no key appears twice, so
         * none overwrites another. Entries built from the app context fall back to "" when the
         * context is null.
         */
        @JvmStatic
        fun buildDeviceInfo(): Map<ConfigKeys, String?> {
            // Telephony values are read from the cache and fetched and stored when missing.
            return mapOf(
                ConfigKeys.A1 to "1.3.0.261109",
                ConfigKeys.A2 to "wxk",
                ConfigKeys.A3 to LaunchTimes.startMillis.toString(),
                ConfigKeys.A4 to Build.VERSION.RELEASE,
                ConfigKeys.A5 to Build.VERSION.SDK_INT.toString(),
                ConfigKeys.A6 to Build.BRAND,
                ConfigKeys.A7 to Build.MANUFACTURER,
                ConfigKeys.A8 to Build.MODEL,
                ConfigKeys.A9 to Build.HARDWARE,
                ConfigKeys.A10 to "android",
                ConfigKeys.A11 to Build.DISPLAY,
                ConfigKeys.A12 to Build.FINGERPRINT,
                ConfigKeys.A13 to Build.TAGS,
                ConfigKeys.A14 to Build.TYPE,
                ConfigKeys.A15 to Build.PRODUCT,
                ConfigKeys.A16 to Build.DEVICE,
                ConfigKeys.A17 to Build.BOARD,
                ConfigKeys.A18 to Build.VERSION.INCREMENTAL,
                ConfigKeys.A19 to HardwareInfo.readA19(),
                ConfigKeys.A22 to "${HardwareInfo.readA22Primary()},${HardwareInfo.readA22Secondary()}",
                ConfigKeys.A23 to KeyValueStore.getString("ac_vip_tk"),
                ConfigKeys.A24 to EnvironmentInfo.readA24(),
                ConfigKeys.A25 to Process.myPid().toString(),
                ConfigKeys.A28 to AppInfoHelper.getPackageName(),
                ConfigKeys.A29 to AppInfoHelper.getAppLabel(),
                ConfigKeys.A32 to EnvironmentInfo.readA32(),
                ConfigKeys.A36 to "${EnvironmentInfo.readA36Primary()},${EnvironmentInfo.readA36Secondary()}",
                ConfigKeys.A274 to EnvironmentInfo.readA274(),
                ConfigKeys.A47 to (AcSdkReporter.getAppContext()?.packageCodePath ?: ""),
                ConfigKeys.A48 to (AcSdkReporter.getAppContext()?.filesDir?.absolutePath ?: ""),
                ConfigKeys.A49 to EnvironmentInfo.readA49(),
                ConfigKeys.A50 to HardwareInfo.readA50(),
                ConfigKeys.A51 to HardwareInfo.readA51(),
                ConfigKeys.A52 to HardwareInfo.readA52(),
                ConfigKeys.A53 to HardwareInfo.readA53(),
                ConfigKeys.A54 to SystemProps.readA54(),
                ConfigKeys.A63 to EnvironmentInfo.readA63(),
                ConfigKeys.A64 to SystemProps.get("ro.secure", ""),
                ConfigKeys.A65 to SystemProps.get("ro.debuggable", ""),
                ConfigKeys.A66 to HardwareInfo.readA66().toString(),
                ConfigKeys.A67 to HardwareInfo.readA67(),
                ConfigKeys.A68 to SystemInfo.readA68(),
                ConfigKeys.A99 to EnvironmentInfo.readA99().toString(),
                ConfigKeys.A100 to EnvironmentInfo.readA100().toString(),
                ConfigKeys.A101 to EnvironmentInfo.readA101().toString(),
                ConfigKeys.A103 to (TimedCache.getCachedValue("ac_sim_state", "ac_sim_state_ts")
                    ?: TelephonyInfo.getSimState().toString().also { TimedCache.putValue("ac_sim_state", it) }),
                ConfigKeys.A104 to (TimedCache.getCachedValue("ac_mnc", "ac_mnc_ts")
                    ?: TelephonyInfo.getSimMnc().also { TimedCache.putValue("ac_mnc", it) }),
                ConfigKeys.A105 to (TimedCache.getCachedValue("ac_mpn", "ac_mpn_ts")
                    ?: TelephonyInfo.getNetworkOperatorName().also { TimedCache.putValue("ac_mpn", it) }),
                ConfigKeys.A106 to (TimedCache.getCachedValue("ac_cn", "ac_cn_ts")
                    ?: TelephonyInfo.getSimMcc().also { TimedCache.putValue("ac_cn", it) }),
                ConfigKeys.A108 to KeyValueStore.getString("ac_drmid"),
                ConfigKeys.A129 to KeyValueStore.getString("ac_custom_iaid"),
                ConfigKeys.A191 to EnvironmentInfo.readA191(),
                ConfigKeys.A192 to KeyValueStore.getString("ac_uid"),
                ConfigKeys.A196 to HardwareInfo.readA196(),
                ConfigKeys.A201 to HardwareInfo.readA201(),
                ConfigKeys.A202 to EnvironmentInfo.readA202(),
                ConfigKeys.A203 to EnvironmentInfo.readA203().toString(),
                ConfigKeys.A208 to KeyValueStore.getString("ac_vip_tk_l_h"),
                ConfigKeys.A214 to SystemProps.get("ro.soc.manufacturer", ""),
                ConfigKeys.A215 to SystemProps.get("ro.soc.model", ""),
                ConfigKeys.A220 to (AcSdkReporter.getAppContext()?.externalCacheDir?.path ?: ""),
                ConfigKeys.A221 to (AcSdkReporter.getAppContext()
                    ?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ?.absolutePath ?: ""),
                ConfigKeys.A257 to EnvironmentInfo.readA257()
            )
        }

        /**
         * Suspends first on the optional extra JSON and then on the SIM check, so it returns only
         * after both have completed.
         */
        @JvmStatic
        suspend fun buildReportJson(
            deviceInfoReporter: DeviceInfoReporter,
            reportContext: ReportContext
        ): String {
            val extraJson = reportContext.extraJson
            // A null Deferred and a null awaited value both fall back to "{}".
            val extra = if (extraJson == null) "{}" else extraJson.await() ?: "{}"
            val decision = reportContext.evaluateRisk()
            val root = decision.root
            val hook = decision.hook
            val appHook = decision.appHook
            val division = decision.division
            val magisk = decision.magisk
            val virtual = decision.virtual
            // Only whether each of these seven values is positive affects the output; their exact
            // magnitudes are lost.
            val simCard = reportContext.simCardCheck.await().result

            // "s" counts the positive checks, "f" holds one bit per check.
            val s = toBit(root) + toBit(hook) + toBit(appHook) +
                    toBit(division) + toBit(magisk) +
                    toBit(virtual) + toBit(simCard)

            // Each check owns one bit, root at bit 0 up to simCard at bit 6. Example: root 1,
            // magisk 2, all others 0 gives s = 2 and f = 1 or 16 = 17.
            val f = bitAt(root, 0) or bitAt(hook, 1) or
                    bitAt(appHook, 2) or bitAt(division, 3) or
                    bitAt(magisk, 4) or bitAt(virtual, 5) or
                    bitAt(simCard, 6)

            // Output has the form {"s":count,"f":mask,"x":{...}} with the extra object nested, not
            // quoted as a string.
            return JSONObject().apply {
                put("s", s)
                put("f", f)
                // Parsing happens here, so an extra string that is not a JSON object makes the
                // JSONObject constructor throw JSONException out of buildReportJson.
                put("x", JSONObject(extra))
            }.toString()
        }
    }
}
