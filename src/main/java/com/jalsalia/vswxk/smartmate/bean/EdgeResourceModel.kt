/*
 * Describes one resource entry: its name, action, type, url, md5 value and zip file size.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep

@Keep
data class EdgeResourceModel(
    val name: String = "",
    val action: String,
    val type: Int = 0,
    val url: String = "",
    val md5: String = "",
    val zipFileSize: Long = 0L
)
