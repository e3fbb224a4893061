package com.ralvevo.acsdk

/** Local device id, used until the server's token is cached. */
object DeviceInfo2 {
    /** The install id created when the store is set up. */
    fun getDeviceId(): String = IdGenerator.getOrCreateId("ac_custom_iaid")
}
