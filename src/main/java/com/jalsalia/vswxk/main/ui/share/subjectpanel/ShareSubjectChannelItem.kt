package com.jalsalia.vswxk.main.ui.share.subjectpanel

import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareAppInfo

/**
 * 渠道选项数据
 */
data class ShareSubjectChannelItem(
    val itemId: Int,
    val title: String,
    val localIconRes: Int,
    val enabled: Boolean,
    val commonInfo: CommonShareAppInfo?,
    val sdkInfo: ShareAppInfo? = null
)
