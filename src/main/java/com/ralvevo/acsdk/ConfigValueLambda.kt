/*
 * Returns config key A273 paired with the value held by DeviceInfo.lazyInfo.
 */
package com.ralvevo.acsdk

internal suspend fun configValue(): Pair<ConfigKeys, String> =
    ConfigKeys.A273 to DeviceInfo.lazyInfo.value
