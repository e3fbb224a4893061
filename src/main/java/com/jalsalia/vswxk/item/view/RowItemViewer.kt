/*
 * Row view interface like RowItemView, except that bindData always receives a non-null view.
 */
package com.jalsalia.vswxk.item.view

import android.view.View

interface RowItemViewer<in T> {
    fun initView(view: View)
    fun createView(): View
    fun bindData(data: Any, position: Int, view: View, onClickListener: View.OnClickListener)
}
