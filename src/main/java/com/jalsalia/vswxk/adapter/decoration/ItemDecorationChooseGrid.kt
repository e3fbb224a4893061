/*
 * Sets the margins of each cell in a grid of choices that may start with one full-width header at
 * position 0. The header gets its own top, bottom, left and right spaces. The other cells get line
 * spaces, with special top spacing for the first row and special bottom spacing for the last row.
 * Cells at a row's start or end can also get special side spaces. Several constructor defaults
 * copy an earlier argument, so setting only gridFirstInLineLeftSpace also sets the right space of
 * last-in-row cells. The value -1 means "not set" for these options.
 */
package com.jalsalia.vswxk.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * Description: 通用选择宫格外边距设置
 */
@Suppress("WeakerAccess")
class ItemDecorationChooseGrid(private val lineTopSpace: Int,
                               private val lineBottomSpace: Int = 0,
                               private val leftSpace: Int,
                               private val rightSpace: Int = leftSpace,
                               private val firstLineTopSpace: Int = lineTopSpace,
                               private val lastLineBottomSpace: Int = firstLineTopSpace,
                               private val showHeaderView: Boolean = false,
                               private val headerTopSpace: Int = 0,
                               private val headerBottomSpace: Int = headerTopSpace,
                               private val spanCount: Int = 3,
                               private val headerLeftSpace: Int = -1,
                               private val headerRightSpace: Int = headerLeftSpace,
                               private val gridFirstInLineLeftSpace: Int = -1,
                               private val gridFirstInLineRightSpace: Int = gridFirstInLineLeftSpace

                               ) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Cleared only for the header, which skips all row and column rules.
        var needAnalyticLineSpace = true
        val pos = parent.getChildAdapterPosition(view)
        var itemCount = state.itemCount
        val spanCount = spanCount
        val showHeaderView = showHeaderView
        val headerTopSpace = headerTopSpace
        val headerBottomSpace = headerBottomSpace

        var top = lineTopSpace
        var bottom = lineBottomSpace
        var left = leftSpace
        var right = rightSpace
        if (showHeaderView) {
            if (pos == 0) {
                needAnalyticLineSpace = false
                top = headerTopSpace
                bottom = headerBottomSpace
                left = if (headerLeftSpace < 0) left else headerLeftSpace
                right = if (headerRightSpace >= 0) headerRightSpace else right
            } else {
                // Grid items only, so the header does not count toward the row total.
                itemCount--
            }
        }
        if (needAnalyticLineSpace) {
            // Example: three columns, no header, seven items gives ceil(7/3) = 3 rows.
            val goodRows = countRows(itemCount, spanCount)
            // 获取当前位置项在宫格中所在行号，如果宫格内没有数据则为0
            val lineNumber = if (goodRows > 0) countRows(if (showHeaderView) pos else pos + 1, spanCount) else 0
            if (lineNumber == 1) {
                top = firstLineTopSpace
            }
            if (lineNumber == goodRows) {
                bottom = lastLineBottomSpace
            }

            // 判断每行第一项是否用特殊的左边距
            val firstInLineLeftSpace = gridFirstInLineLeftSpace
            var firstInLine = false
            if (firstInLineLeftSpace != -1) {
                // With three columns, the first cells in a row are positions 1, 4 and 7 with a
                // header, or 0, 3 and 6 without one.
                firstInLine = if (showHeaderView) {
                    (pos - 1) % spanCount == 0
                } else {
                    pos % spanCount == 0
                }
                if (firstInLine) {
                    left = firstInLineLeftSpace
                }
            }

            // 非每行第一项时，判断每行最后一项是否用特殊的右边距
            val firstInLineRightSpace = gridFirstInLineRightSpace
            // A cell that took the special left space never takes the special right one, so in a
            // one-column grid only the left override applies.
            if (!firstInLine && firstInLineRightSpace != -1) {
                val lastInLine = if (showHeaderView) {
                    // With three columns, the last cells in a row are positions 3 and 6 with a
                    // header, or 2 and 5 without one.
                    pos % spanCount == 0
                } else {
                    (pos + 1) % spanCount == 0
                }
                if (lastInLine) {
                    right = firstInLineRightSpace
                }
            }
        }
        outRect.set(left, top, right, bottom)
    }

    /**
     * 计算行数
     */
    private fun countRows(dataSize: Int, columnSize: Int): Int {
        // Works out to ceil(dataSize / columnSize), with 0 rows for no data.
        return when {
            dataSize == 0 -> {
                0
            }
            dataSize <= columnSize -> {
                1
            }
            else -> {
                ceil(dataSize * 1.0 / columnSize).toInt()
            }
        }
    }

}
