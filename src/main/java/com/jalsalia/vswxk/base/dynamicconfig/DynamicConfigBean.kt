/*
 * Holds one dynamic config entry: its id, code, name and untyped config value.
 */
package com.jalsalia.vswxk.base.dynamicconfig

import java.io.Serializable

class DynamicConfigBean : Serializable {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var config: Any? = null

}
