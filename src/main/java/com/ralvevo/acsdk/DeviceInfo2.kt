package com.ralvevo.acsdk

import android.os.Build
import android.provider.Settings

/** Local device id, used until the server's token is cached. */
object DeviceInfo2 {
    /** The install id created when the store is set up. */
    fun getDeviceId(): String = IdGenerator.getOrCreateId("ac_custom_iaid")

    /** The device name the user set in the system settings; without one, manufacturer and model. */
    fun buildDeviceName(): String {
        val context = AcSdkReporter.getAppContext()
        val name = context?.let { Settings.Global.getString(it.contentResolver, Settings.Global.DEVICE_NAME) }
        return if (name.isNullOrBlank()) "${Build.MANUFACTURER} ${Build.MODEL}" else name
    }

    // Native probes of the report fields a44, a59, a230, a212, a37 and a275.
    fun deviceInfo(): String = DeviceProbes.deviceInfo()

    fun deviceStatus(): String = DeviceProbes.deviceStatus()

    fun probeSecurity(): String = DeviceProbes.probeSecurity()

    fun probeThreads(): Int = DeviceProbes.probeThreads()

    fun collectInfo(): String = DeviceProbes.collectInfo()

    fun probeDevice(): String = DeviceProbes.probeDevice()
}
