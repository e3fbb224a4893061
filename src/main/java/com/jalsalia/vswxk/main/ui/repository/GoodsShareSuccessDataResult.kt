/*
 * Typed response whose payload is a GoodsShareSuccessEntity, taken from BaseResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity

class GoodsShareSuccessDataResult : BaseResult<GoodsShareSuccessEntity>(){

}
