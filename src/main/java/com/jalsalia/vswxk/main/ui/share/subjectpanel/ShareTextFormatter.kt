/*
 * String helpers for assembling share copy; trimText and normalizeText behave identically, both
 * mapping null to an empty string before trimming.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.text.TextUtils

object ShareTextFormatter {

    fun trimText(text: String?): String = text.orEmpty().trim()

    fun normalizeText(text: String?): String = text.orEmpty().trim()

    /**
     * Main text is kept only if it is not blank, with trailing whitespace removed. A non-empty
     * detail follows a dashed divider line. For example, ("A ", "B") gives "A\n" + divider +
     * "\nB", while ("", "B") starts at the divider. The final trim also strips whitespace around
     * the detail.
     */
    fun joinMainAndDetail(mainText: String, detailText: String?): String {
        val builder = StringBuilder()
        if (mainText.isNotBlank()) {
            builder.append(mainText.trimEnd())
        }
        if (!detailText.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.appendLine()
            }
            builder.append("------------------------")
            builder.appendLine()
            builder.append(detailText)
        }
        return builder.toString().trim()
    }

    /**
     * Unlike joinMainAndDetail, there is no final trim, so bottomText keeps its whitespace. A
     * whitespace-only topText trims to nothing, so no separator is added before bottomText.
     */
    fun joinWithBlankLine(topText: String?, bottomText: String?): String {
        val builder = StringBuilder()
        if (!topText.isNullOrEmpty()) {
            builder.append(topText.trimEnd())
        }
        if (!bottomText.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("\n\n")
            }
            builder.append(bottomText)
        }
        return builder.toString()
    }

    fun hasText(value: String?): Boolean = !TextUtils.isEmpty(value)

    fun hasBothTexts(first: String?, second: String?): Boolean =
        !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)
}
