package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * What the find-similar page searches with: the goods image, its region, its category and the
 * sort fields offered.
 */
@Keep
data class FindSimilarParamModel(
    val imgUrl: String?,
    val rect: String?,
    val category: Category?,
    val sortFieldList: List<SortField>?
) : Serializable
