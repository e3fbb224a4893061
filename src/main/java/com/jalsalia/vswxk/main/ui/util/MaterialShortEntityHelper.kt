/*
 * Builds short-link request entries from each media item's share text and landing page URL. It
 * then writes the shortened texts from the response back into the same items. The two calls depend
 * on the response order matching the request order.
 */
package com.jalsalia.vswxk.main.ui.util

import com.jalsalia.vswxk.main.model.entity.MaterialShortUrlReqVO
import com.jalsalia.vswxk.main.model.entity.MaterialShortUrlResVO
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

object MaterialShortEntityHelper {
    fun createMaterialShortUrlReqVOList(shareInfoNewEntity: ShareInfoNewEntity?): List<MaterialShortUrlReqVO> {
        // A null entity or a null media list produces no requests.
        val mediaInfoList = shareInfoNewEntity?.mediaInfoList ?: return emptyList()

        val list = mutableListOf<MaterialShortUrlReqVO>()
        mediaInfoList.forEach { mediaInfo ->
            val shareText = mediaInfo.shareText ?: ""
            val wxXiaochengxuLandingPageUrl = mediaInfo.wxXiaochengxuLandingPageUrl ?: ""
            val vo = MaterialShortUrlReqVO(
                shareText,
                wxXiaochengxuLandingPageUrl
            )
            list.add(vo)
        }

        return list
    }

    fun replaceShareTextContent(
        shareInfoNewEntity: ShareInfoNewEntity?,
        materialShortUrlResVOs: List<MaterialShortUrlResVO>
    ) {
        if (shareInfoNewEntity == null) {
            return
        }
        val mediaInfoList = shareInfoNewEntity.mediaInfoList
        // Pairs items by index: the response at position 0 replaces the first item's text, and so
        // on.
        mediaInfoList?.forEachIndexed { index, mediaInfo ->
            mediaInfo.shareText = materialShortUrlResVOs[index].shareText
        }
    }
}
