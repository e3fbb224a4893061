/*
 * Serializable image result where imageUrl and isPoster can change but the other fields are fixed.
 */
package com.jalsalia.vswxk.main.model.entity

import java.io.Serializable

data class ImageResultEntity(
    var imageUrl: String?,
    val imagePath: String?,
    var isPoster: Boolean,
    val routineUrl: String?
) : Serializable
