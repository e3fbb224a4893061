package com.jalsalia.vswxk.main.ui.service

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * One location client with at most one listener: fixes go to the listener given last; the
 * options apply from the next start.
 */
class LocService(context: Context) {
    private val client = LocationClient(context)
    private var listener: BDAbstractLocationListener? = null

    val isStarted: Boolean
        get() = client.isStarted

    fun registerListener(onLocation: (BDLocation?) -> Unit) {
        unregisterListener()
        val newListener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                onLocation(location)
            }
        }
        listener = newListener
        client.registerLocationListener(newListener)
    }

    fun unregisterListener() {
        listener?.let { client.unRegisterLocationListener(it) }
        listener = null
    }

    fun setOption(option: LocationClientOption?) {
        if (option == null) return
        if (client.isStarted) {
            client.stop()
        }
        client.setLocOption(option)
    }

    /** Address wanted, high accuracy, Baidu coordinates (bd09ll). */
    fun getDefaultOption(): LocationClientOption = LocationClientOption().apply {
        setIsNeedAddress(true)
        setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        setCoorType("bd09ll")
    }

    fun start() {
        client.start()
    }

    fun requestLocation() {
        client.requestLocation()
    }

    fun stop() {
        client.stop()
    }
}
