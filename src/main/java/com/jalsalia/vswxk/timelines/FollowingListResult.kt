/*
 * Typed BaseResult wrapper whose payload is a nullable FollowingDataResult page.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult

class FollowingListResult : BaseResult<FollowingDataResult?>()
