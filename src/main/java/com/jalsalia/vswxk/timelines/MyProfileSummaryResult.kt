/*
 * Typed BaseResult wrapper whose payload is a nullable MyProfileSummary.
 */
package com.jalsalia.vswxk.timelines

import com.synerel.sdk.api.BaseResult

class MyProfileSummaryResult : BaseResult<MyProfileSummary?>()
