/*
 * Fixes BaseResult's data type to WxkBrandGoodsListModel.Entity, which gives response parsing a
 * concrete class.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.requestandresponse.WxkBrandGoodsListModel

class WxkBrandGoodsListResult : BaseResult<WxkBrandGoodsListModel.Entity>() {
}
