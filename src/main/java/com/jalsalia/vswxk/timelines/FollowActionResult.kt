/*
 * Typed BaseResult wrapper whose payload is a FollowAction object.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult

class FollowActionResult : BaseResult<FollowAction>()
