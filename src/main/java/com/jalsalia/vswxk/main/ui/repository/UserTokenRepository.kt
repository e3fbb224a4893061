/*
 * Sends the current session's ucode to two fixed absolute endpoints through VmiTokenApi. One call
 * fetches a VMI token and the other validates a ticket, and both return the service result
 * unchanged.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import app.res3.SessionUtils
import com.jalsalia.vswxk.base.net.NetCenter

object UserTokenRepository {
    /**
     * 获取VMI用户Token (POST)
     */
    suspend fun fetchVmiToken(): BizResult<VmiTokenResult>? {
        val param = mutableMapOf<String, String>().apply {
            put("ucode", SessionUtils.getUcode())
        }
        // The absolute URL passed through @Url replaces the Retrofit base URL for this request.
        return NetCenter.getMRetrofit().create(VmiTokenApi::class.java)
            .postVmiToken("https://api.shop.example/vsp/user/getUserVmiToken", param)
    }

    /**
     * 验证VMI票据 (POST)
     */
    suspend fun validateVmiTicket(ticket: String): BizResult<VmiTokenResult>? {
        val param = mutableMapOf<String, String>().apply {
            put("ticket", ticket)
            put("ucode", SessionUtils.getUcode())
        }
        return NetCenter.getMRetrofit().create(VmiTokenApi::class.java)
            .postVmiTicket("https://api.shop.example/vsp/user/validateVmiTicket", param)
    }
}
