/*
 * Serializable goods record with a Long id that defaults to 0 and a nullable image URL.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

data class ActivityGoodsInfo(
    var goodsId: Long = 0L,
    var imageUrl: String? = null
) : Serializable
