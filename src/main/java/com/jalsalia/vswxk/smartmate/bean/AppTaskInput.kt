/*
 * Gson payload that carries a list of InstalledApp records under key apps.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppTaskInput(
    @SerializedName("apps") val apps: List<InstalledApp>
)
