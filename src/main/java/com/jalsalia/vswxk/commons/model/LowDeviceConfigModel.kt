package com.jalsalia.vswxk.commons.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * @Description:  低端机的配置
 */

@Keep
data class LowDeviceConfigModel(
    val enableImageQuality: Int,
    // 是否可以使用加载动画
    val enablePerformanceAnimation: Int,
    // 是否可以使用批次加载图片
    val enableImageConfig: Int
):Serializable
