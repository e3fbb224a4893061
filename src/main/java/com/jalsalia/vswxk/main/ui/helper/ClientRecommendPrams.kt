/*
 * Serializable holder of recommendation ids, attached as an extra to the share-create intent.
 */
package com.jalsalia.vswxk.main.ui.helper

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ClientRecommendPrams(
    val b2cUserId: String,
    val topShowGoodsId: String,
    val adCode: String
) : Serializable
