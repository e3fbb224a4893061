/*
 * Declares the request parameter and result types for a call whose result wraps a list of
 * DynamicConfigBean entries.
 */
package com.jalsalia.vswxk.main.model.request

import app.config.AppIdentity
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigBean
import com.jalsalia.vswxk.base.request.BaseMApiParam

class DynamicConfigRequest {
    class Param : BaseMApiParam() {
        var code: String? = null
        /**
         * Each new Param calls AppIdentity.getAppKey() when it is constructed and stores that
         * value.
         */
        var standby_id: String = AppIdentity.getAppKey()
    }

    class Result : BaseResult<List<DynamicConfigBean>>()
}
