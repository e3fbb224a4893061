/*
 * Keeps each OkHttp Call's event listener in a thread-safe map: NetEventListenerFactory puts one
 * as each call is created, and an entry stays until removeListener returns and deletes it.
 */
package com.jalsalia.vswxk.base.net

import com.synerel.sdk.api.okhttp.NetEventListener
import okhttp3.Call
import java.util.concurrent.ConcurrentHashMap

object NetEventModelMap {
    private val callMap: ConcurrentHashMap<Call,
            com.synerel.sdk.api.okhttp.NetEventListener> by lazy {
        ConcurrentHashMap<Call, NetEventListener>()
    }

    fun putListener(call: Call, model: NetEventListener) {
        // A Call put twice keeps only its latest listener.
        callMap[call] = model
    }

    fun removeListener(call: Call): NetEventListener? {
        return callMap.remove(call)
    }
}
