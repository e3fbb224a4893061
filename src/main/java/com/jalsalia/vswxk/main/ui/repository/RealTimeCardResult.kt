package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep
import com.synerel.sdk.api.BaseResult

/**
 * 实时卡片接口返回实体类
 */
@Keep
class RealTimeCardResult : BaseResult<RealTimeCardModel>() {
}
