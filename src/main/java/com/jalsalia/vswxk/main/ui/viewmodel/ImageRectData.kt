/*
 * Carries an image rect model, plus a code and a message.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.ImageRectModel

@Keep
data class ImageRectData(
    val model: ImageRectModel? = null,
    val code: Int = 0,
    val msg: String = ""
)
