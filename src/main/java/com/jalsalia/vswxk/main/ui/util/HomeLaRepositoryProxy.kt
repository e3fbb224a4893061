package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult
import com.jalsalia.vswxk.main.ui.repository.AdpShareContentResult
import com.jalsalia.vswxk.main.ui.repository.ShareContentRepository

/**
 * 分享内容请求的中转层。
 */
object HomeLaRepositoryProxy {

    suspend fun fetchTemplate(shareId: String?, useType: Int, copywritingType: String?): BizResult<AdpShareContentResult> {
        return ShareContentRepository.fetchShareContents(shareId, useType, copywritingType)
    }

    /**
     * 按模块请求分享内容
     */
    suspend fun fetchContent(moduleCode: String?): BizResult<AdpShareContentResult> {
        return ShareContentRepository.fetchShareContentsByModule(moduleCode)
    }
}
