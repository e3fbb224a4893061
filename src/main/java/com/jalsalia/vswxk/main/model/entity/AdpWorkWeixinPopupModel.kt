/*
 * Popup image and target data; the two Int fields must be given, while every String field may be
 * null.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class AdpWorkWeixinPopupModel(
        val imageUrl: String?,
        val destUrlApp :String?,
        val destUrlType: Int,
        val destUrl: String?,
        val userGroupId: Int,
        val imageCode: String?
)
