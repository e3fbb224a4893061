package com.jalsalia.vswxk.promotion.ui.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 可以等比例设置RecyclerView GridLayoutManager作为布局管理器的网格之间的间距。
 * GridSpacingItemDecoration支持两种模式。第一个用于边缘属性；第二个用于padding属性;
 */
class GridSpacingItemDecoration : RecyclerView.ItemDecoration {
    private val spanCount: Int //列数
    private val spacing: Int //像素间距
    private val includeEdge: Boolean

    /**
     * @param spanCount 列数
     * @param spacing  像素间距
     * @param includeEdge 是否包含边缘。如果为真，边缘会产生空间,否则边缘将没有间距
     */
    constructor(spanCount: Int, spacing: Int, includeEdge: Boolean) {
        this.spanCount = spanCount
        this.spacing = spacing
        this.includeEdge = includeEdge
    }

    /***
     * 1.includeEdge为true时，边界方式间距计算（例：列数=3 ,spacing = 20）
     *  left: 20 - index % 3 * 20 / 3 | 每一行,每一个元素的左边的距离
     *  right: (index % 3 + 1) * 20 / 3 | 每一行,每一个元素的右边的距离
     *  top: childAdapterPosition < spanCount ? 20: 0 | 仅第一行有top值
     *  bottom: 20
     *
     *  2.如果为false，是多列平均分间距的方式，列和列之间有间距，单列宽度由上面的列数spanCount字段决定
     *  left:   index % 3 * 20 / 3  | 每一行,每一个元素的左边的距离
     *  right:  20 - (index % 3 + 1) * 20 / 3  | 每一行,每一个元素的右边的距离
     *  top: childAdapterPosition >=spanCount ? 20: 0 | 仅第一行没有top值
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        // NO_POSITION (-1), e.g. for an item being removed, leaves outRect unchanged.
        if (position >= 0) {
            // Assumes each item takes one cell and spanCount is above 0.
            val column = position % spanCount // item column
            if (includeEdge) {
                // With 3 columns and spacing 20, left/right are 20/6, 14/13, 7/20, so each inner
                // gap adds up to 20.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                // Only the first row gets a top; later rows are spaced by the row above's bottom.
                if (position < spanCount) { // 顶部
                    outRect.top = spacing
                }
                outRect.bottom = spacing // 底部
            } else {
                // With 3 columns and spacing 20, left/right are 0/14, 6/7, 13/0, so the outer
                // edges get no space.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
    }

}
