/*
 * Names the BaseResult type whose payload is a BottomFloatReadMsgResultEntity.
 */
package com.jalsalia.vswxk.main.model.reponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.BottomFloatReadMsgResultEntity

class BottomFloatReadMsgResult : BaseResult<BottomFloatReadMsgResultEntity>()
