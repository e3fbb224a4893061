/*
 * BaseResult carrying a list of QDMultiEnumData items, kept by @Keep.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class QDMultiEunmResult : BaseResult<List<QDMultiEnumData>>()
