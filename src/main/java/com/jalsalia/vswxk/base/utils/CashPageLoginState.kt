/*
 * Keeps a login token and user id in a cross-process key-value store and moves that token between
 * a session check, Intent extras and request parameters. checkLoginState sends the stored token,
 * saves any non-empty token and user id from the response, then calls back, so the next check
 * sends the newer token. putTankTokenExtra writes the token under "VIP_TANK_TOKEN", which
 * putTankParam reads back from the Intent into the params.
 */
package com.jalsalia.vswxk.base.utils

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.session.model.result.CheckCashPageLoginState
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.manager.MainManager
import session.SessionApi

object CashPageLoginState {

    /**
     * 保存TANK
     */
    private fun storeTankToken(tankToken: String) {
        KvStore.getCrossProcess().setString("KEY_VIP_TANK_TOKEN", tankToken)
        KvStore.getCrossProcess().flush(true)
    }

    /**
     * 保存user_id
     */
    private fun storeUserId(userId: String) {
        KvStore.getCrossProcess().setString("KEY_VIP_USER_ID", userId)
        KvStore.getCrossProcess().flush(true)
    }


    /**
     * The callback gets null on an error or a missing response; an empty token or user id leaves
     * the stored value unchanged.
     */
    fun checkLoginState(callback: (CheckCashPageLoginState?) -> Unit){
        SessionApi.checkCashPageLoginState(
            BaseApplication.getAppContext(),
            getTankToken(), if (SwitchManager.getInstance().getSwitchById("3671")) "native" else ""
        ) { response, error ->
            if (response != null && error == null) {
                if (response.token?.isNotEmpty() == true) {
                    storeTankToken(response.token)
                }
                if (response.b2cUserId?.isNotEmpty() == true) {
                    storeUserId(response.b2cUserId)
                }
                callback(response)
            } else {
                callback(null)
            }
        }
    }

    /**
     * cps钱包tab中是否对应url
     */
    fun isWalletUrl(url: String): Boolean {
        if (url.isEmpty()) {
            return false
        }
        val config = MainManager.getServerConfig()
        val myWalletUrl = config?.myWalletUrl
        if (myWalletUrl.isNullOrEmpty()) {
            return false
        }
        try {
            //判断是否以myWalletUrl开头，如果匹配则为true
            if (url.startsWith(myWalletUrl)) {
                return true
            }
            // A prefix match has already returned true; otherwise equal hosts also count, so a
            // different path on the wallet host still matches.
            return Uri.parse(url).host == Uri.parse(myWalletUrl).host
        } catch (e: Exception) {
            // Any exception is logged and the method returns false.
            Log.w(this.javaClass.simpleName, e)
        }
        return false
    }

    /**
     * 获取到TANK
     */
    fun getTankToken(): String {
        // Returns an empty string when nothing has been stored yet.
        return KvStore.getCrossProcess().getString("KEY_VIP_TANK_TOKEN", "")
    }

    /**
     * 添加到Intent中，主要是将token传递到Intent中
     */
    fun putTankTokenExtra(userInfo: CheckCashPageLoginState?, intent: Intent?) {
        if (userInfo == null) {
            return
        }
        // The token is put even if null; a null intent is skipped.
        intent?.putExtra("VIP_TANK_TOKEN", userInfo.token)
    }

    /**
     * 将TANK添加到Params中
     */
    fun putTankParam(params: MutableMap<String, String>?, intent: Intent?) {
        if (params == null) {
            return
        }
        val tankToken = getTankTokenFromIntent(intent)
        // A missing or empty token leaves params unchanged.
        if (!tankToken.isNullOrEmpty()) {
            params.put("VIP_TANK", tankToken)
        }
    }

    /**
     * 获取到Intent中的TANK
     */
    private fun getTankTokenFromIntent(intent: Intent?): String? {
        return intent?.getStringExtra("VIP_TANK_TOKEN")
    }
}
