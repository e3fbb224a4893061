package com.jalsalia.vswxk.main.model

import android.graphics.Bitmap
import androidx.annotation.Keep

/**
 * 素材数据
 */
@Keep
data class MaterialData(
    val type: MaterialType,
    var imageUrl: String,
    var posterBitmap: Bitmap?,
    var isSelect: Boolean = false
)
