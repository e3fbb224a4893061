/*
 * Immutable pair of nullable ticket and checksum strings, kept through code shrinking.
 */
package com.jalsalia.vswxk.main.model.jump

import androidx.annotation.Keep

@Keep
data class HiddenEggsJumpEntity(val ticket: String?,
                                val checksum: String?)
