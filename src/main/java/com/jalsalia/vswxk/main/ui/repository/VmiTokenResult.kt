/*
 * Fixes BaseResult's data type to a nullable VmiTokenData for use as a Retrofit return type.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class VmiTokenResult : BaseResult<VmiTokenData?>()
