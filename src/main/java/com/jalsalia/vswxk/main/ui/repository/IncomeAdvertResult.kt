/*
 * Typed response whose payload is a single Advert, taken from BaseResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.Advert

class IncomeAdvertResult : BaseResult<Advert>()
