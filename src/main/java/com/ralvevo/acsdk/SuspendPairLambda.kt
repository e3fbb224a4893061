/*
 * Pairs key A230 with the result of DeviceInfo2.probeSecurity.
 */
package com.ralvevo.acsdk

internal class SuspendPairLambda {
  suspend operator fun invoke(): Pair<ConfigKeys, Any?> {
    val key = ConfigKeys.A230
    return key to DeviceInfo2.probeSecurity()
  }
}
