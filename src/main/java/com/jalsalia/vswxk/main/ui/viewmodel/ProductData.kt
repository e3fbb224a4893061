/*
 * Holds one page of product results, a next-page flag, and an optional filter model.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import com.jalsalia.vswxk.main.model.ImageFilterModel

data class ProductData(
    val isNext: Boolean,
    val productList: List<*>,
    val imageFilterModel: ImageFilterModel?
)
