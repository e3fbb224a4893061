package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.SortField

/**
 * Categories found in the searched image region, one result tab each, with the sort fields and
 * filter flag the tabs share.
 */
@Keep
data class ImageCategoryModel(
    val category: List<Category>?,
    val sortFieldList: List<SortField>?,
    val showFilter: Int?,
    val adCode: String?
)
