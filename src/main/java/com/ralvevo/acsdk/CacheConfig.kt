package com.ralvevo.acsdk

/**
 * SDK settings and report state: the init params, the server's token and result, and the
 * report switches. Everything lives in KeyValueStore under "ac_" keys.
 */
object CacheConfig {

    /** Default lifetime of the cached device values (one day). */
    const val cacheTtlMillis: Long = 24 * 60 * 60 * 1000L

    @Volatile
    private var pendingParams: Map<String, String> = emptyMap()

    var uid: String
        get() = KeyValueStore.getString("ac_uid")
        set(value) = KeyValueStore.put(value, "ac_uid")

    var ucode: String
        get() = KeyValueStore.getString("ac_ucode")
        set(value) = KeyValueStore.put(value, "ac_ucode")

    var cid: String
        get() = KeyValueStore.getString("ac_cid")
        set(value) = KeyValueStore.put(value, "ac_cid")

    var channel: String
        get() = KeyValueStore.getString("ac_channel")
        set(value) = KeyValueStore.put(value, "ac_channel")

    var reportHost: String
        get() = KeyValueStore.getString("ac_host")
        set(value) = KeyValueStore.put(value, "ac_host")

    var launchPackage: String
        get() = KeyValueStore.getString("ac_launch_pkg")
        set(value) = KeyValueStore.put(value, "ac_launch_pkg")

    var timeInterval: Long
        get() = KeyValueStore.getLong("ac_time_interval")
        set(value) = KeyValueStore.put(value, "ac_time_interval")

    /** Stores the init params. */
    fun saveInitParams(params: AcSdk.Params) {
        channel = params.channel
        uid = params.uid
        ucode = params.ucode
        cid = params.mars_cid
        reportHost = params.host
        launchPackage = params.launchPackage
        timeInterval = params.timeInterval
        if (params.extras.isNotEmpty()) saveParams(params.extras)
    }

    fun getHost(): String = reportHost

    fun getT1(): String = channel

    fun getT2(): String = getCachedDeviceId()

    fun t1Value(): String = getT1()

    fun t2Value(): String = getT2()

    /** Params waiting for the next successful report; commitPending keeps them. */
    fun saveParams(params: Map<String, String>) {
        pendingParams = HashMap(params)
    }

    fun commitPending() {
        val params = pendingParams
        if (params.isEmpty()) return
        KeyValueStore.put(org.json.JSONObject(params).toString(), "ac_params")
        pendingParams = emptyMap()
    }

    fun getCachedDeviceId(): String = KeyValueStore.getString("ac_vip_tk")

    /** The report id kept in the store; "" when none is kept. */
    fun cachedReportId(): String = KeyValueStore.getString("ac_report_id")

    fun getToken(): String = getCachedDeviceId()

    fun storeToken(token: String) {
        KeyValueStore.put(token, "ac_vip_tk")
        KeyValueStore.put(System.currentTimeMillis(), "ac_vip_tk_ts")
    }

    fun clearToken() {
        KeyValueStore.put("", "ac_vip_tk")
    }

    fun markValid() {
        KeyValueStore.put(System.currentTimeMillis(), "ac_valid_ts")
        KeyValueStore.put("", "ac_last_result")
    }

    fun setLastResult(result: String) {
        KeyValueStore.put(result, "ac_last_result")
    }

    fun saveSessionKey(key: String) {
        KeyValueStore.put(key, "ac_session_key")
    }

    fun saveChannelToken(channel: String, token: String) {
        KeyValueStore.put(token, "ac_vip_tk_$channel")
    }

    fun setCached(cached: Boolean) {
        KeyValueStore.put(cached, "ac_vm_cached")
    }

    // Report switches, set from the server config; 0 when never set.

    @JvmStatic
    fun getMaxRetries(): Int = KeyValueStore.getInt("ac_max_retries")

    fun reportPeriod(): Int = KeyValueStore.getInt("ac_report_period")

    fun setReportPeriod(seconds: Int) {
        KeyValueStore.put(seconds, "ac_report_period")
    }

    fun crossDayCheckInterval(): Int = KeyValueStore.getInt("ac_cross_day_interval")

    val featureFlags: Set<String>
        get() = KeyValueStore.getString("ac_flags").split(',').filter { it.isNotEmpty() }.toSet()

    fun isFlagOn(flag: String): Boolean = featureFlags.contains(flag)
}
