/*
 * Holds the values for one image search request; pageNo, actualOffset and sort are var, so they
 * can change after creation.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

@Keep
data class SearchImageParams(
    val imageUrl: String,
    val categoryType: String,
    val rect: String,
    val categoryId: String?,
    var pageNo: Int = 1,
    var actualOffset: String? = "",
    val pageSize: Int = 14,
    var sort: String? = ""
)
