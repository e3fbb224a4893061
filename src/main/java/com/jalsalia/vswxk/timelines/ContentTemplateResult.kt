/*
 * Typed BaseResult wrapper whose payload is a ContentTemplateData object.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult

class ContentTemplateResult : BaseResult<ContentTemplateData>()
