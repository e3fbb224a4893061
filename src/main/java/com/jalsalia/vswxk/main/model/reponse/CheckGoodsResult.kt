/*
 * A result whose payload list is nullable and may also hold null CouponGoodsStatusInfo entries.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep

import com.synerel.sdk.api.BaseResult

@Keep
class CheckGoodsResult : BaseResult<List<CouponGoodsStatusInfo?>?>()
