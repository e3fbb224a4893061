/*
 * Flattens a share entity into one list of materials and narrows that list by media type. When the
 * entity has any poster info, one synthetic poster entry goes first and is preselected. The
 * entity's own media entries follow in their given order.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaDisplayInfo
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaType

/**
 * 将 [ShareInfoNewEntity] 转为平面素材列表（海报在前 + mediaDisplayInfoList）。
 */
object ShareAiMaterialDataBuilder {

    fun buildMaterialList(entity: ShareInfoNewEntity?): List<MediaDisplayInfo> {
        if (entity == null) {
            return emptyList()
        }
        val list = mutableListOf<MediaDisplayInfo>()
        // Only one entry is added however many posters there are. Example: 2 posterInfos plus 3
        // media entries give a list of 4.
        if (!entity.posterInfos.isNullOrEmpty()) {
            val poster = MediaDisplayInfo()
            poster.isSelect = true
            poster.vccpMediaType = MediaType.POSTER
            poster.wxkMediaType = MediaType.POSTER
            // Uses the entity's poster type when set, otherwise POSTER.
            poster.materialType = entity.posterType ?: MediaType.POSTER
            list.add(poster)
        }
        // A null media list leaves only the poster entry, or an empty list.
        entity.mediaDisplayInfoList?.let { list.addAll(it) }
        return list
    }

    fun countByFilter(source: List<MediaDisplayInfo>, filter: ShareAiMaterialFilter): Int =
        filterList(source, filter).size

    fun filterList(source: List<MediaDisplayInfo>, filter: ShareAiMaterialFilter): List<MediaDisplayInfo> {
        return when (filter) {
            // Returns the same list instance. Poster entries appear only under ALL, because the
            // other filters match IMAGE or VIDEO exactly.
            ShareAiMaterialFilter.ALL -> source
            ShareAiMaterialFilter.IMAGE -> source.filter { it.wxkMediaType == MediaType.IMAGE }
            ShareAiMaterialFilter.VIDEO -> source.filter { it.wxkMediaType == MediaType.VIDEO }
        }
    }
}
