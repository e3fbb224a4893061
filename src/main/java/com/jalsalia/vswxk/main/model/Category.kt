package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * One category of an image search: the tab title and the type sent with the product request.
 */
@Keep
data class Category(
    val categoryType: String?,
    val categoryName: String?
) : Serializable
