/*
 * Holds one coupon's detail fields; @Keep stops a code shrinker from removing or renaming the
 * class and its snake_case properties.
 */
package com.jalsalia.vswxk.smartmate.business

import androidx.annotation.Keep

@Keep
data class SmartMateCouponDetailItem(
    val coupon_type: Int?,
    val coupon_field: Int,
    val buy_yuan: Int,
    val fav_value: Double,
    val cat3_id_list: List<String>,
    val brand_sn_list: List<String>,
    val activate_begin_time: String? = null,
    val activate_end_time: String? = null,
    val coupon_no: String? = null
)
