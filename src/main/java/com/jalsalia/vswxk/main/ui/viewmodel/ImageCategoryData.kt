/*
 * Carries an image category model with its rect string, plus a code and a message.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.ImageCategoryModel

@Keep
data class ImageCategoryData(
    val model: ImageCategoryModel? = null,
    val rect: String,
    val code: Int = 0,
    val msg: String = ""
)
