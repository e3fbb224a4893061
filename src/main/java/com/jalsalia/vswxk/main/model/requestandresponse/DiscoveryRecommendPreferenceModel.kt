/*
 * Request and response types for sending a user's category preference, which Params carries as one
 * string.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class DiscoveryRecommendPreferenceModel {
    class Result : BaseResult<String>()
    class Params : BaseApiParam() {
        // 用户分类信息
        var data: String? = null
    }

    /**
     * Open and Serializable; pairs a first-level category id with its rank.
     */
    open class SelectedCategory : Serializable {
        var category1stId: String? = null
        var rank: Int? = null
    }
}
