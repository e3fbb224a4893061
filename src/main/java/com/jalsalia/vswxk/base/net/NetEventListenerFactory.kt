/*
 * Creates one NetEventListener with its own LoadTimer for each OkHttp call and records it in
 * NetEventModelMap under that call, so it can be fetched later.
 */
package com.jalsalia.vswxk.base.net

import com.jalsalia.vswxk.commons.utils.LoadTimer
import okhttp3.Call
import okhttp3.EventListener

class NetEventListenerFactory : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val listener: com.synerel.sdk.api.okhttp.NetEventListener =
            com.synerel.sdk.api.okhttp.NetEventListener(LoadTimer())
        NetEventModelMap.putListener(call, listener)
        return listener
    }
}
