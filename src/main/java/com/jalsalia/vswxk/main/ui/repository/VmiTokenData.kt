/*
 * Holds the VMI token payload, and the token itself may be null.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class VmiTokenData(
    val token: String?
)
