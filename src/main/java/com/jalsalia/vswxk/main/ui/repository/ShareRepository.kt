package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.manager.AppStartupManager

object ShareRepository {

    /** The same object, under the name callers reach it by. */
    @JvmStatic
    val instance: ShareRepository
        get() = this

    /**
     * Calls closeShareSuccess with no request parameters.
     */
    suspend fun fetchShareInfo() = NetCenter.getMRetrofit().create(ShareSuccessApi::class.java).closeShareSuccess()

    /**
     * shareCode carries skusStr as given. The dialog switch is read from AppStartupManager on
     * every call and sent as "1" or "0".
     */
    suspend fun reportShare(skusStr: String?) = NetCenter.getMRetrofit().create(ShareSuccessApi::class.java)
        .postShareSuccess(linkedMapOf(
            "shareCode" to skusStr,
            "shareSuccessHalfDialogSwitch" to if (AppStartupManager.getInstance().isShareSuccessHalfDialogSwitchOn()) "1" else "0"
        ))
}
