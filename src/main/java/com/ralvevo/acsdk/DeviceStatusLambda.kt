package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/** Suspend lambda pairing ConfigKeys.A59 with the device status. */
internal class DeviceStatusLambda : suspend (CoroutineScope) -> Pair<ConfigKeys, String> {
    /**
     * Any exception from deviceStatus propagates, since nothing is caught here.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Pair<ConfigKeys, String> = ConfigKeys.A59 to DeviceInfo2.deviceStatus()
}
