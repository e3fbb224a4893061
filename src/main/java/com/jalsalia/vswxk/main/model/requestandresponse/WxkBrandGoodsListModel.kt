/*
 * A singleton object used only as a namespace for Entity, a brand goods page reply. Unlike the
 * other reply entities here, Entity extends neither BaseEntity nor Serializable.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

object WxkBrandGoodsListModel {

    class Entity {
        var brandSnLogoUrl: String? = null
        /**
         * 小程序分享信息中 品牌信息
         */
        var title: String? = null
        /**
         * 小程序分享信息中 品牌带货数量
         */
        var brandStoreDesc: String? = null
        /**
         * 小程序分享信息中 品牌粉丝价
         */
        var brandStoreFansDesc: String? = null
        /**
         * 是否为最后一页
         */
        var isLast: Boolean? = null
        var bgImage: String? = null
        var list: List<GoodsListQueryEntity.GoodsListItemVo>? = null
        var adCode: String? = null
        var shareUrl: String? = null
    }
}
