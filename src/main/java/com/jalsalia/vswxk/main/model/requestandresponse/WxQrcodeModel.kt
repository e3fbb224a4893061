/*
 * Holds the request fields for a QR code call and two result types: Result with a String payload
 * and ExtResult with an ExtShareInfo payload.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.ExtShareInfo

import java.io.Serializable

class WxQrcodeModel : Serializable{
    class Params: BaseApiParam() {
        var cpsUrl: String? = null
        var page: String? = null
        var params: String? = null
        var hyalineFlag: Boolean? = null
    }

    class Result : BaseResult<String>()

    class ExtResult : BaseResult<ExtShareInfo>()
}
