/*
 * Wraps MainApiService calls. One fetch is bound to a lifecycle and reports through a callback,
 * and two suspend calls hand the service result straight to the caller.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.QAModel
import kotlinx.coroutines.launch

object UserRepository {
    fun getQAContentAsync(lifecycle: Lifecycle, callback: (QAModel?) -> Unit) {
        // Launching in the lifecycle's scope cancels the request once the lifecycle is destroyed,
        // and in that case the callback never runs.
        lifecycle.coroutineScope.launch {
            // 调用接口获取数据
            val result = NetCenter.getMRetrofit().create(MainApiService::class.java).getLoginQA()
            // Any result that is not a success, including null, reaches the callback as a null
            // model.
            when{
                // 密封类模式匹配，省去强制类型转换
                result is BizResult.SuccessResult ->  callback(result.data?.data)
                else -> callback(null)
            }
        }
    }

    suspend fun fetchUserData() = NetCenter.getMRetrofit() .create(MainApiService::class.java).getWorkWeixinPopup()
    suspend fun updatePushPermission(openSettings: String) = NetCenter.getMRetrofit()
        .create(MainApiService::class.java)
        .uploadPushPermission(mutableMapOf<String,String>().apply {
            // The caller's string is sent unchanged as the only form field.
            put("devicePushPermitted", openSettings)
        })
}
