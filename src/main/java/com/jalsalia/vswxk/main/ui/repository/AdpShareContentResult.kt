/*
 * Typed result that carries an AdpShareContentModel as its BaseResult payload.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel

class AdpShareContentResult:BaseResult<AdpShareContentModel>()
