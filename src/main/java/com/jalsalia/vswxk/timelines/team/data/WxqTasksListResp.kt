/*
 * One page of tasks; isLast marks the final page, detailList holds its entries.
 */
package com.jalsalia.vswxk.timelines.team.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WxqTasksListResp(
        val isLast:Boolean? = null, //是否为最后一页
        val detailList:List<WxqTasksListDetail>? = null, //当前页返回的记录
        ) : Serializable
