/*
 * Immutable title and subtitle pair; @Keep stops code shrinking from renaming or removing its
 * fields.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class TextConfig(
        val title: String,
        val subTitle: String
)
