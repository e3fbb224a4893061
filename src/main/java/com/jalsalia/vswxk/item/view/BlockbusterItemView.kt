/*
 * Interface for a view that inflates its layout, sets it up, binds a
 * MixStreamRealTimeBlockbusterItem with a click listener, and receives a BlockbusterInfoProvider.
 */
package com.jalsalia.vswxk.item.view

import android.view.View
import blockbuster.BlockbusterInfoProvider
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem

interface BlockbusterItemView {
    fun initView(view: View)
    fun createView(): View
    fun bindData(data: MixStreamRealTimeBlockbusterItem, position: Int, view: View, onClickListener: View.OnClickListener)
    fun setMixStreamHolder(mixStreamHolder: BlockbusterInfoProvider)
}
