package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.FilterSubContent

/**
 * The filter row of one image-search category: its label and its options.
 */
@Keep
data class ImageFilterModel(
    val categoryFilterText: String?,
    val category: List<FilterSubContent>?
)
