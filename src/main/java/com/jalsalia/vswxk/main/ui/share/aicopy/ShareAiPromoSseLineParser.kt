/*
 * Turns SSE lines into listener callbacks. consumeLine collects an event name and its data lines
 * and counts blank lines. The pending event is dispatched only when the next non-blank line
 * arrives, so extra blank lines can become newlines in a token. Token events emit text, while
 * complete and error-like events parse a JSON payload and mark the stream completed. finish
 * flushes the last event and reports an interruption if nothing final arrived. State carries
 * across calls, so one instance takes one stream's lines in order and then a single finish.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.google.gson.JsonParser

class ShareAiPromoSseLineParser(
    private val callback: ParserListener
) {
    interface ParserListener {
        fun onToken(token: String)
        fun onComplete(sid: String?, fullText: String?)
        fun onError(message: String, code: String?)
    }

    private var eventName: String? = null
    private val dataLines = mutableListOf<String>()
    /**
     * Blank lines seen since the last non-blank line; their number is only known once a non-blank
     * line or finish arrives.
     */
    private var blankLineCount = 0
    /**
     * Set by complete, error, reject or timeout events; finish uses it to tell whether the stream
     * ended early.
     */
    private var completed = false

    fun consumeLine(line: String) {
        if (line.isEmpty()) {
            blankLineCount += 1
            return
        }

        // Dispatch waits until here because the blank-line count decides how many newlines a token
        // gets.
        if (blankLineCount > 0) {
            dispatchEvent(blankLineCount)
            blankLineCount = 0
        }

        when {
            line.startsWith("event:") -> {
                // An event line with no blank line before it still flushes the previous event, but
                // only if that event had data.
                flushPendingEvent()
                eventName = line.substring("event:".length).trim()
            }

            line.startsWith("data:") -> {
                // Other lines, such as comments, id or retry fields, are ignored.
                dataLines += extractDataValue(line)
            }
        }
    }

    fun finish() {
        if (eventName != null || dataLines.isNotEmpty()) {
            // At end of stream at least one terminator is assumed, so a trailing token with no
            // blank line after it gets no extra newline.
            dispatchEvent(blankLineCount.coerceAtLeast(1))
        }
        blankLineCount = 0
        if (!completed) {
            callback.onError("生成中断，请换一换重试", null)
        }
    }

    private fun flushPendingEvent() {
        if (eventName != null && dataLines.isNotEmpty()) {
            dispatchEvent(1)
        }
    }

    private fun dispatchEvent(terminatorBlankLineCount: Int) {
        // Data lines that arrive without an event name are discarded.
        val event = eventName ?: run { dataLines.clear(); return }
        val payload = joinDataLines(dataLines)
        eventName = null
        dataLines.clear()

        // Event names not listed below are dropped without any callback.
        when (event) {
            "token" -> {
                val token = decodeTokenPayload(payload, terminatorBlankLineCount)
                if (token.isNotEmpty()) {
                    callback.onToken(token)
                }
            }

            "complete" -> {
                completed = true
                callback.onComplete(parseCompleteSid(payload), parseCompleteFullText(payload))
            }

            "error", "reject", "timeout" -> {
                completed = true
                callback.onError(parseErrorMessage(payload), parseErrorCode(payload))
            }
        }
    }

    companion object {
        fun extractDataValue(line: String): String {
            val raw = line.substring("data:".length)
            // Strips exactly one leading space, so "data:  x" yields " x".
            return if (raw.startsWith(" ")) raw.substring(1) else raw
        }

        fun joinDataLines(lines: List<String>): String {
            if (lines.isEmpty()) return ""
            return lines.joinToString("\n")
        }

        fun decodeDataPayload(dataPayload: String): String {
            // An empty data payload is kept as a single space.
            if (dataPayload.isEmpty()) return " "
            return dataPayload
        }

        fun newlinesFromTerminatorCount(terminatorBlankLineCount: Int): String {
            // One blank line is the normal terminator, and each extra one becomes a newline: a
            // count of 1 gives "", and a count of 3 gives "\n\n".
            val newlineCount = (terminatorBlankLineCount - 1).coerceAtLeast(0)
            return if (newlineCount == 0) "" else "\n".repeat(newlineCount)
        }

        fun decodeTokenPayload(dataPayload: String, terminatorBlankLineCount: Int): String {
            return decodeDataPayload(dataPayload) + newlinesFromTerminatorCount(terminatorBlankLineCount)
        }

        /**
         * A missing or null sid, or malformed or non-object JSON, yields null instead of failing
         * the stream.
         */
        private fun parseCompleteSid(dataJson: String): String? {
            return try {
                JsonParser.parseString(dataJson)
                    .asJsonObject
                    .get("sid")
                    ?.asString
            } catch (e: Exception) {
                null
            }
        }

        private fun parseCompleteFullText(dataJson: String): String? {
            return try {
                JsonParser.parseString(dataJson)
                    .asJsonObject
                    .get("fullText")
                    ?.asString
            } catch (e: Exception) {
                null
            }
        }

        /**
         * When the payload is not a JSON object, the raw text becomes the message, so plain data
         * "busy" is shown as "busy". Blank payloads and missing or non-primitive message fields
         * use the default text.
         */
        private fun parseErrorMessage(dataJson: String): String {
            return try {
                JsonParser.parseString(dataJson)
                    .asJsonObject
                    .get("message")
                    ?.takeIf { it.isJsonPrimitive }
                    ?.asString
                    ?: "系统繁忙，请稍后再试"
            } catch (e: Exception) {
                dataJson.ifBlank { "系统繁忙，请稍后再试" }
            }
        }

        /**
         * Numeric codes become their text, e.g. 500 becomes "500", and objects or arrays become
         * their JSON text; null, missing or blank codes and unparsable payloads return null.
         */
        fun parseErrorCode(dataJson: String): String? {
            return try {
                val code = JsonParser.parseString(dataJson)
                    .asJsonObject
                    .get("code")
                    ?: return null
                when {
                    code.isJsonNull -> null
                    code.isJsonPrimitive -> code.asJsonPrimitive.asString
                    else -> code.toString()
                }?.takeIf { it.isNotBlank() }
            } catch (e: Exception) {
                null
            }
        }
    }
}
