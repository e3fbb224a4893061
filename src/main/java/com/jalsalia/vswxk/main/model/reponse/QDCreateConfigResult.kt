/*
 * BaseResult whose payload is a list of QDCreateConfigData entries.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class QDCreateConfigResult : BaseResult<List<QDCreateConfigData>>()
