/*
 * Request and response types for a product's review summary. RequestParam sends the spu id, and
 * Result carries an Entity with ratings, keyword tags and single reviews.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class GoodsDetailComment {
    class Result : BaseResult<Entity>()
    class RequestParam : BaseApiParam() {
//        商品spu
        var spuId: String? = null
    }

    /**
     * Both ratings are strings, so they must be parsed before any arithmetic. Either list stays
     * null when nothing is assigned.
     */
    class Entity : BaseEntity() {
//        好评率
        var positiveRating: String? = null
//        尺码准确率
        var sizeRightRating: String? = null
        var keyWordInfoList: List<KeyWordInfo>? = null
        var commentInfos: List<GoodsCommentInfo>? = null
    }

    /**
     * A keyword tag with its count and two separate query values.
     */
    class KeyWordInfo : Serializable {
        var keyWord: String? = null
        var keyWordCount: Int? = null
//        自动查询参数1
        var autoShowParam: String? = null
//        自动查询参数2
        var autoShowParamForAll: String? = null
    }

    /**
     * reputationImageUrls may be null, so handle a review without pictures.
     */
    class GoodsCommentInfo : Serializable {
//        评论内容
        var content: String? = null
//        图片
        var reputationImageUrls: List<String>? = null
//        评论用户名称
        var authorName: String? = null
//        评论用户头像
        var avatar: String? = null
//        评论用户地区
        var region: String? = null
    }
}
