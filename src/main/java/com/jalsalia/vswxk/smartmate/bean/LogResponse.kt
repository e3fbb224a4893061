/*
 * Gson model with one nullable result string, which stays null when not provided.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogResponse(
    @SerializedName("result") val result: String? = null
)
