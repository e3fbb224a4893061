/*
 * Fixes BaseResult's type argument to a list of RealtimeCardConfig, giving a concrete subclass
 * that keeps the list type at runtime.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.RealtimeCardConfig

@Keep
class RealtimeCardConfigResult: BaseResult<List<RealtimeCardConfig>>() {
}
