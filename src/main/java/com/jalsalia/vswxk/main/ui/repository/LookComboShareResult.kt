/*
 * Response wrapper that specializes BaseResult to a String payload and adds no members.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult

class LookComboShareResult : BaseResult<String>()
