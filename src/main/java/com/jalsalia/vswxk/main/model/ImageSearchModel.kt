/*
 * Carries a nullable AbsMixStreamItem list, a nullable actualOffset string and a non-null end
 * flag.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem

@Keep
data class ImageSearchModel(val productList: List<AbsMixStreamItem>?,val actualOffset: String?,val end: Boolean)
