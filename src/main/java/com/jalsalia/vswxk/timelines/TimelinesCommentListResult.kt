/*
 * Subclass of BaseResult typed to TimelinesCommentDataResult, adding no members of its own.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.TimelinesCommentDataResult

class TimelinesCommentListResult(): BaseResult<TimelinesCommentDataResult>()
