package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

/**
 * 推送权限弹窗数据
 * @param imageUrl 开启弹窗中图片资源
 * @param taskAmount 完成任务后，推送权限弹窗中描述的推送数量
 */
@Keep
data class PushPermissionPopupModel(val imageUrl: String, val taskAmount: Int)
