/*
 * Serializable holder of the values tied to a successful goods share, all nullable.
 */
package com.jalsalia.vswxk.main.ui.util

import java.io.Serializable

/**
 * goods 商品分享成功后的分享数据
 */
class GoodsShareSuccessShareData: Serializable{
    var shareCode: String? = null
    var goodsId: String? = null
    var vipPrice: String? = null
    var commission: String? = null
    var detailUrl: String? = null
    var adCode:String?=null
}
