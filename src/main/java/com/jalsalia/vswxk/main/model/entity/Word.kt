/*
 * Pairs a text with its rid, and neither may be null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class Word(
    val text: String,
    val rid: String
)
