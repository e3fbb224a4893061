/*
 * Immutable, serializable icon image record in which every field is non-null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class IconImage(
    val type: String,
    val imageCode: String,
    val imageUrl: String
) : Serializable
