/*
 * Holds a nullable integer show value plus two nullable URL strings.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class QAModel(
    val show: Int?,
    val smallUrl: String?,
    val h5Url: String?
)
