/*
 * Row view interface, implemented by OneRowTwoBrandsGoodsGroupPictureViewV2. The view passed to
 * bindData may be null.
 */
package com.jalsalia.vswxk.item.view

import android.view.View

interface RowItemView<in T> {
    fun initView(view: View)
    fun createView(): View
    fun bindData(data: Any, position: Int, view: View?, onClickListener: View.OnClickListener)
}
