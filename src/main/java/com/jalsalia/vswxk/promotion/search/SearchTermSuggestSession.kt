/*
 * Tracks, for one bound session id and mr pair, which suggestion words were shown and which cards
 * sit at which adapter positions with their words and meta. It also tracks which positions were
 * marked exposed or consumed their single expose report. All records are keyed by plain adapter
 * positions, so the remap methods must run whenever the list shifts for keys to keep matching
 * their items. onSessionChanged with a new pair wipes everything, and the getters return copies.
 */
package com.jalsalia.vswxk.promotion.search

/**
 * 推广页搜索词联想状态：记录已展示词、已插入卡片及曝光位置。
 */
class SearchTermSuggestSession {

    /**
     * Holds the trimmed words ever placed in an inserted card; filterNewWordsOrEmpty uses it to
     * avoid repeats, and only reset clears it.
     */
    private val shownWords = mutableSetOf<String>()
    /**
     * Holds the trimmed words of exposed cards; it is rebuilt from exposedCardAdapterIndices when
     * a card is removed.
     */
    private val exposedWordTexts = mutableSetOf<String>()
    /** 已上报过广告联想集合 cp_expose 的卡 adapter 位置 */
    private val cpExposedAdapterIndices = mutableSetOf<Int>()
    /**
     * Filled by markCardExposed on every probe hit, separately from the report gate.
     */
    private val exposedCardAdapterIndices = mutableSetOf<Int>()
    private val insertedCardWords = mutableMapOf<Int, List<String>>()
    /**
     * Only cards recorded with meta appear here; recordInsertedCardMeta also writes
     * insertedCardWords so both maps share keys.
     */
    private val insertedCardMeta = mutableMapOf<Int, SearchTermSuggestCardMeta>()
    /** 最近一次曝光卡的 adapter 位置 */
    var lastExposedCardAdapterIndex: Int = -1
        private set

    var boundSessionId: String? = null
        private set
    var sessionMr: String? = null
        private set

    fun onSessionChanged(sessionId: String?, mr: String?) {
        // The same pair is a no-op, so repeated calls keep state; reset runs first because it
        // nulls both fields.
        if (sessionId == boundSessionId && mr == sessionMr) return
        reset()
        boundSessionId = sessionId
        sessionMr = mr
    }

    fun reset() {
        boundSessionId = null
        sessionMr = null
        lastExposedCardAdapterIndex = -1
        shownWords.clear()
        exposedWordTexts.clear()
        exposedCardAdapterIndices.clear()
        insertedCardWords.clear()
        insertedCardMeta.clear()
        cpExposedAdapterIndices.clear()
    }

    fun getExposedCardAdapterIndices(): Set<Int> = exposedCardAdapterIndices.toSet()
    fun getExposedWordTexts(): Set<String> = exposedWordTexts.toSet()
    val insertedCardIndices: Set<Int> get() = insertedCardWords.keys.toSet()
    val insertedWordTexts: Set<String> get() = insertedCardWords.values.flatten().map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    fun getShownWords(): Set<String> = shownWords.toSet()

    /**
     * Trims each word and skips blanks, words already shown and duplicates within the input,
     * stopping at maxCount; fewer than minCount survivors gives empty. For example, [" a", "a",
     * "b", "c", "d", "e"] with the defaults gives [a, b, c, d]; if b were shown and e absent, only
     * three remain and the result is empty. Nothing is marked shown here.
     */
    fun filterNewWordsOrEmpty(words: List<String>, minCount: Int = 4, maxCount: Int = 4): List<String> {
        val filtered = mutableListOf<String>()
        for (raw in words) {
            val word = raw.trim()
            if (word.isEmpty() || word in shownWords || filtered.contains(word)) continue
            filtered.add(word)
            if (filtered.size >= maxCount) break
        }
        return if (filtered.size >= minCount) filtered else emptyList()
    }

    fun recordInsertedCard(adapterIndex: Int, words: List<String>) {
        insertedCardWords[adapterIndex] = words
        markWordsShown(words)
    }

    fun recordInsertedCardMeta(adapterIndex: Int, meta: SearchTermSuggestCardMeta) {
        insertedCardMeta[adapterIndex] = meta
        insertedCardWords[adapterIndex] = meta.words
        markWordsShown(meta.words)
    }

    fun cardMetaAt(adapterIndex: Int): SearchTermSuggestCardMeta? = insertedCardMeta[adapterIndex]

    fun markWordsShown(words: List<String>) {
        words.map { it.trim() }.filter { it.isNotEmpty() }.forEach { shownWords.add(it) }
    }

    fun markCardExposed(adapterIndex: Int, words: List<String>): Boolean {
        // Set.add returns false for a repeat, so lastExposedCardAdapterIndex moves only on the
        // first exposure, while the words are added on every call.
        val isNewExposure = exposedCardAdapterIndices.add(adapterIndex)
        words.map { it.trim() }.filter { it.isNotEmpty() }.forEach { exposedWordTexts.add(it) }
        if (isNewExposure) {
            lastExposedCardAdapterIndex = adapterIndex
        }
        return isNewExposure
    }

    fun wordsAt(adapterIndex: Int): List<String> = insertedCardWords[adapterIndex] ?: emptyList()

    fun isCardExposed(adapterIndex: Int): Boolean =
        exposedCardAdapterIndices.contains(adapterIndex)

    fun lastInsertedCardAdapterIndex(): Int = insertedCardWords.keys.maxOrNull() ?: -1

    /** 在 [insertPos] 之前插入新 item 后，把矩阵里所有 >= insertPos 的注册 index 后移 1，给新卡留位置。 */
    fun remapIndicesAfterInsertion(insertPos: Int) {
        // Each map is rebuilt into a fresh one rather than in place so that shifted keys cannot
        // collide. For example, {3, 4} with insertPos 3 becomes {4, 5}, whereas writing 3 to 4 in
        // place would overwrite card 4.
        val newInserted = mutableMapOf<Int, List<String>>()
        insertedCardWords.forEach { (idx, words) ->
            newInserted[if (idx >= insertPos) idx + 1 else idx] = words
        }
        insertedCardWords.clear()
        insertedCardWords.putAll(newInserted)

        val newMeta = mutableMapOf<Int, SearchTermSuggestCardMeta>()
        insertedCardMeta.forEach { (idx, meta) ->
            newMeta[if (idx >= insertPos) idx + 1 else idx] = meta
        }
        insertedCardMeta.clear()
        insertedCardMeta.putAll(newMeta)

        val remappedExposed = exposedCardAdapterIndices.map { if (it >= insertPos) it + 1 else it }.toMutableSet()
        exposedCardAdapterIndices.clear()
        exposedCardAdapterIndices.addAll(remappedExposed)

        val remappedCpExposed = cpExposedAdapterIndices.map { if (it >= insertPos) it + 1 else it }.toMutableSet()
        cpExposedAdapterIndices.clear()
        cpExposedAdapterIndices.addAll(remappedCpExposed)

        if (lastExposedCardAdapterIndex >= insertPos) {
            lastExposedCardAdapterIndex++
        }
    }

    /** 移除卡后矩阵里所有 > [removedIndex] 的注册 index 前移 1；removedIndex 本身不再存在。 */
    fun remapIndicesAfterRemoval(removedIndex: Int) {
        // Ascending order matters: with keys {5, 6, 7} and removedIndex 5, key 5 is dropped, 6
        // moves to 5, then 7 moves to 6. Descending order would write 7 onto 6 before 6 had moved.
        // sortedBy copies the entries, so changing the map inside the loop is allowed.
        for ((idx, words) in insertedCardWords.entries.sortedBy { it.key }) {
            if (idx > removedIndex) {
                insertedCardWords.remove(idx)
                insertedCardWords[idx - 1] = words
            } else if (idx == removedIndex) {
                insertedCardWords.remove(idx)
            }
        }

        for ((idx, meta) in insertedCardMeta.entries.sortedBy { it.key }) {
            if (idx > removedIndex) {
                insertedCardMeta.remove(idx)
                insertedCardMeta[idx - 1] = meta
            } else if (idx == removedIndex) {
                insertedCardMeta.remove(idx)
            }
        }

        val remappedExposed = exposedCardAdapterIndices.mapNotNull { idx ->
            when {
                idx == removedIndex -> null
                idx > removedIndex -> idx - 1
                else -> idx
            }
        }.toMutableSet()
        exposedCardAdapterIndices.clear()
        exposedCardAdapterIndices.addAll(remappedExposed)

        val remappedCpExposed = cpExposedAdapterIndices.mapNotNull { idx ->
            when {
                idx == removedIndex -> null
                idx > removedIndex -> idx - 1
                else -> idx
            }
        }.toMutableSet()
        cpExposedAdapterIndices.clear()
        cpExposedAdapterIndices.addAll(remappedCpExposed)

        // If the removed card was the last exposed one, this falls back to the highest remaining
        // exposed position, already shifted above, or to -1.
        lastExposedCardAdapterIndex = when {
            lastExposedCardAdapterIndex == removedIndex ->
                exposedCardAdapterIndices.maxOrNull() ?: -1
            lastExposedCardAdapterIndex > removedIndex -> lastExposedCardAdapterIndex - 1
            else -> lastExposedCardAdapterIndex
        }
    }

    /**
     * Drops one position from every record without shifting the others. shownWords keeps the
     * card's words, so they stay excluded from future suggestions.
     */
    fun removeInsertedCard(adapterIndex: Int) {
        insertedCardWords.remove(adapterIndex)
        insertedCardMeta.remove(adapterIndex)
        exposedCardAdapterIndices.remove(adapterIndex)
        cpExposedAdapterIndices.remove(adapterIndex)
        if (lastExposedCardAdapterIndex == adapterIndex) {
            lastExposedCardAdapterIndex = exposedCardAdapterIndices.maxOrNull() ?: -1
        }
        rebuildExposedWords()
    }

    /** @return true 表示本次可触发广告联想集合埋点（本 session 内同位置仅一次） */
    fun tryConsumeCpExpose(adapterIndex: Int): Boolean {
        // Set.add is true only the first time, so this call both checks and consumes; positions
        // move with the remap methods and clear on reset.
        return cpExposedAdapterIndices.add(adapterIndex)
    }

    private fun rebuildExposedWords() {
        exposedWordTexts.clear()
        // Only words of cards that are still registered contribute; an exposed position with no
        // inserted words adds nothing.
        for (idx in exposedCardAdapterIndices.sorted()) {
            wordsAt(idx).map { it.trim() }.filter { it.isNotEmpty() }.forEach { exposedWordTexts.add(it) }
        }
    }
}
