/*
 * Immutable record naming a target by id and type, with nullable id and orderNum.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

@Keep
data class SimpleGoodsItem(
        val id: String?,
        val targetId: String,
        val targetType: String,
        val orderNum: Long?
)
