package com.jalsalia.vswxk.main.ui.manager

/**
 * 商品列表相关参数接口。
 */
interface ProductListParams {

    fun realTimeScene(): String

    fun getActiveGoodsRearIds(goodId: String?): String?

    fun getIndexForProductList(productId: String?): Int

    /**
     * adCode, searchKeyWord, brandSns and categoryIds default to an empty string, so implementers
     * need not override them.
     */
    val adCode: String get() = ""
    val goodsListId: String?
    val brandSns: String? get() = ""
    val categoryIds: String? get() = ""
    val exposeProductIds: String?
    val searchKeyWord: String get() = ""
    val listStayCouponScene: Int
    val couponInsetCount: Int?
    val isWaterfallFlow: Boolean
}
