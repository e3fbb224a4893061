/*
 * Holds an attestation result with a status code, device class, error text and source.
 */
package com.ralvevo.acsdk

internal data class TeeClassifiedAttest(
    val ok: Int,
    val deviceClass: String,
    val err: String,
    val attest: TeeAttestResult,
    val src: String
)
