/*
 * Immutable, serializable home group entry holding ids, image, commission and ad code; only
 * detailUrlApp may be null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class HomeGroupData(
    val targetId: String,
    val smallImage: String,
    val commission: String,
    val detailUrlApp: String?,
    val adCode: String
) : Serializable
