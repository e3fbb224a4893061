/*
 * Immutable wrapper around a single non-null url string, kept through code shrinking.
 */
package com.jalsalia.vswxk.main.model.jump

import androidx.annotation.Keep

@Keep
data class UrlEntity(val url: String)
