/*
 * Binds the shared result wrapper to TimelinesSubCommentDataResult, giving sub-comment list
 * responses a concrete type.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.TimelinesSubCommentDataResult

class TimelinesSubCommentListResult : BaseResult<TimelinesSubCommentDataResult>()
