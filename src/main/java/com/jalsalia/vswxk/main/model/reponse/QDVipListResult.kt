/*
 * BaseResult whose payload is a list of QDVipListData entries.
 */
package com.jalsalia.vswxk.main.model.reponse

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

@Keep
class QDVipListResult : BaseResult<List<QDVipListData>>()
