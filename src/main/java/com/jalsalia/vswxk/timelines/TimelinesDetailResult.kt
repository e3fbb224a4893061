/*
 * Subclass of BaseResult typed to TimelinesItemModel, adding no members of its own.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel

class TimelinesDetailResult() : BaseResult<TimelinesItemModel>()
