/*
 * Gives BaseResult a concrete subclass whose payload type is fixed to PromoteListResultModel.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel

class PromoteListResult : BaseResult<PromoteListResultModel>()
