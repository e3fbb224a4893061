/*
 * Keeps an ordered list of share-text segments built from a SmartRecommend and a product link,
 * joins the visible ones into one text, and parses user-edited text back into those segments.
 * resetFrom must run first to fill the list. setSegmentVisible, updateProductLink and
 * syncFromUserEdit then change the shared segments in place, and the build methods read them.
 * resetFrom fixes the order as title, recommend doc, price line, link, more discount.
 * syncFromUserEdit can hide toggleable segments the user emptied and reports them as check-type
 * strings, which fromCheckType maps back to segment types.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.model.entity.SmartRecommend

/**
 * 分享文案商品部分结构化拼装：用于按「推荐文案 / 优惠信息 / 链接」开关重建文案，并将用户编辑散文解析回各段落。
 */
internal class ShareAiPromoMainContentAssembler {

    enum class SegmentType {
        SHARE_TITLE,
        RECOMMEND_DOC,
        PRICE_LINE,
        PRODUCT_LINK,
        MORE_DISCOUNT,
    }

    /**
     * resetFrom creates only RECOMMEND_DOC and MORE_DISCOUNT as toggleable. text and visible are
     * mutable so edits and switches update the segment in place.
     */
    private data class Segment(
        val type: SegmentType,
        var text: String,
        val toggleable: Boolean,
        var visible: Boolean = true,
    )

    private val segments = mutableListOf<Segment>()

    private fun buildPriceLine(
        recommend: SmartRecommend,
        overridePriceText: String?,
    ): String {
        /**
         * A non-blank override replaces recommend.priceText, while a blank override such as "  "
         * falls back to it. Price and activity are joined by one newline, e.g. "9.9" and "promo"
         * give "9.9\npromo".
         */
        val priceFromRecommend = overridePriceText?.trim()?.takeIf { it.isNotEmpty() }
            ?: recommend.priceText?.trim().orEmpty()
        val activity = recommend.activityDesc?.trim().orEmpty()
        return when {
            priceFromRecommend.isNotEmpty() && activity.isNotEmpty() ->
                "$priceFromRecommend\n$activity"
            priceFromRecommend.isNotEmpty() -> priceFromRecommend
            activity.isNotEmpty() -> activity
            else -> ""
        }
    }

    fun resetFrom(
        recommend: SmartRecommend,
        productLink: String,
        showRecommend: Boolean,
        showMoreDiscount: Boolean,
        overridePriceText: String? = null,
    ) {
        // Clearing discards earlier edits. Blank fields add no segment, so later calls that look
        // up that type find nothing and do nothing.
        segments.clear()
        recommend.shareTitle?.trim()?.takeIf { it.isNotEmpty() }?.let {
            segments.add(Segment(SegmentType.SHARE_TITLE, it, toggleable = false))
        }
        recommend.recommendDoc?.trim()?.takeIf { it.isNotEmpty() }?.let {
            segments.add(
                Segment(SegmentType.RECOMMEND_DOC, it, toggleable = true, visible = showRecommend),
            )
        }
        val priceLine = buildPriceLine(recommend, overridePriceText)
        if (priceLine.isNotEmpty()) {
            segments.add(Segment(SegmentType.PRICE_LINE, priceLine, toggleable = false))
        }
        val link = productLink.trim()
        if (link.isNotEmpty()) {
            segments.add(Segment(SegmentType.PRODUCT_LINK, link, toggleable = false))
        }
        recommend.moreDiscount?.trim()?.takeIf { it.isNotEmpty() }?.let {
            segments.add(
                Segment(SegmentType.MORE_DISCOUNT, it, toggleable = true, visible = showMoreDiscount),
            )
        }
    }

    fun setSegmentVisible(type: SegmentType, visible: Boolean) {
        // Acts on the first segment of the type; resetFrom adds at most one per type.
        segments.find { it.type == type }?.visible = visible
    }

    fun buildDisplayText(): String = joinVisibleSegments()

    /**
     * 小红书分享正文：保留分享标题、推荐文案、优惠信息；去掉文末商品链接与今日大促链接。
     */
    fun buildDisplayTextForXhsShare(): String =
        joinVisibleSegments(excludeTypes = setOf(SegmentType.PRODUCT_LINK, SegmentType.MORE_DISCOUNT))

    /**
     * 合并可见段落并补齐分段分隔。
     * @param excludeTypes 不参与拼接的段落类型（如小红书分享仅正文）
     */
    private fun joinVisibleSegments(excludeTypes: Set<SegmentType> = emptySet()): String {
        // Segments with empty text are dropped even when visible, so they add no separators.
        val visibleSegments = segments.filter {
            it.visible && it.text.isNotEmpty() && it.type !in excludeTypes
        }
        if (visibleSegments.isEmpty()) return ""
        val sb = StringBuilder()
        for (seg in visibleSegments) {
            when (seg.type) {
                // The title is always followed by a blank line.
                SegmentType.SHARE_TITLE -> {
                    sb.append(seg.text.trimEnd())
                    sb.append("\n\n")
                }
                SegmentType.PRODUCT_LINK -> {
                    // The link is set off by a blank line. After "9.9" this gives "9.9\n\nurl";
                    // after the title, which already ends in "\n\n", only one more newline is
                    // added.
                    if (sb.isNotEmpty()) {
                        if (!sb.endsWith("\n")) {
                            sb.append('\n')
                        }
                        sb.append('\n')
                    }
                    sb.append(seg.text.trimEnd())
                }
                else -> {
                    // Other segments start on a new line with no blank line between them.
                    if (sb.isNotEmpty() && !sb.endsWith("\n")) {
                        sb.append('\n')
                    }
                    sb.append(seg.text.trimEnd())
                }
            }
        }
        return sb.toString()
    }

    /**
     * 用户键盘编辑后，从当前全文还原各段落；若可关闭段落被删空则自动关闭开关。
     * @return 被自动关闭的段落对应的勾选类型（如「今日大促链接」）
     */
    fun syncFromUserEdit(fullText: String): List<String> {
        val toggledOffCheckTypes = mutableListOf<String>()
        // Only visible segments are matched against the text, in list order. Hidden segments keep
        // their old text.
        val visibleSegments = segments.filter { it.visible }
        if (visibleSegments.isEmpty()) {
            return toggledOffCheckTypes
        }
        val text = fullText.trimEnd()
        var pos = 0
        visibleSegments.forEachIndexed { index, seg ->
            val next = visibleSegments.getOrNull(index + 1)
            // The last visible segment takes everything from pos to the end.
            val chunk = if (next == null) {
                text.substring(pos.coerceAtMost(text.length))
            } else {
                // A following segment cleared or changed by the user is not found, so the chunk ends
                // at the first following segment that is found.
                val idx = visibleSegments.drop(index + 1).asSequence()
                    .map { findNextSegmentStart(text, pos, it.text) }
                    .firstOrNull { it >= 0 } ?: -1
                // When no later segment is found, this segment takes the rest of the text. The
                // later segments then get empty chunks, because pos is at the end.
                if (idx < 0) text.substring(pos.coerceAtMost(text.length))
                else text.substring(pos, idx)
            }
            val trimmed = chunk.trimEnd()
            seg.text = trimmed
            // pos moves past the trimmed chunk. The newline separators that joinVisibleSegments
            // inserted are then skipped, so they don't start the next chunk.
            pos = (pos + trimmed.length).coerceAtMost(text.length)
            while (pos < text.length && text[pos] == '\n') pos++

            if (seg.toggleable && trimmed.isEmpty() && visibleSegmentCount() > 1) {
                // The count is taken at this moment, so the last visible segment is never hidden,
                // even if every toggleable one was emptied.
                seg.visible = false
                mapSegmentToCheckType(seg.type)?.let { toggledOffCheckTypes.add(it) }
            }
        }
        return toggledOffCheckTypes
    }

    fun updateProductLink(url: String) {
        // Trimmed the same way as in resetFrom. If resetFrom added no link segment, this does
        // nothing.
        segments.find { it.type == SegmentType.PRODUCT_LINK }?.text = url.trim()
    }

    private fun findNextSegmentStart(text: String, from: Int, segmentText: String): Int {
        // Empty search text returns -1 instead of matching at from.
        if (segmentText.isEmpty()) return -1
        // The first line is tried first, so a segment whose later lines were edited is still
        // located. The whole text is the fallback.
        val firstLine = segmentText.lineSequence().firstOrNull().orEmpty()
        if (firstLine.isNotEmpty()) {
            val idx = text.indexOf(firstLine, from)
            if (idx >= 0) return idx
        }
        return text.indexOf(segmentText, from)
    }

    private fun visibleSegmentCount(): Int = segments.count { it.visible }

    private fun mapSegmentToCheckType(type: SegmentType): String? = when (type) {
        SegmentType.RECOMMEND_DOC -> ""
        SegmentType.MORE_DISCOUNT -> "今日大促链接"
        else -> null
    }

    companion object {
        /**
         * Reverse of mapSegmentToCheckType for the toggleable types. Any other string gives null.
         */
        fun fromCheckType(checkType: String): SegmentType? = when (checkType) {
            "" -> SegmentType.RECOMMEND_DOC
            "今日大促链接" -> SegmentType.MORE_DISCOUNT
            else -> null
        }
    }
}
