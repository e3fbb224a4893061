/*
 * Serializable outer holder whose nested Param extends BaseApiParam with two extra nullable
 * fields.
 */
package com.jalsalia.vswxk.main.model

import com.jalsalia.vswxk.base.request.BaseApiParam
import java.io.Serializable

class LaRequest : Serializable {
    class Param : BaseApiParam(){
        var laTpCode: String? = null
        var la_isLaElderMode: Int? = 0
    }
}
