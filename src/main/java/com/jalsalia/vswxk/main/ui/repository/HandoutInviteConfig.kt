/*
 * Kept by @Keep through code shrinking; holds one nullable destination URL.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

@Keep
data class HandoutInviteConfig(
      val destUrl: String?,
)
