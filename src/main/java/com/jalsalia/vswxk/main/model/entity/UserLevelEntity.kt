/*
 * Holds grade and dan details with display texts and coupons. @Keep keeps it through code
 * shrinking, and only destUrl and destUrlType are non-null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class UserLevelEntity(
    val destUrl: String,
    val destUrlType: Int,
    val gradeType: Int?,
    val grade: Int?,
    val gradeDanDesc: String?,
    val gradeDanFullDesc: String?,
    val buttonDesc: String?,
    val prizeFullDesc: String?,
    val dan: Int?,
    val adCode: String?,
    val danCouponList: List<UserInfoEntity.CouponVO>?,
)
