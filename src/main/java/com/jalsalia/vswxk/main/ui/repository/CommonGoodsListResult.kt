package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel

/**
 * 商品列表接口
 */
class CommonGoodsListResult : BaseResult<CommonPageGoodsListModel.Entity?>()
