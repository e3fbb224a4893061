/*
 * Names BaseResult of GenerateShareInfoModel as one concrete response type.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.model

import androidx.annotation.Keep

import com.synerel.sdk.api.BaseResult

@Keep
class GenerateShareInfoResult : BaseResult<GenerateShareInfoModel>()
