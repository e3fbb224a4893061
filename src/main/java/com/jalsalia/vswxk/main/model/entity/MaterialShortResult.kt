/*
 * Types the shared BaseResult wrapper so it carries a list of short-URL responses.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class MaterialShortResult : BaseResult<List<MaterialShortUrlResVO>>()
