/*
 * Typed BaseResult wrapper whose payload is a nullable PublishSuccessData.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult

class PublishResult : BaseResult<PublishSuccessData?>()
