/*
 * Entity holding a list of floating message details, each with an ad code, image size, picture
 * URL, destination and position.
 */
package com.jalsalia.vswxk.main.model.entity

import com.jalsalia.vswxk.base.entity.BaseEntity

class FloatMsgListEntity : BaseEntity() {
    lateinit var floatMsgDataList: List<FloatMsgDataDetail>

    class FloatMsgDataDetail {
        var adCode: String = ""
        var destUrlType: Int = 2
        var imageWidth: String = ""
        var imageHeight: String = ""
        // These lateinit fields throw if they are read before being assigned.
        lateinit var floatMsgPicUrl: String
        lateinit var destUrl: String
        lateinit var positionId: String
    }
}
