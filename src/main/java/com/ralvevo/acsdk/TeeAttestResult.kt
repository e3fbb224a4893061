/*
 * Holds one attestation result. isValid needs an empty errorCode plus a non-empty chainJson and
 * attestSeed; signatureBase64 and verifiedBoot are not checked.
 */
package com.ralvevo.acsdk

internal data class TeeAttestResult(
    val chainJson: String,
    val signatureBase64: String,
    val attestSeed: String,
    val verifiedBoot: String,
    val errorCode: String
) {
    val isValid: Boolean get() = errorCode.isEmpty() && chainJson.isNotEmpty() && attestSeed.isNotEmpty()
}
