/*
 * Response type whose BaseResult payload is a GoodsGroupEntity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult

class Result : BaseResult<GoodsGroupEntity>()
