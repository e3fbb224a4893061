/*
 * Pairs an optional detectRect with an optional secRectList, both holding Rect values.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

@Keep
data class ImageRectModel(val detectRect: Rect?,val secRectList: List<Rect>?)
