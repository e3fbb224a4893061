/*
 * BaseResult carrying a FollowerData payload; @Keep preserves it when code is shrunk.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class FollowerResult : BaseResult<FollowerData>()
