/*
 * Mutable state for an empty view: tip text, retry button text, a visibility flag and an optional
 * image resource.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class EmptyEntity(var emptyTip: String, var retryLoadBtnText: String, var show: Boolean, var imageRes: Int?)
