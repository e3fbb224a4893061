/*
 * Immutable, serializable pair of an integer status and a destination URL string.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RobotCheckModel(
        val status: Int,
        val destUrl: String
) : Serializable
