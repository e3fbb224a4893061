/*
 * Turns a list of styled text segments into one spannable string for display, colouring or bolding
 * each segment by its style name. A null or empty segment list, output that ends up empty, or any
 * exception while building all yield the plain fallback text instead, and a null fallback becomes
 * an empty string.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupContentSegment

internal object TempGroupSegmentSpanHelper {

    /**
     * Mention and amount segments use the same colour value.
     */
    private const val COLOR_MENTION = 0xFFFF3059.toInt()
    private const val COLOR_AMOUNT = 0xFFFF3059.toInt()
    private const val COLOR_EMPHASIS = 0xFFFF3B58.toInt()
    private const val COLOR_WARNING = 0xFFFF7D12.toInt()

    fun build(
        segments: List<TempGroupContentSegment>?,
        fallback: String?,
    ): CharSequence {
        if (segments.isNullOrEmpty()) {
            return fallback.orEmpty()
        }
        return runCatching {
            SpannableStringBuilder().apply {
                segments.forEach { segment ->
                    val text = segment.text.orEmpty()
                    // Empty segments add nothing and get no span, so zero-length spans never
                    // occur.
                    if (text.isEmpty()) {
                        return@forEach
                    }
                    // Span bounds are taken around each append. For segments "Hi " and then "@all"
                    // with style mention_all, the colour covers 3 to 7 of "Hi @all".
                    val start = length
                    append(text)
                    val end = length
                    // Style names match case-insensitively, and a null or unknown style leaves the
                    // segment as plain text.
                    when (segment.style?.uppercase()) {
                        "MENTION_ALL" -> setSpan(
                            ForegroundColorSpan(COLOR_MENTION),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        "AMOUNT" -> setSpan(
                            ForegroundColorSpan(COLOR_AMOUNT),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        "EMPHASIS" -> {
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            setSpan(
                                ForegroundColorSpan(COLOR_EMPHASIS),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }
                        "WARNING" -> setSpan(
                            ForegroundColorSpan(COLOR_WARNING),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }
            }.ifEmpty { fallback.orEmpty() }
        }.getOrElse {
            // Any failure discards the partial output rather than showing half-styled text.
            fallback.orEmpty()
        }
    }
}
