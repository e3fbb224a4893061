/*
 * Submits the challenge flow for a user code without suspending the caller: the request runs in
 * the owner's lifecycle scope and reports its outcome once through a callback.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.commons.utils.NetworkUtils
import kotlinx.coroutines.launch

/**
 * 登录仓库
 *
 */
object LoginRepository {

    /**
     * 异步请求challengeFlow
     * @param lifecycleOwner 当前生命周期持有者
     * @param uCode 请求参数ucode
     * @param onCallback 回调结果数据、是否成功及提示信息
     */
    fun challengeFlowAsync(
        lifecycleOwner: LifecycleOwner,
        uCode: String,
        onCallback: (ChallengeFlowResult?, Boolean, String) -> Unit
    ) {
        // lifecycleScope is cancelled when the owner is destroyed, so a request still in flight at
        // that point may never call onCallback.
        lifecycleOwner.lifecycleScope.launch {
            val params = linkedMapOf<String, String>()
            params["ucode"] = uCode
            params["userIp"] = NetworkUtils.getLocalIp()
            val loginService = NetCenter.getMRetrofit().create(ChallengeFlowApi::class.java)
            val result = loginService.submitChallengeFlow(params)
            when (result) {
                is BizResult.SuccessResult -> {
                    val data = result.data?.data
                    // A success can still pass null data; a missing success message becomes an
                    // empty string.
                    onCallback(data, true, result.successMsg ?: "")
                }
                is BizResult.ErrorResult -> {
                    onCallback(null, false, result.errorMsg)
                }

                else -> {
                    // Result kinds other than success and error report a fixed network-error
                    // message.
                    onCallback(null, false, "网络异常，请重试")
                }
            }
        }
    }
}
