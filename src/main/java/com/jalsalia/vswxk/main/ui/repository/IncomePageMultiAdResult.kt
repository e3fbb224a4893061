/*
 * Typed response whose payload is an IncomePageMultiAdModel, taken from BaseResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult

class IncomePageMultiAdResult : BaseResult<IncomePageMultiAdModel>(){

}
