/*
 * Sends a type code and a string value for a user switch, and the result's payload is typed as a
 * plain String.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

class CommissionSetUserSwitchModel {
    class Params : BaseApiParam() {
        var type: Int? = null
        var value: String? = null
    }

    class Result : BaseResult<String>() {

    }
}
