/*
 * resolveReportId prefers a non-empty cached report id, then a non-empty reportIud, else null.
 */
package com.ralvevo.acsdk

internal object SdkStringUtils {
    fun toUtf8Bytes(seed: String): ByteArray = seed.toByteArray(Charsets.UTF_8)

    fun resolveReportId(reportIud: String): String? =
        CacheConfig.cachedReportId().takeIf { it.isNotEmpty() } ?: reportIud.takeIf { it.isNotEmpty() }
}
