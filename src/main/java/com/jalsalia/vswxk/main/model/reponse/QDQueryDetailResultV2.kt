/*
 * BaseResult whose payload type is a nullable AdpQDListDetail.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class QDQueryDetailResultV2 : BaseResult<AdpQDListDetail?>()
