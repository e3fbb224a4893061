/*
 * Response type that types BaseResult with TimelinesDataResult for timelines lists.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.TimelinesDataResult

class TimelinesListResult : BaseResult<TimelinesDataResult>()
