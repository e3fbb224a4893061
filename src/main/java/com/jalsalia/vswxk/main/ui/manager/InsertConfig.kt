package com.jalsalia.vswxk.main.ui.manager

/**
 * 商品列表插入相关配置。
 *
 * @param listInsertWaitTime 列表插入等待时间
 * @param listInsertSpacing  列表插入间隔
 */
data class InsertConfig(
    val listInsertWaitTime: Int? = null,
    val listInsertSpacing: Int? = null,
)
