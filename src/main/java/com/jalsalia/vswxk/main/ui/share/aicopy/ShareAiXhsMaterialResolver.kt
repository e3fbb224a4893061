/*
 * Chooses the media for an XHS note from the user's selection and falls back to the master list.
 * Selected images and posters take priority over videos, and a video note uses a single video.
 * With nothing selected, the first poster from the master list is used, or else its first image.
 * Flags in the returned plan record what was dropped or defaulted.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

object ShareAiXhsMaterialResolver {

    /**
     * Cap on images in one note; extra selected images are cut off and imageTruncated is set.
     */
    private const val MAX_IMAGE_COUNT = 18

    fun resolve(
        selectedList: List<ShareInfoNewEntity.MediaDisplayInfo>,
        masterList: List<ShareInfoNewEntity.MediaDisplayInfo>
    ): ShareAiXhsMaterialPlan {
        val selectedImages = selectedList.filter {
            it.wxkMediaType == ShareInfoNewEntity.MediaType.IMAGE
                || it.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER
        }
        val selectedVideos = selectedList.filter {
            it.wxkMediaType == ShareInfoNewEntity.MediaType.VIDEO
        }

        // Example: 20 images and 1 video selected give the first 18 images, with imageTruncated
        // true and mixedVideoIgnored true.
        if (selectedImages.isNotEmpty()) {
            val truncated = selectedImages.size > MAX_IMAGE_COUNT
            return ShareAiXhsMaterialPlan(
                noteType = ShareAiXhsNoteType.IMAGE,
                items = selectedImages.take(MAX_IMAGE_COUNT),
                mixedVideoIgnored = selectedVideos.isNotEmpty(),
                imageTruncated = truncated
            )
        }

        if (selectedVideos.isNotEmpty()) {
            return ShareAiXhsMaterialPlan(
                noteType = ShareAiXhsNoteType.VIDEO,
                items = listOf(selectedVideos.first()),
                videoTruncated = selectedVideos.size > 1
            )
        }

        // usedDefaultPoster is set even when only an image is found or nothing at all; with
        // neither type in masterList, the items list is empty.
        val defaultMaterial = masterList.firstOrNull {
            it.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER
        } ?: masterList.firstOrNull {
            it.wxkMediaType == ShareInfoNewEntity.MediaType.IMAGE
        }

        return ShareAiXhsMaterialPlan(
            noteType = ShareAiXhsNoteType.IMAGE,
            items = defaultMaterial?.let { listOf(it) }.orEmpty(),
            usedDefaultPoster = true
        )
    }
}
