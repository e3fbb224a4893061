package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

/**
 * @description: 判断是否支持一键上架的结果
 */
@Keep
data class CheckSupportTopSaleResult(
    val supportTopSale: Int?,
    val url: String?
)
