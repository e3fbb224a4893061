/*
 * Adds a rank goods id, defaulting to 0, to the paged goods-list entity.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

class GoodsGroupEntity : CommonPageGoodsListModel.Entity() {
    var rankGoodsId: Long = 0
}
