/*
 * Holds one record of mutable string fields and a nested string map, each defaulting to empty.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class ItemInfo(

    var gid: String = "",
    var fet: String = "",
    var lct: String = "",
    var ss: String = "",
    var lst: String = "",
    var cc: String = "",
    var mr: String = "",
    var si: String = "",
    var modId: String = "",
    var ci: Map<String, Map<String, String>>? = emptyMap()
)
