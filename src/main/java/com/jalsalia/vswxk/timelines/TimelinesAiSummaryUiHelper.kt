/*
 * Builds one styled string from a title and a description and lays it out over two single-line
 * TextViews. The first view gets exactly the text that fits on its first measured line, and the
 * second gets the rest, trimmed and ellipsized. bindCardContentLines builds the text with
 * buildCardContentText, then posts splitAndBindLines, which may post ellipsizeSingleLine. Both
 * passes wait until a view has a positive content width before measuring. Each branch that
 * finishes calls onLayoutComplete once.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.jalsalia.vswxk.widget.TextLayoutBuilder

object TimelinesAiSummaryUiHelper {
    /**
     * Used for both the title span and the description span.
     */
    val cardTextColor: Int = Color.parseColor("#2F1C55")

    fun bindCardContentLines(
        line1View: TextView,
        line2View: TextView,
        title: String?,
        desc: String?,
        onLayoutComplete: (() -> Unit)? = null,
    ) {
        val source = buildCardContentText(title, desc)
        // The text is empty only when both title and desc are null or blank.
        if (source.isEmpty()) {
            line1View.visibility = View.GONE
            line2View.visibility = View.GONE
            onLayoutComplete?.invoke()
            return
        }
        line1View.visibility = View.VISIBLE
        // line2View stays hidden until the split finds text that overflows the first line.
        line2View.visibility = View.GONE
        // Posting waits for line1View to be laid out, so that its width can be read.
        line1View.post {
            splitAndBindLines(line1View, line2View, source, onLayoutComplete)
        }
    }

    /**
     * The title is trimmed, followed by one space, and made bold and colored; the description is
     * trimmed and only colored. Example: title " Trip " and desc "Day one" give "Trip Day one",
     * with offsets 0 to 5 bold.
     */
    fun buildCardContentText(title: String?, desc: String?): CharSequence {
        val spannable = SpannableStringBuilder()
        if (!title.isNullOrBlank()) {
            val start = spannable.length
            spannable.append(title.trim())
            spannable.append(" ")
            val end = spannable.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(cardTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (!desc.isNullOrBlank()) {
            val start = spannable.length
            spannable.append(desc.trim())
            spannable.setSpan(
                ForegroundColorSpan(cardTextColor),
                start,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannable
    }

    /**
     * Puts the part of [source] that fits on the first line into [line1View] and
     * the remainder, ellipsized to one line, into [line2View].
     */
    private fun splitAndBindLines(
        line1View: TextView,
        line2View: TextView,
        source: CharSequence,
        onLayoutComplete: (() -> Unit)? = null,
    ) {
        // Content width is the view width minus left and right padding, so the layout wraps where
        // the TextView itself would.
        val width = line1View.width - line1View.paddingLeft - line1View.paddingRight
        if (width <= 0) {
            // Not measured yet; try again after layout.
            line1View.post {
                splitAndBindLines(line1View, line2View, source, onLayoutComplete)
            }
            return
        }
        // Two lines are enough, because only the end of line one and whether more text follows are
        // needed.
        val layout = TextLayoutBuilder(source, line1View.paint, width)
            .maxLines(2)
            .includePad(line1View.includeFontPadding)
            .lineSpacing(0f, line1View.lineSpacingMultiplier)
            .build()
        if (layout.lineCount <= 0) {
            line1View.visibility = View.GONE
            line2View.visibility = View.GONE
            onLayoutComplete?.invoke()
            return
        }
        // getLineEnd(0) is the offset just past the last character on line one, clamped to the
        // source. Example: if "Trip Day " fits, end is 9, so line one shows "Trip Day " and "one"
        // moves on.
        val end = layout.getLineEnd(0).coerceIn(0, source.length)
        line1View.text = source.subSequence(0, end)
        // Everything fit on the first line, so the second view stays hidden.
        if (layout.lineCount < 2 || end >= source.length) {
            line2View.visibility = View.GONE
            onLayoutComplete?.invoke()
            return
        }
        // Whitespace left at the break point would otherwise indent line two.
        val trimmed = trimLeadingWhitespace(source.subSequence(end, source.length))
        if (trimmed.isEmpty()) {
            line2View.visibility = View.GONE
            onLayoutComplete?.invoke()
            return
        }
        line2View.visibility = View.VISIBLE
        line2View.maxLines = 1
        // The view's own end ellipsis applies until the measured pass below replaces the text.
        line2View.ellipsize = TextUtils.TruncateAt.END
        line2View.text = trimmed
        // A second pass measures line2View after it has been laid out with its new text.
        line2View.post {
            ellipsizeSingleLine(line2View, trimmed, onLayoutComplete)
        }
    }

    private fun ellipsizeSingleLine(
        textView: TextView,
        source: CharSequence,
        onLayoutComplete: (() -> Unit)? = null,
    ) {
        val width = textView.width - textView.paddingLeft - textView.paddingRight
        if (width <= 0) {
            // Not measured yet; try again after layout.
            textView.post {
                ellipsizeSingleLine(textView, source, onLayoutComplete)
            }
            return
        }
        // Builds a one-line layout at the content width, with an end ellipsis, to find where the
        // text is cut.
        val layout = TextLayoutBuilder(source, textView.paint, width)
            .maxLines(1)
            .ellipsize(TextUtils.TruncateAt.END)
            .ellipsizedWidth(width)
            .includePad(textView.includeFontPadding)
            .build()
        if (layout.lineCount <= 0) {
            onLayoutComplete?.invoke()
            return
        }
        val end = layout.getLineEnd(0)
        // The text is replaced only when end is a valid, non-zero offset; otherwise the view keeps
        // the full text and its own ellipsize.
        if (end in 1..source.length) {
            textView.text = source.subSequence(0, end)
        }
        onLayoutComplete?.invoke()
    }

    /**
     * Returns the same instance when nothing leads; input that is all whitespace gives an empty
     * sequence, which hides line two.
     */
    private fun trimLeadingWhitespace(source: CharSequence): CharSequence {
        var start = 0
        while (start < source.length && source[start].isWhitespace()) {
            start++
        }
        return if (start == 0) source else source.subSequence(start, source.length)
    }
}
