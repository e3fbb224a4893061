/*
 * Typed response envelope whose payload is SearchTermSuggestResponseData.
 */
package com.jalsalia.vswxk.promotion.ui.repository

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class SearchTermSuggestApiResult : BaseResult<SearchTermSuggestResponseData>()
