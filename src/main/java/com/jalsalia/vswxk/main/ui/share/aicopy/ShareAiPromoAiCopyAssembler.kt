/*
 * Builds the display text for an AI recommendation: the trimmed body, then an optional link and an
 * optional command block. buildDisplayParts picks each piece according to the selection flags, and
 * assembleFromParts joins the pieces together. assembleDisplayText returns only the trimmed body
 * when there is no share info or nothing is checked.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * AI 推荐语展示文案拼装：正文、链接与口令。
 */
object ShareAiPromoAiCopyAssembler {

    data class AiDisplayParts(
        val body: String,
        val link: String,
        val command: String,
    )

    fun buildDisplayParts(
        aiText: String,
        selection: ShareAiPromoAiLinkSelection,
        shareInfoRes: ShareAiGenerateShareInfoRes?,
        useH5Link: Boolean,
    ): AiDisplayParts {
        val body = aiText.trim()
        val link = if (selection.linkChecked) resolveLinkUrl(shareInfoRes, useH5Link) else ""
        val command = if (selection.commandChecked) resolveCommandText(shareInfoRes) else ""
        return AiDisplayParts(body = body, link = link, command = command)
    }

    fun assembleDisplayText(
        aiText: String,
        selection: ShareAiPromoAiLinkSelection,
        shareInfoRes: ShareAiGenerateShareInfoRes?,
        useH5Link: Boolean,
    ): String {
        if (shareInfoRes == null || !selection.hasAnyChecked()) {
            return aiText.trim()
        }
        return assembleFromParts(buildDisplayParts(aiText, selection, shareInfoRes, useH5Link))
    }

    /**
     * For example, body "Hi\n", link " u " and command "c" give
     * "Hi\n\nu\n------------------------\nc". An empty body adds no leading separators.
     */
    fun assembleFromParts(parts: AiDisplayParts): String = buildString {
        append(parts.body.trimEnd('\n'))
        if (parts.link.isNotEmpty()) {
            if (isNotEmpty()) {
                append("\n".repeat(2))
            }
            append(parts.link.trim())
        }
        if (parts.command.isNotEmpty()) {
            if (isNotEmpty()) {
                append('\n')
            }
            append("------------------------")
            append('\n')
            append(parts.command)
        }
    }.trim()

    fun resolveLinkUrl(
        shareInfoRes: ShareAiGenerateShareInfoRes?,
        useH5Link: Boolean,
    ): String =
        when {
            shareInfoRes == null -> ""
            useH5Link -> shareInfoRes.cpsUrl.orEmpty()
            !shareInfoRes.shortLink.isNullOrEmpty() -> shareInfoRes.shortLink.orEmpty()
            else -> shareInfoRes.cpsUrl.orEmpty()
        }

    /**
     * commandCopy is used when it is non-empty, then onlyCommand, and otherwise an empty string.
     */
    fun resolveCommandText(shareInfoRes: ShareAiGenerateShareInfoRes?): String =
        shareInfoRes?.commandCopy?.takeIf { it.isNotEmpty() }
            ?: shareInfoRes?.onlyCommand.orEmpty()

    fun resolveOnlyCommand(shareInfoRes: ShareAiGenerateShareInfoRes?): String =
        shareInfoRes?.onlyCommand.orEmpty()
}
