/*
 * Reports the device identifier to a collection endpoint, but only after the user has agreed to
 * the privacy policy. The home-page hook reads the identifier. If it is non-null and non-empty,
 * the hook schedules a delayed task that runs the upload and discards any exception.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.content.Context
import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.DeviceUuidFactory
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking

// 设备采集上报仓库
object DeviceCollRepository {

    // 在 Home 页触发时调用
    @JvmStatic
    fun reportOnHomeIfNeeded(context: Context) {
        // 未同意隐私政策时不获取不上报
        if (!PrivacyPolicyUtils.isPrivacyPolicyAgreed()) {
            return
        }
        val did = DeviceUuidFactory.getDeviceUuid(context)
        did?.let { id ->
            // 仅当非空再调度
            if (id.isNotEmpty()) {
                TaskUtils.execTaskWithDelay(Runnable {
                    // runBlocking lets the plain Runnable call the suspend upload, and it holds
                    // the task's thread until the upload finishes.
                    runBlocking {
                        try { collectDevice(id) } catch (e: Exception) {}
                    }
                })
            }
        }
    }

    // 单次上报
    suspend fun collectDevice(deviceId: String): BizResult<BaseResult<Any>> {
        // The non-null assertion throws if the service returns null. On the home path, the
        // surrounding catch swallows that exception.
        return NetCenter.getMRetrofit()
            .create(BaseResultFormApi::class.java)
            .postForm(
                "https://api.union.synerel.com/vsp/device/coll",
                mapOf("deviceId" to deviceId)
            )!!
    }
}
