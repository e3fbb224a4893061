/*
 * Subclass of BaseResult typed to TimelinesDataConfig, adding no members of its own.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.TimelinesDataConfig

class TimelinesConfigResult(): BaseResult<TimelinesDataConfig>()
