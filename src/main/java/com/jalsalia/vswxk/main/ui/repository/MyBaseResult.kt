/*
 * Fixes BaseResult's payload to BrandGoodsListResult as a concrete, non-generic response class.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult

class MyBaseResult : BaseResult<BrandGoodsListResult>()
