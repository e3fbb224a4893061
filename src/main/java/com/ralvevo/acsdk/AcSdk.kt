/*
 * Provides a singleton facade whose JVM-static entry points hand off to AcBase, along with a
 * Params config object and its builder. Login and logout write new uid/ucode values to CacheConfig
 * only once init is done and only when the values differ, and then launch a report coroutine. The
 * public device id is the base id with a signature of the caller's params appended.
 */
package com.ralvevo.acsdk

import android.content.Context
import kotlin.jvm.JvmStatic

object AcSdk : AcBase() {
    /**
     * mars_cid has no default and must be passed to the constructor; the Builder sets it to "".
     */
    data class Params(
        var channel: String = "",
        var uid: String = "",
        var mars_cid: String,
        var timeInterval: Long = 180000,
        var launchPackage: String = "",
        var host: String = "https://profile.example/deviceprofile/v1",
        var ucode: String = "",
        var extras: MutableMap<String, String> = mutableMapOf()
    ) {
        class Builder {
            /**
             * Every setter mutates this one instance and build returns that same object, so
             * setters called after build still change the result.
             */
            private val params: Params = Params(
                channel = "",
                uid = "",
                mars_cid = "",
                timeInterval = 180_000,
                launchPackage = "",
                host = "https://profile.example/deviceprofile/v1",
                ucode = "",
                extras = mutableMapOf()
            )

            /**
             * Each setter maps null to the field's default value.
             */
            fun channel(value: String?) = apply {
                params.channel = value ?: ""
            }

            fun uid(value: String?) = apply {
                params.uid = value ?: ""
            }

            fun marsCid(value: String?) = apply {
                params.mars_cid = value ?: ""
            }

            fun timeInterval(value: Long?) = apply {
                params.timeInterval = value ?: 180_000
            }

            fun launchPackage(value: String?) = apply {
                params.launchPackage = value ?: ""
            }

            fun host(value: String?) = apply {
                params.host = value ?: "https://profile.example/deviceprofile/v1"
            }

            fun ucode(value: String?) = apply {
                params.ucode = value ?: ""
            }

            fun addExtra(key: String, value: String?) = apply {
                // An empty key is ignored, and a null value is stored as "".
                if (key.isNotEmpty()) params.extras[key] = value ?: ""
            }

            fun extras(value: Map<String, String>?) = apply {
                // Replaces the whole map, including entries added earlier with addExtra; null just
                // clears it.
                params.extras.clear()
                if (value != null) params.extras.putAll(value)
            }

            fun build(): Params = params
        }
    }

    /**
     * JvmStatic lets Java call these methods without going through INSTANCE.
     */
    @JvmStatic
    fun initVsWxkSDK(context: Context?, params: Params?, call: (String) -> Unit) {
        initAcSdkBase(context, params, call)
    }

    @JvmStatic
    fun getVsWxkDeviceId(context: Context?, params: Map<String, String>?): String {
        val deviceId = getAcDeviceIdBase(context, params)
        val extra = try {
            // A null map is signed as an empty map. If signing throws, a constant suffix is
            // appended instead.
            AcSdkReporter.signParams(params ?: emptyMap())
        } catch (e: Throwable) {
            "P8kezMBDgcoA0SiewieUa80qwcQp90"
        }
        return deviceId + extra
    }

    @JvmStatic
    fun vsWxkLogin(uid: String?, ucode: String?) {
        val newUid = uid ?: ""
        val newUcode = ucode ?: ""
        try {
            // Example: with uid "a" and ucode "x" stored, login("a", null) gives a new ucode of ""
            // and so updates. Before init, the change is dropped rather than kept.
            if (CacheConfig.uid != newUid || CacheConfig.ucode != newUcode) {
                if (isInit) {
                    CacheConfig.uid = newUid
                    CacheConfig.ucode = newUcode
                    updateScope.launch { LoginStateReportLambda.report() }
                }
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }

    @JvmStatic
    fun vsWxkLogout() {
        try {
            // Resets to uid "" and ucode "defauser", unless both already hold those values. A
            // login with a null ucode stores "", not "defauser".
            if (CacheConfig.uid != "" || CacheConfig.ucode != "defauser") {
                if (isInit) {
                    CacheConfig.uid = ""
                    CacheConfig.ucode = "defauser"
                    updateScope.launch { LogoutCoroutine.run() }
                }
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }

    @JvmStatic
    fun reReport(params: Map<String, String>?) {
        reReportBase(params)
    }
}
