/*
 * Decides where a suggestion card goes in a list. It starts below an anchor, keeps at least a
 * minimum gap from cards already placed, and may reuse a conflicting slot instead of inserting.
 * decide first checks the starting spot, where any conflict not yet exposed is replaced. Otherwise
 * it jumps past exposed conflicts until it finds a free position or passes the list end.
 */
package com.jalsalia.vswxk.promotion.search

import kotlin.math.abs

/**
 * 列表插入点决策。
 */
object SearchTermSuggestPlacement {
    sealed class PlacementDecision {
        object NoPlacement : PlacementDecision()
        data class InsertAt(val position: Int, val isReplace: Boolean) : PlacementDecision()
    }

    /**
     * Measures the distance from an existing card to a new one inserted at position. An existing
     * card at or after position shifts down by one, so position 5 with existing 5 gives 1, and
     * existing 3 gives 2.
     */
    private fun gapAfterInsert(position: Int, index: Int): Int {
        return if (index >= position) {
            index + 1 - position
        } else {
            position - index
        }
    }

    private fun conflictsAt(placedIndices: List<Int>, minMixGap: Int, position: Int): List<Int> {
        return placedIndices.filter { existing ->
            gapAfterInsert(position, existing) < minMixGap
        }
    }

    /**
     * Prefers the closest conflict at or above position and falls back to the one nearest by
     * distance; that slot is reused with isReplace set.
     */
    private fun replaceNearest(conflicts: List<Int>, position: Int): PlacementDecision {
        val anchor = conflicts.filter { it <= position }.maxOrNull()
            ?: conflicts.minByOrNull { abs(it - position) }
            ?: return PlacementDecision.NoPlacement
        return PlacementDecision.InsertAt(anchor, isReplace = true)
    }

    fun decide(
        anchorIndex: Int,
        listSize: Int,
        belowOffset: Int,
        minGap: Int,
        placedIndices: List<Int>,
        isExposed: (Int) -> Boolean
    ): PlacementDecision {
        if (anchorIndex < 0) return PlacementDecision.NoPlacement
        var candidate = anchorIndex + belowOffset
        // A gap below 1 is raised to 1, so every jump in the loop moves forward.
        val minMixGapSafe = minGap.coerceAtLeast(1)
        val placed = placedIndices.distinct().sorted()

        // 冲突位中尚未曝光的可直接被替换
        val atAnchor = conflictsAt(placed, minMixGapSafe, candidate)
        val unexposedAtAnchor = atAnchor.filter { !isExposed(it) }
        if (unexposedAtAnchor.isNotEmpty()) {
            return replaceNearest(unexposedAtAnchor, candidate)
        }

        // A candidate equal to listSize is allowed and means appending at the end.
        while (candidate <= listSize) {
            val conflicts = conflictsAt(placed, minMixGapSafe, candidate)
            if (conflicts.isEmpty()) {
                return PlacementDecision.InsertAt(candidate, isReplace = false)
            }
            val unexposedConflicts = conflicts.filter { !isExposed(it) }
            if (unexposedConflicts.isNotEmpty()) {
                return replaceNearest(unexposedConflicts, candidate)
            }
            // Jumps to the first spot clear of the farthest conflict: gap 3, candidate 5 and
            // conflict 4 give 7, where the gap is exactly 3. The increment branch keeps candidate
            // rising so the loop ends.
            val nextCandidate = conflicts.maxOf { it + minMixGapSafe }
            if (nextCandidate <= candidate) {
                candidate++
            } else {
                candidate = nextCandidate
            }
        }
        return PlacementDecision.NoPlacement
    }
}
