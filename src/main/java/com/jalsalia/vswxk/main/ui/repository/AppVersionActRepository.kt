/*
 * Fetches version-update data at startup and keeps its activity part in a shared field for other
 * code to read. fetchStartupVersionBlocking blocks the calling thread with runBlocking. When
 * SessionUtils.isRemembered() is true, it first runs fetchActivity and ignores its outcome, then
 * calls fetchVersionUpdate. resolveVersionResult unwraps that response, stores appVersionAct and
 * returns the data. Each request builds a new VersionUpdateApi from NetCenter's Retrofit and posts
 * a small form map.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.os.Build

import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity
import com.jalsalia.vswxk.main.model.reponse.VersionUpdateResult

import app.res3.SessionUtils
import app.config.AppIdentity
import device.DeviceInfo2
import app.netresult.BizResult
import com.synerel.sdk.base.utils.CpuAbiUtil

import java.util.Locale

import kotlinx.coroutines.runBlocking

/**
 * 处理启动阶段版本更新拉取与强更活动请求，并缓存最新活动信息。
 */
object AppVersionActRepository {

    /**
     * Marked volatile so a value written by the thread that ran the blocking fetch is seen by
     * readers on other threads. Only resolveVersionResult writes it, and a fetch that yields no
     * data sets it back to null.
     */
    @Volatile
    var appVersionAct: VersionUpdateEntity.AppVersionAct? = null
        private set

    /**
     * 阻塞获取统一版本更新接口结果。
     */
    @JvmStatic
    fun fetchStartupVersionBlocking(): VersionUpdateEntity? = runBlocking {
        // The activity request goes out only when this check passes; its response is not kept
        // here.
        if (SessionUtils.isRemembered()) {
            // 先拉取强更活动状态，再请求版本更新
            try {
                fetchActivity()
            } catch (e: Exception) {
                // 活动请求失败时继续请求版本更新
            }
        }
        // The version request runs whether or not the activity request ran or failed; exceptions
        // from it are not caught and leave runBlocking to the caller.
        resolveVersionResult(fetchVersionUpdate())
    }

    /**
     * An ErrorResult can still carry a VersionUpdateResult in errorData, so an error response may
     * still yield version data. Any other result type, or a null input, returns null.
     */
    private fun resolveVersionResult(result: BizResult<*>?): VersionUpdateEntity? {
        // Both casts are unchecked, so a payload of another type throws a ClassCastException
        // instead of returning null.
        val versionResult = when (result) {
            is BizResult.SuccessResult<*> -> result.data as VersionUpdateResult?
            is BizResult.ErrorResult -> result.errorData as VersionUpdateResult?
            else -> null
        }
        val versionData = versionResult?.data
        appVersionAct = versionData?.appVersionAct
        return versionData
    }

    /**
     * Brand and OS release fall back to an empty string when null. Brand is lowercased with
     * Locale.ROOT, so "Xiaomi" always becomes "xiaomi" whatever the device locale, and the same
     * value fills both phoneBrand and vendorMarket.
     */
    suspend fun fetchVersionUpdate() =
        NetCenter.getMRetrofit().create(VersionUpdateApi::class.java).checkVersionUpdate(
            "https://api.shop.example/vsp/appVersionV2",
            mutableMapOf(
                "client" to "android",
                "currentVersion" to DeviceInfo2.getAppVersionName(),
                "bit" to CpuAbiUtil.getCpuBits(),
                "marsCid" to DeviceInfo2.getMid(),
                "phoneBrand" to (Build.BRAND?.lowercase(Locale.ROOT) ?: ""),
                "vendorMarket" to (Build.BRAND?.lowercase(Locale.ROOT) ?: ""),
                "cpsId" to AppIdentity.getAppKey(),
                "cpsName" to AppIdentity.getAppName(),
                "os" to (Build.VERSION.RELEASE ?: ""),
                "service" to "platform.update.info.get",
                "fields" to "download_address,update_info,update_type,version_code,official_address",
                "netCondiction" to "WIFI"
            )
        )

    /**
     * Posts only the activity id, through postFormAlt; the startup path above does not call it.
     */
    suspend fun enrollActivity(activityId: String) =
        NetCenter.getMRetrofit().create(VersionUpdateApi::class.java).postFormAlt(
            "https://api.shop.example/vsp/appVserion/enroll",
            mutableMapOf(
                "activityId" to activityId
            )
        )

    /**
     * Posts just the client field, through postForm.
     */
    suspend fun fetchActivity() =
        NetCenter.getMRetrofit().create(VersionUpdateApi::class.java).postForm(
            "https://api.shop.example/vsp/appVserion/activity",
            mutableMapOf(
                "client" to "android"
            )
        )
}
