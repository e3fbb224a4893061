/*
 * Holds one installed app's name, package, version code and name, and install and update times,
 * with Gson keys equal to the property names.
 */
package com.jalsalia.vswxk.smartmate.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * packageName alone lacks a default, so every caller must pass it.
 */
@Keep
data class InstalledApp(
    @SerializedName("appName") val appName: String = "",
    @SerializedName("packageName") val packageName: String,
    @SerializedName("versionCode") val versionCode: Long = 0L,
    @SerializedName("versionName") val versionName: String = "",
    @SerializedName("firstInstallTime") val firstInstallTime: Long = 0L,
    @SerializedName("lastUpdateTime") val lastUpdateTime: Long = 0L
)
