/*
 * Fixes the generic BaseResult to carry InfluenceRankDataResult as a concrete result type.
 */
package com.jalsalia.vswxk.timelines.influence.model

import com.synerel.sdk.api.BaseResult

class InfluenceRankListResult : BaseResult<InfluenceRankDataResult>()
