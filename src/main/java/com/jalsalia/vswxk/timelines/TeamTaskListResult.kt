/*
 * Binds the generic result wrapper to a nullable team task payload.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListResp

class TeamTaskListResult : BaseResult<WxqTasksListResp?>()
